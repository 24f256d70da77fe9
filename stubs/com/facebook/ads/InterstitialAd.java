/*
 * Stand-in for Facebook Audience Network (not served by a reachable registry; ad services are not
 * rebuilt): an interstitial. A load answers on the main looper: loaded for a non-empty
 * placement id, an error for an empty one. Showing puts up a plain dialog standing for the ad;
 * closing it dismisses the ad.
 */
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !placementId.isEmpty();
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(1011, "The placement id is empty"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context)
                .setMessage("Ad")
                .setNegativeButton("Close", null)
                .setOnDismissListener(dialog -> {
                    if (listener != null) {
                        listener.onInterstitialDismissed(this);
                    }
                })
                .show());
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
