/*
 * Logs the page's custom app events through the Facebook app-events logger.
 */
package com.evdero.basketball;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class FacebookEvent {

    /**
     * "params" is a JSON object whose numbers stay numbers; "valuetosum", when given, is logged as
     * the event's value. An empty "eventname" replies result false.
     */
    public static void logCustomEvent(JSCall call, Activity activity) {
        String eventName = call.getString("eventname", "");
        if (eventName.isEmpty()) {
            call.done("result", false);
            return;
        }
        Bundle params = new Bundle();
        try {
            JSONObject json = new JSONObject(call.getString("params", "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Number) {
                    params.putDouble(key, ((Number) value).doubleValue());
                } else {
                    params.putString(key, value.toString());
                }
            }
        } catch (JSONException e) {
            call.done("result", false, "message", e.getMessage());
            return;
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        float valueToSum = call.getFloat("valuetosum", Float.NaN);
        if (Float.isNaN(valueToSum)) {
            logger.logEvent(eventName, params);
        } else {
            logger.logEvent(eventName, valueToSum, params);
        }
        call.done("result", true);
    }
}
