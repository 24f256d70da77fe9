/*
 * One call from the page: the method name, the arguments decoded from its json1 message, and the
 * callback that carries a result map back to the page. Getters fall back to the default when an
 * argument is absent, null or of another type; numbers from JSON may be Integer, Long or Double.
 */
package com.evdero.basketball;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JSCall {

    public interface Callback {
        void done(Map<String, Object> result);
    }

    public final String method;
    private final Map<String, Object> args;
    private final Callback callback;

    public JSCall(String method, Map<String, Object> args, Callback callback) {
        this.method = method;
        this.args = args;
        this.callback = callback;
    }

    /**
     * A value of another type comes back as its text, so a JSON array or object gives its JSON.
     */
    public String getString(String key, String def) {
        Object v = args.get(key);
        return v == null || v == JSONObject.NULL ? def : v.toString();
    }

    public boolean getBool(String key, boolean def) {
        Object v = args.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public long getLong(String key, long def) {
        Object v = args.get(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public float getFloat(String key, float def) {
        Object v = args.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : def;
    }

    public void done(Map<String, Object> result) {
        callback.done(result);
    }

    /**
     * Keys and values alternate: done("event", "adloaded", "result", true).
     */
    public void done(Object... keysAndValues) {
        HashMap<String, Object> result = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            result.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        done(result);
    }
}
