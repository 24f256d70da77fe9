/*
 * Stand-in for the Google Mobile Ads SDK (not served by a reachable registry; ad services are not
 * rebuilt): a rewarded ad; watched to the end it grants one "coins".
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(adUnitId, callback, new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showDialog(activity, () -> listener.onUserEarnedReward(new RewardItem("coins", 1)));
    }
}
