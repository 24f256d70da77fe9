/*
 * Stand-in for the Google Mobile Ads SDK (not served by a reachable registry; ad services are not
 * rebuilt): what its rewarded and interstitial ads share. A load answers on the main looper: loaded for a
 * non-empty ad unit id, an invalid request for an empty one. Showing puts up a plain dialog standing
 * for the ad, with a button to close it early and one to watch it to the end.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    protected static <AdT> void load(String adUnitId, AdLoadCallback<AdT> callback, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "The ad unit id is empty"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Watching to the end runs onWatched before the dialog is dismissed; every dismissal reaches
     * the content callback.
     */
    protected void showDialog(Activity activity, Runnable onWatched) {
        new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setNegativeButton("Close", null)
                .setPositiveButton("Watch to the end", (dialog, which) -> onWatched.run())
                .setOnDismissListener(dialog -> {
                    if (callback != null) {
                        callback.onAdDismissedFullScreenContent();
                    }
                })
                .show();
    }
}
