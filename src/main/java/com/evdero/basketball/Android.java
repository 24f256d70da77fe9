/*
 * Plain Android services for the page: opening and sharing links, the country, immersive mode, and
 * the event channel. listenForEvent keeps the page's listening call, and fireEvent answers on it
 * for each native event (onPause, onResume, onBackPressed, localNotification, onPayload).
 */
package com.evdero.basketball;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Android {

    /**
     * The latest android.listenforevent call; null until the page listens.
     */
    private static JSCall eventListener;

    public static void hideSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * An empty url, or one that no activity can open, replies result false.
     */
    public static void openURL(JSCall call, Activity activity) {
        String url = call.getString("url", "");
        if (url.isEmpty()) {
            call.done("result", false);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            call.done("result", true);
        } catch (ActivityNotFoundException e) {
            call.done("result", false);
        }
    }

    /**
     * Offers "text url" (or the url alone) to the share sheet.
     */
    public static void shareLink(JSCall call, Activity activity) {
        String url = call.getString("url", "");
        if (url.isEmpty()) {
            call.done("result", false);
            return;
        }
        String text = call.getString("text", "");
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.isEmpty() ? url : text + " " + url);
        activity.startActivity(Intent.createChooser(send, null));
        call.done("result", true);
    }

    /**
     * The SIM's country, else the network's, else the default locale's, in upper case.
     */
    public static void getCountry(JSCall call, Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? "" : tm.getSimCountryIso();
        if ((country == null || country.isEmpty()) && tm != null) {
            country = tm.getNetworkCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        call.done("result", country.toUpperCase(Locale.US));
    }

    public static void listenForEvent(JSCall call) {
        eventListener = call;
    }

    /**
     * Replies on the kept listener with "event" and the entries of data; without one it does
     * nothing.
     */
    public static void fireEvent(String name, Map<String, Object> data) {
        if (eventListener == null) {
            return;
        }
        HashMap<String, Object> result = new HashMap<>();
        if (data != null) {
            result.putAll(data);
        }
        result.put("event", name);
        eventListener.done(result);
    }
}
