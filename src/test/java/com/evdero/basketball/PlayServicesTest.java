/*
 * Drives MainActivity under Robolectric with Page standing in for WebView, so each check sends
 * json1 calls as the page would and reads the Host.callResult replies, or the activities and
 * dialogs the app starts. Replies are matched by callback id, so calls in one test never read
 * another call's answer. The tests cover Play Games sign-in, scores and leaderboards, the rate
 * prompt's attempt count, and OneSignal start-up.
 */
package com.evdero.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class PlayServicesTest {

    /**
     * setup() takes the activity through create, start, postCreate and resume and makes it
     * visible, as a launch would.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void playGamesSignsInKeepsScoresAndShowsLeaderboards() throws Exception {
        MainActivity activity = start();
        Page.call(activity, "googleplaygames.showleaderboard", "{\"leaderboardid\":\"best\"}");
        // Before initialize has run, asking for a leaderboard starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Page.call idles the main looper for a second, so both replies from sign-in are already
        // logged, in the order they were run.
        String init = Page.call(activity, "googleplay.initialize", "{}");
        List<JSONObject> replies = Page.replies(init);
        assertEquals("connecting", replies.get(0).getString("result"));
        assertEquals("connected", replies.get(1).getString("result"));
        // ask returns the latest reply, so a second initialize is answered at once.
        assertEquals("alreadyinitialized", Page.ask(activity, "googleplay.initialize", "{}").getString("result"));

        Page.call(activity, "googleplaygames.submitscore", "{\"leaderboardid\":\"best\",\"score\":120}");
        Page.call(activity, "googleplaygames.submitscore", "{\"leaderboardid\":\"best\",\"score\":80}");
        Page.call(activity, "googleplaygames.showleaderboard", "{\"leaderboardid\":\"best\"}");
        Page.call(activity, "googleplaygames.showleaderboard", "{\"leaderboardid\":\"best\"}");
        // The latest start comes first.
        ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, leaderboard.requestCode);
        assertEquals("best", leaderboard.intent.getStringExtra("leaderboardId"));
        // The leaderboard carries 120, the higher of the two scores, even though 80 was submitted
        // last.
        assertEquals(120L, leaderboard.intent.getLongExtra("score", 0));
        assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A RESULT_OK for request 2124 gives the initialize call a third reply.
        activity.onActivityResult(2124, Activity.RESULT_OK, null);
        Page.idle();
        assertEquals(3, Page.replies(init).size());
        // Each failing result code is paired by index with the message it must show;
        // RESULT_CANCELED shows the same text as a failed sign-in.
        int[] codes = {GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, GamesActivityResultCodes.RESULT_LICENSE_FAILED,
                GamesActivityResultCodes.RESULT_APP_MISCONFIGURED, Activity.RESULT_CANCELED};
        int[] messages = {R.string.sign_in_failed, R.string.license_failed, R.string.app_misconfigured, R.string.sign_in_failed};
        for (int i = 0; i < codes.length; i++) {
            activity.onActivityResult(2124, codes[i], null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(messages[i]), shadowOf(dialog).getMessage());
            dialog.dismiss();
        }
    }

    @Test
    public void rateCountsAttemptsUntilAFlowCompletes() throws Exception {
        MainActivity activity = start();
        // A fresh activity has made no attempts, and the prompt may be shown.
        JSONObject canShow = Page.ask(activity, "rate.canShowRate", "{}");
        assertEquals(0, canShow.getInt("tried_attempts"));
        assertTrue(canShow.getBoolean("result"));
        assertTrue(Page.ask(activity, "rate.showRate", "{}").getBoolean("result"));
        // The count is still 0 after a showRate that reported true.
        assertEquals(0, Page.ask(activity, "rate.canShowRate", "{}").getInt("tried_attempts"));
    }

    @Test
    public void oneSignalGetsTheAppIdAndContext() throws Exception {
        MainActivity activity = start();
        Page.call(activity, "onesignal.initialize", "{}");
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId);
        // assertSame requires the Application object itself, not the activity, as OneSignal's
        // context.
        assertSame(activity.getApplication(), OneSignal.appContext);
    }
}
