/*
 * Robolectric tests of MainActivity as a whole. They check that resource ids match R, and that
 * launch serves the bundled assets on a local HTTP port and loads them in the WebView behind a
 * loading image. They also check that the json1 message bridge, showgame, back-press handling and
 * the preferences methods answer as the page expects. The Page shadow carries messages in and
 * records the scripts the app runs. Tests drain queued work with Page.idle() before reading
 * replies that arrive through dialogs or posted callbacks.
 */
package com.evdero.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class AppTest {

    /**
     * Builds MainActivity and drives it through setup(), returning a fresh instance on each call.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first port at or above from that a ServerSocket can bind. The probe socket is
     * closed on return, so the port is free again but not held.
     */
    private static int firstFreePort(int from) {
        for (int port = from; ; port++) {
            try (ServerSocket socket = new ServerSocket(port)) {
                return port;
            } catch (IOException busy) {
                // try the next one
            }
        }
    }

    /**
     * Looks up each listed R field by reflection on the nested class named by the type, such as
     * R$color or R$id. It then compares that field with the id that getIdentifier returns for the
     * same type and name.
     */
    @Test
    public void resourcesKeepTheIdsOfRJava() throws Exception {
        String[] defined = {"color/transparent", "color/window_background", "drawable/launchimage",
                "drawable/notification", "id/frame", "id/fullscreen_content_web", "id/imageView",
                "layout/activity_main", "mipmap/ic_launcher", "string/app_misconfigured", "string/app_name",
                "string/facebook_app_id", "string/jsLocale", "string/license_failed", "string/sign_in_failed",
                "style/AppTheme", "xml/network_security_config"};
        MainActivity activity = start();
        for (String resource : defined) {
            String[] typeAndName = resource.split("/");
            int expected = Class.forName(R.class.getName() + "$" + typeAndName[0]).getField(typeAndName[1]).getInt(null);
            assertEquals(resource, expected, activity.getResources().getIdentifier(typeAndName[1], typeAndName[0], activity.getPackageName()));
        }
    }

    @Test
    public void launchServesTheAssetsOnTheFirstFreePortAndShowsTheLoadingImage() throws Exception {
        int port;
        MainActivity activity;
        // The first free port is held open while the activity starts, which pushes the app past
        // it. The expected port is therefore the next free one, and the try block releases the
        // held port only after start().
        try (ServerSocket busy = new ServerSocket(firstFreePort(19842))) {
            port = firstFreePort(busy.getLocalPort() + 1);
            activity = start();
        }
        // The loaded URL must match exactly, query parameters included, so any added or reordered
        // parameter breaks this assertion.
        assertEquals("http://localhost:" + port + "/index.html?locale=en&browserType=&androidStore=google&isChromeOSDevice=false",
                shadowOf(Page.webView(activity)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.INVISIBLE, Page.webView(activity).getVisibility());

        // Both the root and /index.html must answer 200 text/html with a body containing
        // androidwrapper.postMessage. The \A delimiter makes Scanner read the whole body as one
        // token.
        for (String path : new String[]{"/", "/index.html"}) {
            HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            assertEquals(200, page.getResponseCode());
            assertEquals("text/html", page.getContentType());
            try (InputStream body = page.getInputStream()) {
                assertTrue(new Scanner(body).useDelimiter("\\A").next().contains("androidwrapper.postMessage"));
            }
        }
        HttpURLConnection missing = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/missing.js").openConnection();
        assertEquals(404, missing.getResponseCode());
    }

    @Test
    public void bridgeAnswersJson1CallsOnTheirCallbackAndDropsOthers() throws Exception {
        MainActivity activity = start();
        String callback = Page.call(activity, "android.firstInstall", "{}");
        // A json1 call is answered by running a Host.callResult script whose argument starts with
        // json1: followed by a JSON object.
        assertTrue(Page.scripts.get(Page.scripts.size() - 1).startsWith("Host.callResult('json1:{"));
        assertTrue(Page.reply(callback).getBoolean("result"));
        // firstInstall answers true only the first time it is asked.
        assertFalse(Page.ask(activity, "android.firstInstall", "{}").getBoolean("result"));

        // Malformed JSON after json1:, the json2 prefix and a message without a colon must each be
        // dropped, so the script count stays unchanged.
        int before = Page.scripts.size();
        Page.post(activity, "json1:{not json");
        Page.post(activity, "json2:{\"_method\":\"android.firstInstall\",\"_callback\":\"x\"}");
        Page.post(activity, "no colon");
        assertEquals(before, Page.scripts.size());
    }

    @Test
    public void showGameAfterTheResizeShowsTheWebViewAndRemovesTheLoadingImage() throws Exception {
        MainActivity activity = start();
        // Idling first lets the work queued at launch run before showgame. Afterwards the WebView
        // is visible and the loading image is out of the view tree, so findViewById returns null.
        Page.idle();
        Page.call(activity, "showgame", "{}");
        assertEquals(View.VISIBLE, Page.webView(activity).getVisibility());
        assertNull(activity.findViewById(R.id.imageView));
    }

    @Test
    public void backPressExitsOrAsksThroughADialog() throws Exception {
        MainActivity exit = start();
        // Type Exit finishes the activity directly.
        Page.call(exit, "android.dobackpress", "{\"type\":\"Exit\"}");
        assertTrue(exit.isFinishing());

        String modal = "{\"type\":\"ShowModal\",\"titleTxt\":\"Quit?\",\"msgTxt\":\"Sure?\",\"confirmTxt\":\"Yes\",\"cancelTxt\":\"No\"}";
        MainActivity confirm = start();
        Page.call(confirm, "android.dobackpress", modal);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The ShowModal arguments titleTxt, msgTxt and cancelTxt become the dialog's title, its
        // message and its negative button label.
        assertEquals("Quit?", shadowOf(dialog).getTitle());
        assertEquals("Sure?", shadowOf(dialog).getMessage());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Page.idle() runs the work queued by the confirm click before isFinishing is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Page.idle();
        assertTrue(confirm.isFinishing());

        MainActivity cancel = start();
        // Both the negative button and a plain cancel of the dialog reply PlayerCancel to the
        // pending callback and leave the activity running.
        String callback = Page.call(cancel, "android.dobackpress", modal);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Page.idle();
        assertEquals("PlayerCancel", Page.reply(callback).getString("playerAction"));
        callback = Page.call(cancel, "android.dobackpress", modal);
        ShadowAlertDialog.getLatestDialog().cancel();
        Page.idle();
        assertEquals("PlayerCancel", Page.reply(callback).getString("playerAction"));
        assertFalse(cancel.isFinishing());
    }

    @Test
    public void preferencesStoreEachTypeAndMigrateInts() throws Exception {
        MainActivity activity = start();
        // The escaped JSON value decodes to it's \ done, which checks that an apostrophe and a
        // backslash survive the store-and-read round trip.
        Page.call(activity, "preferences.setstring", "{\"key\":\"s\",\"value\":\"it's \\\\ done\"}");
        Page.call(activity, "preferences.setint", "{\"key\":\"i\",\"value\":42}");
        Page.call(activity, "preferences.setfloat", "{\"key\":\"f\",\"value\":1.5}");
        Page.call(activity, "preferences.setbool", "{\"key\":\"b\",\"value\":true}");
        JSONObject string = Page.ask(activity, "preferences.getstring", "{\"key\":\"s\"}");
        assertEquals("it's \\ done", string.getString("result"));
        assertTrue(string.getBoolean("keyFound"));
        // Ints are read back as numbers, and getstring on the same key gives their text, so 42
        // becomes "42".
        assertEquals(42, Page.ask(activity, "preferences.getint", "{\"key\":\"i\"}").getLong("result"));
        assertEquals(1.5, Page.ask(activity, "preferences.getfloat", "{\"key\":\"f\"}").getDouble("result"), 0);
        assertTrue(Page.ask(activity, "preferences.getbool", "{\"key\":\"b\"}").getBoolean("result"));
        assertEquals("42", Page.ask(activity, "preferences.getstring", "{\"key\":\"i\"}").getString("result"));

        // After remove, getbool answers result false with keyFound false.
        Page.call(activity, "preferences.remove", "{\"key\":\"b\"}");
        JSONObject removed = Page.ask(activity, "preferences.getbool", "{\"key\":\"b\"}");
        assertFalse(removed.getBoolean("result"));
        assertFalse(removed.getBoolean("keyFound"));

        SharedPreferences preferences = activity.getPreferences(0);
        // An int written straight into the activity preferences is still read by getint as 7, and
        // afterwards getLong finds 7 too. SharedPreferences.getLong on an entry stored as an int
        // would throw ClassCastException, so this shows the entry was rewritten as a long.
        preferences.edit().putInt("old", 7).commit();
        assertEquals(7, Page.ask(activity, "preferences.getint", "{\"key\":\"old\"}").getLong("result"));
        assertEquals(7L, preferences.getLong("old", 0));
    }
}
