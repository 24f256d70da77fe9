/*
 * Stand-in for Google Play services (not served by a reachable registry; sign-in services are not
 * rebuilt): the client keeps its callbacks, listener and scopes; connect()
 * reports onConnected on the main looper, and the client counts as connected from then on.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final List<Scope> scopes;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
        scopes = builder.scopes;
    }

    public void connect() {
        // Unlike Play services, where connecting can fail and reach the failed listeners, this
        // stub always succeeds: no failed listener is ever called, and isConnected turns true only
        // once the posted task runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            for (ConnectionCallbacks c : callbacks) {
                c.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failedListeners.add(l);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
