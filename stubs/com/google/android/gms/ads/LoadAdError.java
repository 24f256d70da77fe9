/*
 * Stand-in for the Google Mobile Ads SDK (not served by a reachable registry; ad services are not
 * rebuilt): the error a failed load reports.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
