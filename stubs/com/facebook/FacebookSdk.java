/*
 * Stand-in for the Facebook SDK (not served by a reachable registry; sign-in and ad services are
 * not rebuilt): keeps the app id and the context it is started with.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static Context applicationContext;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
