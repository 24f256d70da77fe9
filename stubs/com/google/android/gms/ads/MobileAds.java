/*
 * Stand-in for the Google Mobile Ads SDK (not served by a reachable registry; ad services are not
 * rebuilt): keeps the context it is started with and the request configuration.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static Context context;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context) {
        MobileAds.context = context.getApplicationContext();
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
