/*
 * Robolectric tests of the facebook.* and facebookevents.* bridge methods as the page drives them.
 * They cover login and logout with the stored token, link sharing, the app-installed check, a test
 * interstitial shown as a dialog, event logging, and a launch payload handed to a listening page.
 * Login and share start an activity for result. The answer helper plays back that screen's result
 * so the pending callback can reply.
 */
package com.evdero.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class FacebookTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Answers the activity the SDK started, as the login or share screen would.
     */
    private static void answer(MainActivity activity, int resultCode, Intent data) {
        // Replaying the result on the intent taken from getNextStartedActivityForResult pairs it
        // with the request that started it. Page.idle() then runs the reply this queues.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
        Page.idle();
    }

    @Test
    public void loginGivesTheTokenUntilLogout() throws Exception {
        MainActivity activity = start();
        // Before any login there is no token, so result is false.
        assertFalse(Page.ask(activity, "facebook.getauthtoken", "{}").getBoolean("result"));

        String cancelled = Page.call(activity, "facebook.login", "{}");
        // A cancelled login screen makes the login callback reply with event cancelled.
        answer(activity, Activity.RESULT_CANCELED, null);
        assertEquals("cancelled", Page.reply(cancelled).getString("event"));

        String login = Page.call(activity, "facebook.login", "{\"permissions\":\"public_profile,email\"}");
        // The access_token and user_id extras of the OK result become the reply token and the
        // userid that getauthtoken returns later.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("access_token", "t1").putExtra("user_id", "u1"));
        JSONObject reply = Page.reply(login);
        assertTrue(reply.getBoolean("result"));
        assertEquals("t1", reply.getString("token"));
        assertEquals("u1", Page.ask(activity, "facebook.getauthtoken", "{}").getString("userid"));

        String appId = activity.getString(R.string.facebook_app_id);
        // The user id is given for the app id held in the facebook_app_id string. Another app id,
        // such as other, answers false.
        assertEquals("u1", Page.ask(activity, "facebook.getFbAccountUserIdForAppId", "{\"appid\":\"" + appId + "\"}").getString("userid"));
        assertFalse(Page.ask(activity, "facebook.getFbAccountUserIdForAppId", "{\"appid\":\"other\"}").getBoolean("result"));

        Page.call(activity, "facebook.logout", "{}");
        // After logout, getauthtoken answers false again.
        assertFalse(Page.ask(activity, "facebook.getauthtoken", "{}").getBoolean("result"));
    }

    @Test
    public void shareLinkAndAppCheck() throws Exception {
        MainActivity activity = start();
        String share = Page.call(activity, "facebook.sharelink", "{\"url\":\"https://example.com/\"}");
        answer(activity, Activity.RESULT_OK, new Intent());
        assertTrue(Page.reply(share).getBoolean("result"));
        // sharelink without a url answers false straight away.
        assertFalse(Page.ask(activity, "facebook.sharelink", "{}").getBoolean("result"));

        // The check turns true once a package named com.facebook.katana is installed in the shadow
        // package manager.
        assertFalse(Page.ask(activity, "facebook.facebookAppAvailable", "{}").getBoolean("result"));
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebookApp);
        assertTrue(Page.ask(activity, "facebook.facebookAppAvailable", "{}").getBoolean("result"));
    }

    @Test
    public void interstitialAndEvents() throws Exception {
        MainActivity activity = start();
        // Init with a placement id replies adloaded at once. Show then displays a dialog, and its
        // negative button closes the ad with adclosed.
        assertEquals("adloaded", Page.ask(activity, "facebook.interstitialinit", "{\"placementid\":\"p\"}").getString("event"));
        String show = Page.call(activity, "facebook.interstitialshow", "{}");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Page.idle();
        assertEquals("adclosed", Page.reply(show).getString("event"));
        assertTrue(Page.ask(activity, "facebook.interstitialrelease", "{}").getBoolean("result"));
        // After release, show replies error, and init with an empty placement id errors as well.
        assertEquals("error", Page.ask(activity, "facebook.interstitialshow", "{}").getString("event"));
        assertEquals("error", Page.ask(activity, "facebook.interstitialinit", "{\"placementid\":\"\"}").getString("event"));

        assertTrue(Page.ask(activity, "facebookevents.log", "{\"eventname\":\"level\",\"params\":{\"n\":3},\"valuetosum\":2}").getBoolean("result"));
        // The second AppEventsLogger log line starts with the event name, the value to sum as a
        // double and the params bundle, in which the integer 3 appears as 3.0.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg.startsWith("level 2.0 Bundle[{n=3.0}]"));
        // An empty event name is rejected with result false.
        assertFalse(Page.ask(activity, "facebookevents.log", "{\"eventname\":\"\"}").getBoolean("result"));
    }

    @Test
    public void launchPayloadReachesThePageOnce() throws Exception {
        // The payload and game_request_id extras of the launch intent reach a listener registered
        // after setup, as one onPayload event carrying gameRequestId.
        Intent launch = new Intent().putExtra("payload", "gift").putExtra("game_request_id", "r1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        String listener = Page.call(activity, "android.listenforevent", "{}");
        JSONObject payload = Page.reply(listener);
        assertEquals("onPayload", payload.getString("event"));
        assertEquals("gift", payload.getString("payload"));
        assertEquals("r1", payload.getString("gameRequestId"));
        // Checking the static pendingFBPayloadForWebView after a further onStart shows that it has
        // been cleared, not kept for a second delivery.
        activity.onStart();
        assertEquals(null, MainActivity.pendingFBPayloadForWebView);
    }
}
