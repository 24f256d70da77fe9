/*
 * Starts OneSignal with verbose logcat output and no visual log alerts, initializing with the
 * application context before the app id is set.
 */
package com.evdero.baseutils;

import android.app.Activity;

import com.evdero.basketball.JSCall;
import com.onesignal.OneSignal;

public class FRVROneSignal {

    public static void init(JSCall jsCall, Activity activity) {
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(activity.getApplication());
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }
}
