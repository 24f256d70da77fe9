/*
 * Stand-in for Facebook Audience Network (not served by a reachable registry; ad services are not
 * rebuilt): what an interstitial reports.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onInterstitialDismissed(Ad ad);
}
