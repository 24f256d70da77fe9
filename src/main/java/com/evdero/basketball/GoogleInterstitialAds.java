/*
 * Loads and shows a Google interstitial ad for the page. interstitialInit loads on the UI thread
 * and replies adloaded or the error events of GoogleVideoRewardAds; interstitialShow replies
 * adclosed when the shown ad is dismissed; interstitialRelease drops the loaded ad.
 */
package com.evdero.basketball;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GoogleInterstitialAds {

    /**
     * The last ad that loaded; interstitialShow reads it and interstitialRelease clears it. A
     * failed load leaves an earlier ad in place.
     */
    private static InterstitialAd loadedAd;

    public static void interstitialInit(JSCall call, AppCompatActivity activity) {
        final String adUnitId = call.getString("adunitid", "");
        // The load is started on the UI thread, and the call is answered later from the load
        // callbacks.
        activity.runOnUiThread(() -> InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        loadedAd = ad;
                        call.done("event", "adloaded", "result", true);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The error reply is built by GoogleVideoRewardAds so that both ad types
                        // answer failures in the same shape.
                        GoogleVideoRewardAds.GoogleAdsListener.reportError(call, error);
                    }
                }));
    }

    public static void interstitialShow(JSCall call, AppCompatActivity activity) {
        // Copied into a local variable so the UI-thread task shows the ad checked here, even if
        // interstitialRelease clears the field in between.
        final InterstitialAd ad = loadedAd;
        if (ad == null) {
            call.done("event", "error", "result", false, "message", "The interstitial ad wasn't loaded yet.");
            return;
        }
        activity.runOnUiThread(() -> {
            // The callback is set before show so that both a failure to show and the dismissal
            // answer this show call.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    GoogleVideoRewardAds.GoogleAdsListener.reportError(call, error);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    call.done("event", "adclosed", "result", true);
                }
            });
            ad.show(activity);
        });
    }

    public static void interstitialRelease(JSCall call) {
        // Only forgets the ad; an ad already showing keeps its callback and still answers its show
        // call.
        loadedAd = null;
        call.done("result", true);
    }
}
