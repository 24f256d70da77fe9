/*
 * Stand-in for the Google Mobile Ads SDK (not served by a reachable registry; ad services are not
 * rebuilt): the banner's load listener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
