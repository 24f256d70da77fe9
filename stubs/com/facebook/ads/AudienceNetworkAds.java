/*
 * Stand-in for Facebook Audience Network (not served by a reachable registry; ad services are not
 * rebuilt): starting it keeps the context.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static Context context;

    public static void initialize(Context context) {
        AudienceNetworkAds.context = context.getApplicationContext();
    }
}
