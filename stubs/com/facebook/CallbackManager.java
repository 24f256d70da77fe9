/*
 * Stand-in for the Facebook SDK (not served by a reachable registry; sign-in and ad services are
 * not rebuilt): routes the activity results of the SDK's login and share activities to their
 * callbacks. Those activities answer RESULT_OK with their data, RESULT_CANCELED when the user backs
 * out, and an "error" extra when they fail.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler != null) {
            handler.onActivityResult(resultCode, data);
        }
        return handler != null;
    }

    public static <RESULT> void deliver(FacebookCallback<RESULT> callback, int resultCode, Intent data,
                                        Function<Intent, RESULT> success) {
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onSuccess(success.apply(data));
        } else {
            callback.onCancel();
        }
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
