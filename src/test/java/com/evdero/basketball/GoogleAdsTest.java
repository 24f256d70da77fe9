/*
 * Robolectric tests of the Google Mobile Ads bridge. They cover the advertising id and test-device
 * setup, interstitial and rewarded ads driven through the googlemobileads* methods, and
 * GoogleBannerAds placed in a bare ConstraintLayout. Test ads appear as AlertDialogs, and press
 * clicks a button on the latest one and idles the looper so the pending callback replies. The
 * banner test calls GoogleBannerAds directly with a JSCall whose results are collected in a list,
 * one entry per reply in arrival order.
 */
package com.evdero.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdero.admob.banner.GoogleBannerAds;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class GoogleAdsTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the given button of the most recent dialog, then runs queued looper work so the ad
     * callback has replied before the caller reads it.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        Page.idle();
    }

    @Test
    public void advertisingIdIsKeptAndConfigureSetsTheTestDevices() throws Exception {
        MainActivity activity = start();
        String id = Page.ask(activity, "googleads.getidfa", "{}").getString("result");
        assertNotEquals("", id);
        // The advertising id is non-empty and stays the same on a second call.
        assertEquals(id, Page.ask(activity, "googleads.getidfa", "{}").getString("result"));

        Page.call(activity, "googlemobileadsreward.configure", "{\"appid\":\"app\"}");
        // Configuring the reward app id leaves three test device ids in the global MobileAds
        // request configuration.
        assertEquals(3, MobileAds.getRequestConfiguration().getTestDeviceIds().size());
    }

    @Test
    public void interstitialLoadsShowsClosesAndReleases() throws Exception {
        MainActivity activity = start();
        // Showing before any init replies with event error.
        JSONObject early = Page.ask(activity, "googlemobileadsinterstitial.interstitialshow", "{}");
        assertEquals("error", early.getString("event"));
        assertEquals("adloaded", Page.ask(activity, "googlemobileadsinterstitial.interstitialinit", "{\"adunitid\":\"unit\"}").getString("event"));
        String show = Page.call(activity, "googlemobileadsinterstitial.interstitialshow", "{}");
        // Dismissing the interstitial dialog with its negative button replies adclosed with result
        // true on the show callback.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("adclosed", Page.reply(show).getString("event"));
        assertTrue(Page.reply(show).getBoolean("result"));
        assertTrue(Page.ask(activity, "googlemobileadsinterstitial.interstitialrelease", "{}").getBoolean("result"));
        assertEquals("error", Page.ask(activity, "googlemobileadsinterstitial.interstitialshow", "{}").getString("event"));
        // An empty ad unit id makes googleads.configure reply invalidrequest with result false.
        JSONObject invalid = Page.ask(activity, "googleads.configure", "{\"adunitid\":\"\"}");
        assertEquals("invalidrequest", invalid.getString("event"));
        assertFalse(invalid.getBoolean("result"));
    }

    @Test
    public void rewardIsGrantedOnlyWhenWatchedToTheEnd() throws Exception {
        MainActivity activity = start();
        assertEquals("adloaded", Page.ask(activity, "googlemobileadsreward.rewardinit", "{\"adunitid\":\"unit\"}").getString("event"));
        String watched = Page.call(activity, "googlemobileadsreward.rewardshow", "{}");
        // Only the positive button grants the reward, which is reported here as type coins and
        // amount 1.
        press(AlertDialog.BUTTON_POSITIVE);
        JSONObject reward = Page.reply(watched);
        assertTrue(reward.getBoolean("result"));
        assertEquals("coins", reward.getString("type"));
        assertEquals(1, reward.getInt("amount"));

        Page.call(activity, "googlemobileadsreward.rewardinit", "{\"adunitid\":\"unit\"}");
        String closed = Page.call(activity, "googlemobileadsreward.rewardshow", "{}");
        // Closing with the negative button replies skipped with result false, with no reward.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("skipped", Page.reply(closed).getString("event"));
        assertFalse(Page.reply(closed).getBoolean("result"));
        // An empty ad unit id also gives invalidrequest for reward init.
        assertEquals("invalidrequest", Page.ask(activity, "googlemobileadsreward.rewardinit", "{\"adunitid\":\"\"}").getString("event"));
    }

    @Test
    public void bannerLoadsShowsUnderTheWebViewAndHides() {
        // A plain AppCompatActivity laid out by layout() gives the banner code a container with id
        // 1 and a WebView with id 2, the same ids passed to load.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConstraintLayout container = layout(activity);
        WebView webView = (WebView) container.getChildAt(0);
        List<Map<String, Object>> results = new ArrayList<>();
        JSCall call = new JSCall("banner", Map.of("adunitid", "unit"), results::add);

        // The load completes only when the looper runs, so an immediate show replies result false,
        // and the adloaded reply arrives as the second result after Page.idle().
        GoogleBannerAds.load(call, activity, 1, 2);
        GoogleBannerAds.show(call, activity);
        assertEquals(false, results.get(0).get("result"));
        Page.idle();
        assertEquals("adloaded", results.get(1).get("event"));

        // Once the ad has loaded, show adds the AdView as the container's second child, makes it
        // visible and constrains the WebView's bottom to the banner's top. As a result the WebView
        // ends where the banner begins and the banner has real height.
        GoogleBannerAds.show(call, activity);
        Page.idle();
        AdView banner = (AdView) container.getChildAt(1);
        assertEquals(true, results.get(2).get("result"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(banner.getId(), ((ConstraintLayout.LayoutParams) webView.getLayoutParams()).bottomToTop);
        assertEquals(banner.getTop(), webView.getBottom());
        assertTrue(banner.getHeight() > 0);

        // hide sets the banner to GONE, and the WebView again reaches the container's bottom.
        GoogleBannerAds.hide(call, activity);
        Page.idle();
        assertEquals(true, results.get(3).get("result"));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(container.getHeight(), webView.getBottom());

        // A recreated activity loads its own banner into its own layout.
        AppCompatActivity recreated = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The same JSCall is reused with a second activity, and the visible banner is looked for
        // in that activity's container, not in the old one.
        ConstraintLayout newContainer = layout(recreated);
        GoogleBannerAds.load(call, recreated, 1, 2);
        Page.idle();
        GoogleBannerAds.show(call, recreated);
        Page.idle();
        assertEquals(View.VISIBLE, newContainer.getChildAt(1).getVisibility());
    }

    /**
     * Builds a ConstraintLayout with id 1 holding a full-size WebView with id 2 and sets it as the
     * activity's content view. These are the ids the test passes to GoogleBannerAds.load.
     */
    private static ConstraintLayout layout(AppCompatActivity activity) {
        ConstraintLayout container = new ConstraintLayout(activity);
        container.setId(1);
        WebView webView = new WebView(activity);
        webView.setId(2);
        container.addView(webView, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(container);
        return container;
    }
}
