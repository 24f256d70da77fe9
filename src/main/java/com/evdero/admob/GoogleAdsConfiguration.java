/*
 * Bridges JSCall requests to Google Mobile Ads and the advertising-id client. configure sets a
 * test-device list and then starts the SDK, but only when the call carries a non-empty "appid".
 * getIDFA sends its result back through jsCall.done. The two methods share only the log tag and
 * need no call order.
 */
package com.evdero.admob;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evdero.basketball.JSCall;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Arrays;

public class GoogleAdsConfiguration {
    private static final String TAG = "FRVR-Admob";

    // MobileAds.initialize call and TestDevices setting
    public static void configure(JSCall jsCall, final AppCompatActivity activity) {
        String appID = jsCall.getString("appid", "");
        // An absent or empty "appid" skips both configuration and initialization; configure calls
        // jsCall.done in neither case.
        if (appID.length() > 0) {
            final RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
            configBuilder.setTestDeviceIds(Arrays.asList("A331D8B5C1A190DCC1DB2E291186074F", "130600C08E23A3989BA86C22523CBE7D", "264927574B8A3728F88CC0994DFD6062"));
            MobileAds.setRequestConfiguration(configBuilder.build());
            MobileAds.initialize(activity);
        }
    }

    // Returns the advertising id, or an empty string when tracking is limited or the id is unavailable
    public static void getIDFA(JSCall jsCall, final AppCompatActivity activity) {
        String idfa = "";
        try {
            // The lookup blocks, and the library throws if called on the main thread; any failure
            // lands in the catch and leaves the result empty.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
                idfa = adInfo.getId();
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not get Google Play Identifier for Advertisement: " + e.toString());
        }
        // getId can return null, so the reply is normalized to an empty string.
        jsCall.done("result", idfa != null ? idfa : "");
    }
}
