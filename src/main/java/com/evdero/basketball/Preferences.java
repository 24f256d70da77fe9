/*
 * Exposes the activity's private preferences file to the script through JSCall, with a setter and
 * a getter per type plus remove. Each method reads "key" from the call, empty when absent. Setters
 * write with apply and send no reply. Getters reply with result and keyFound, so a stored default
 * can be told apart from a missing key. getLong and getString tolerate values stored under another
 * type.
 */
package com.evdero.basketball;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class Preferences {

    public static void setBool(JSCall call, AppCompatActivity activity) {
        // getPreferences uses one private file per activity class, so values are read back only
        // through the same activity.
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        String key = call.getString("key", "");
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getter called right after sees the new value.
        pref.edit()
                .putBoolean(key, call.getBool("value", false))
                .apply();
    }

    public static void setLong(JSCall call, AppCompatActivity activity) {
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        String key = call.getString("key", "");
        pref.edit()
                .putLong(key, call.getLong("value", 0))
                .apply();
    }

    public static void setFloat(JSCall call, AppCompatActivity activity) {
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        String key = call.getString("key", "");
        pref.edit()
                .putFloat(key, call.getFloat("value", 0F))
                .apply();
    }

    public static void setString(JSCall call, AppCompatActivity activity) {
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        String key = call.getString("key", "");
        pref.edit()
                .putString(key, call.getString("value", ""))
                .apply();
    }

    /**
     * A missing key gives result false with keyFound false; a stored false gives false with
     * keyFound true.
     */
    public static void getBool(JSCall call, AppCompatActivity activity) {
        HashMap<String, Object> res = new HashMap<>();
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        String key = call.getString("key", "");
        res.put("result", pref.getBoolean(key, false));
        res.put("keyFound", pref.contains(key));
        call.done(res);
    }

    /**
     * An int 5 stored under the key makes getLong throw; the catch reads 5, rewrites it as a long
     * and replies 5, and later calls take the normal path.
     */
    public static void getLong(JSCall call, AppCompatActivity activity) {
        HashMap<String, Object> res = new HashMap<>();
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        String key = call.getString("key", "");
        res.put("keyFound", pref.contains(key));
        try {
            res.put("result", pref.getLong(key, 0L));
        } catch (ClassCastException err) {
            // Value was stored as an int; migrate it to a long
            int v = pref.getInt(key, 0);
            pref.edit().putLong(key, v).apply();
            res.put("result", v);
        }
        call.done(res);
    }

    /**
     * A missing key replies 0 with keyFound false.
     */
    public static void getFloat(JSCall call, AppCompatActivity activity) {
        HashMap<String, Object> res = new HashMap<>();
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        String key = call.getString("key", "");
        res.put("result", pref.getFloat(key, 0F));
        res.put("keyFound", pref.contains(key));
        call.done(res);
    }

    public static void getString(JSCall call, AppCompatActivity activity) {
        HashMap<String, Object> res = new HashMap<>();
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        String key = call.getString("key", "");
        // Goes through getStringSafe so that a non-string value under the key does not throw.
        res.put("result", getStringSafe(key, pref));
        res.put("keyFound", pref.contains(key));
        call.done(res);
    }

    /**
     * Removing a key that is not stored changes nothing, and like the setters this sends no reply.
     */
    public static void remove(JSCall call, AppCompatActivity activity) {
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        String key = call.getString("key", "");
        pref.edit()
                .remove(key)
                .apply();
    }

    /**
     * Scans all entries for the key instead of calling getString, so a value of any type comes
     * back as text: a stored long 42 gives "42" and a logged warning. A missing key gives "", and
     * any exception during the scan is printed and also gives "".
     */
    private static String getStringSafe(String key, SharedPreferences pref) {
        String result = "";
        try {
            for (Map.Entry<String, ?> entry : pref.getAll().entrySet()) {
                if (entry.getKey().equals(key)) {
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        result = (String) value;
                    } else {
                        Log.w("Preferences", "Asking for String, but stored was: " + value.getClass());
                        result = value.toString();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
