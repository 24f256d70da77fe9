/*
 * Loads and shows a rewarded video ad and reports each step back to the script as JSCall events.
 * rewardVideoInit replaces the current listener and loads an ad on the UI thread, and the loaded
 * ad is kept in a static field shared by all listeners. rewardVideoShow displays it: the reward
 * callback records the earned item, and dismissal reports either the reward or "skipped". Load
 * failures and display failures are both turned into named error events by reportError.
 */
package com.evdero.basketball;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;

public class GoogleVideoRewardAds {

    /**
     * Most recent listener from rewardVideoInit; null means show was requested before any init.
     */
    private static GoogleAdsListener rewardVideo;

    /**
     * Each call makes a new listener, so its result flag starts false; the load runs on the UI
     * thread and replies later through call with adloaded or an error event.
     */
    public static void rewardVideoInit(JSCall call, AppCompatActivity activity) {
        final String rewardedID = call.getString("adunitid", "");
        final GoogleAdsListener listener = rewardVideo = new GoogleAdsListener(activity);
        activity.runOnUiThread(() -> listener.load(activity, rewardedID, call));
    }

    /**
     * Replies with an error event and returns when init never ran; otherwise shows on the UI
     * thread using the listener from the last init.
     */
    public static void rewardVideoShow(JSCall call, AppCompatActivity activity) {
        final String rewardId = call.getString("adunitid", "");
        final GoogleAdsListener listener = rewardVideo;
        if (listener == null) {
            String errorMessage = "Uninitialized interstitial with id: " + rewardId;
            Log.e("Wrapper", errorMessage);
            call.done("event", "error", "result", false, "message", errorMessage);
            return;
        }
        activity.runOnUiThread(() -> listener.show(call));
    }

    static class GoogleAdsListener {

        private final AppCompatActivity activity;
        /**
         * Static, so an ad loaded through one listener stays available to the next; cleared once
         * the user earns the reward.
         */
        private static RewardedAd loadedRewardedAd;
        /**
         * Set true by the reward callback and false when display fails; read on dismissal to
         * choose between the reward reply and the skip reply.
         */
        Boolean result = false;
        /**
         * Holds the reward between the reward callback and dismissal, then is cleared so it is
         * reported only once.
         */
        private static RewardItem earnedRewardItem;

        GoogleAdsListener(AppCompatActivity act) {
            this.activity = act;
        }

        /**
         * Maps the SDK code to an event name, each with result false and a message. Unknown codes
         * become "error" with the number appended, so code 99 gives "ad failed to load with no
         * specific error. Errorcode: 99". Display failures also pass through here, so the
         * load-failure log line prints for them too.
         */
        public static void reportError(JSCall call, AdError adError) {
            Log.i("Wrapper", "Reward based video ad failed to load.");
            switch (adError.getCode()) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    call.done("event", "internalerror", "result", false,
                            "message", "Something happened internally; for instance, an invalid response was received from the ad server");
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    call.done("event", "invalidrequest", "result", false,
                            "message", "The ad request was invalid; for instance, the ad unit ID was incorrect");
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    call.done("event", "networkerror", "result", false,
                            "message", "The ad request was unsuccessful due to network connectivity");
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    call.done("event", "nofill", "result", false,
                            "message", "The ad request was successful, but no ad was returned due to lack of ad inventory");
                    break;
                case AdRequest.ERROR_CODE_APP_ID_MISSING:
                    call.done("event", "appidmissing", "result", false,
                            "message", "The ad request was not made due to a missing app ID");
                    break;
                case AdRequest.ERROR_CODE_MEDIATION_NO_FILL:
                    call.done("event", "mediationnofill", "result", false,
                            "message", "The mediation adapter did not fill the ad request");
                    break;
                default:
                    call.done("event", "error", "result", false,
                            "message", "ad failed to load with no specific error. Errorcode: " + adError.getCode());
            }
        }

        /**
         * Replies through call when the load finishes; a successful load overwrites any ad already
         * held.
         */
        public void load(AppCompatActivity activity, String rewardId, final JSCall call) {
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    reportError(call, adError);
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    super.onAdLoaded(ad);
                    GoogleAdsListener.loadedRewardedAd = ad;
                    Log.i("Wrapper", "Reward based video ad is received.");
                    if (call != null) {
                        call.done("event", "adloaded", "result", true);
                    }
                }
            };

            RewardedAd.load(activity, rewardId,
                    new AdRequest.Builder().build(), adLoadCallback);
        }

        /**
         * Without a loaded ad it replies with an error at once. Otherwise the callbacks are set
         * before show so dismissal is caught, and the reply comes only on dismissal or on display
         * failure.
         */
        public void show(JSCall call) {
            if (GoogleAdsListener.loadedRewardedAd != null) {
                GoogleAdsListener.loadedRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        result = false;
                        reportError(call, adError);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.i("Wrapper", "Reward based video ad is closed.");
                        GoogleAdsListener.loadedRewardedAd = null;
                        if (call != null) {
                            HashMap<String, Object> res = new HashMap<>();
                            res.put("result", result);
                            res.put("event", "adcompleted");
                            // Watched to the reward and then closed, the map holds result true,
                            // event "adcompleted", type and amount. Closed early, result stays
                            // false and the event is replaced by "skipped".
                            if (result && earnedRewardItem != null) {
                                res.put("type", earnedRewardItem.getType());
                                res.put("amount", earnedRewardItem.getAmount());
                                earnedRewardItem = null;
                            } else {
                                res.put("event", "skipped");
                            }
                            call.done(res);
                        }
                    }
                });
                // The held ad is cleared here once a reward is earned, and when the ad is closed,
                // so another show needs a new load.
                GoogleAdsListener.loadedRewardedAd.show(this.activity, rewardItem -> {
                    GoogleAdsListener.loadedRewardedAd = null;
                    Log.e("Wrapper", "Reward received with currency: " + rewardItem.getType() +
                            ", amount " + rewardItem.getAmount() + ".");
                    result = true;
                    earnedRewardItem = rewardItem;
                });
            } else {
                call.done("event", "error", "result", false, "message", "The rewarded ad wasn't loaded yet.");
                Log.d("TAG", "The rewarded ad wasn't loaded yet.");
            }
        }
    }
}
