/*
 * Robolectric tests of the android.* bridge methods that MainActivity answers for the page, each
 * one sent through the Page shadow. They cover opening and sharing URLs, reading the country code,
 * forwarding lifecycle events to a listener and hiding the system bars on focus. Each test builds
 * a fresh activity with setup() and sends a method name with JSON arguments. It then inspects
 * either the JSON reply or the intents and window state that the shadows record.
 */
package com.evdero.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class AndroidTest {

    @Test
    public void openUrlOpensWhatAnActivityCanOpen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With checkActivities(true), starting an intent that no registered activity resolves
        // throws, so the unknown: scheme below must answer result false instead of producing a
        // started intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);

        assertTrue(Page.ask(activity, "android.openurl", "{\"url\":\"https://example.com/\"}").getBoolean("result"));
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(Page.ask(activity, "android.openurl", "{\"url\":\"unknown:nothing\"}").getBoolean("result"));
        // An empty url is rejected as well, so result is false for both unresolvable and blank
        // input.
        assertFalse(Page.ask(activity, "android.openurl", "{\"url\":\"\"}").getBoolean("result"));
    }

    @Test
    public void shareLinkOffersTextAndUrlToTheShareSheet() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Page.ask(activity, "android.sharelink", "{\"url\":\"https://example.com/\",\"text\":\"Play\"}").getBoolean("result"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The EXTRA_TEXT of the send intent wrapped in the chooser is the text, a space, then the
        // url. A call without a url answers false.
        assertEquals("Play https://example.com/", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(Page.ask(activity, "android.sharelink", "{\"text\":\"Play\"}").getBoolean("result"));
    }

    @Test
    public void getCountryTakesTheSimThenTheNetwork() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM code is blank at first, so the network code is used. The code comes back
        // upper-cased, so pt becomes PT.
        shadowOf(telephony).setSimCountryIso("");
        shadowOf(telephony).setNetworkCountryIso("pt");
        assertEquals("PT", Page.ask(activity, "android.getcountry", "{}").getString("result"));
        // Once the SIM reports a code, it takes precedence over the network code, so fr becomes
        // FR.
        shadowOf(telephony).setSimCountryIso("fr");
        assertEquals("FR", Page.ask(activity, "android.getcountry", "{}").getString("result"));
    }

    @Test
    public void eventsReachTheListeningPage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String listener = Page.call(controller.get(), "android.listenforevent", "{}");
        // pause().resume() followed by the back press yields three events in call order, each
        // delivered as a separate reply to the one listener callback.
        controller.pause().resume();
        controller.get().onBackPressed();
        List<String> events = new ArrayList<>();
        for (org.json.JSONObject reply : Page.replies(listener)) {
            events.add(reply.getString("event"));
        }
        assertEquals(List.of("onPause", "onResume", "onBackPressed"), events);
    }

    @Test
    public void focusHidesTheSystemBars() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onWindowFocusChanged(true);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masking with the three flags only checks that they are set; other visibility bits may be
        // on as well.
        assertEquals(hidden, flags & hidden);
    }
}
