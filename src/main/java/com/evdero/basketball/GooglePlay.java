/*
 * Connects the activity to Google Play Games through one static GoogleApiClient and reports its
 * connection state back to the script side through a JSCall. initialize builds the GoogleClient
 * once and starts connecting. GoogleClient receives the connection callbacks and starts a sign-in
 * resolution when the connection fails. It then handles that outcome once the host activity
 * forwards the result to onActivityResult. avaliable and getClient let other game-service code use
 * the client only while it is connected, and onStart and onStop are empty hooks.
 */
package com.evdero.basketball;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

public class GooglePlay {

    /**
     * Created once by initialize and kept for the life of the process; every other method treats
     * null as not initialized.
     */
    private static GoogleClient client;

    /**
     * Request code handed to startResolutionForResult and the error dialogs, so the matching
     * activity result can be recognized and routed back to GoogleClient.
     */
    private static final int requestCodeSignIn = 2124;

    /**
     * With Play services present and no client yet, replies "connecting" at once, and the same
     * JSCall later receives "connected" from onConnected. A repeat call replies
     * "alreadyinitialized" without reconnecting, and a device without usable Play services gets
     * "notavaliable" and no client is created.
     */
    public static void initialize(JSCall call, final AppCompatActivity activity) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            if (client == null) {
                client = new GoogleClient(call, activity);
                client.client.connect();
                call.done("result", "connecting");
            } else {
                call.done("result", "alreadyinitialized");
            }
        } else {
            call.done("result", "notavaliable");
        }
    }

    /**
     * Returns false and logs when initialize was never called; otherwise true only while the
     * client is connected.
     */
    public static boolean avaliable() {
        if (client == null) {
            Log.e("Wrapper", "Please ensure you call Host.GooglePlay.Initialize() before you call any Google Play related methods.");
            return false;
        }
        return client.client != null && client.client.isConnected();
    }

    /**
     * Returns null unless connected, so callers must check avaliable first or handle null.
     */
    public static GoogleApiClient getClient() {
        if (client != null && client.client != null && client.client.isConnected()) {
            return client.client;
        } else {
            return null;
        }
    }

    /**
     * The host activity must forward its activity results here; any other request code, or a
     * result arriving before initialize, is ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == requestCodeSignIn && client != null) {
            client.onActivityResult(requestCode, resultCode);
        }
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    /**
     * Owns the GoogleApiClient and its callbacks, and keeps the JSCall from initialize so the
     * final connection can be reported on it.
     */
    private static class GoogleClient implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {

        private final AppCompatActivity activity;
        private final GoogleApiClient client;
        private final JSCall call;
        /**
         * Set while a resolution activity is pending so repeated failure callbacks do not start a
         * second one; cleared when the sign-in result comes back or when the failure is handled
         * without a resolution.
         */
        private boolean resolvingConnectionFailure = false;

        public GoogleClient(JSCall call, AppCompatActivity activity) {
            this.call = call;
            this.activity = activity;
            // Create the client used to sign in to Google services.
            client = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        }

        /**
         * Replies on the JSCall passed to initialize, so that call has already received
         * "connecting" before this reply.
         */
        @Override
        public void onConnected(Bundle connectionHint) {
            Log.i("Wrapper", "GPS onConnected");
            call.done("result", "connected");
        }

        /**
         * Only logged; no reply is sent and no reconnect is started here.
         */
        @Override
        public void onConnectionSuspended(int cause) {
            Log.i("Wrapper", "GPS onConnectionSuspended");
        }

        /**
         * RESULT_OK means the user resolved the problem, so connecting again lets onConnected or
         * onConnectionFailed report the new state. Any other code shows a dialog: a specific
         * message for the three Games result codes, otherwise the standard Play services dialog
         * for the current availability code, falling back to the sign-in failure message when none
         * exists.
         */
        public void onActivityResult(int request, int response) {
            Log.i("Wrapper", "GPS onActivityResult(" + request + ", " + response + ")");
            if (request == requestCodeSignIn) {
                resolvingConnectionFailure = false;
                if (response == Activity.RESULT_OK) {
                    client.connect();
                } else {
                    Dialog dialog;

                    switch (response) {
                        case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                            dialog = makeSimpleDialog(activity, activity.getString(R.string.sign_in_failed));
                            break;
                        case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                            dialog = makeSimpleDialog(activity, activity.getString(R.string.license_failed));
                            break;
                        case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                            dialog = makeSimpleDialog(activity, activity.getString(R.string.app_misconfigured));
                            break;
                        default:
                            // No meaningful Activity response code, so generate default Google
                            // Play services dialog
                            int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
                            // Passing the sign-in request code means any activity this dialog
                            // starts reports back through the same onActivityResult path.
                            dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, request, null /* no custom cancel action */);
                            if (dialog == null) {
                                // get fallback dialog
                                Log.e("Wrapper", "No standard error dialog available. Making fallback dialog.");
                                dialog = makeSimpleDialog(activity, activity.getString(R.string.sign_in_failed));
                            }
                            break;
                    }

                    dialog.show();
                }
            }
        }

        /**
         * With a resolution, the resolution activity is launched and its result arrives in
         * onActivityResult; if it cannot be launched, the client reconnects to get a fresh result.
         * Without one, the error is shown in the standard dialog or a plain fallback, and the flag
         * is cleared because no result will arrive. Failures that come while a resolution is
         * pending are dropped.
         */
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.i("Wrapper", "GPS Failed: Result: " + connectionResult.hasResolution() + " - ...");
            if (!resolvingConnectionFailure) {
                resolvingConnectionFailure = true;
                if (connectionResult.hasResolution()) {
                    try {
                        connectionResult.startResolutionForResult(activity, requestCodeSignIn);
                    } catch (IntentSender.SendIntentException e) {
                        // The intent could not be sent. Return to the default
                        // state and attempt to connect to get an updated ConnectionResult.
                        client.connect();
                        resolvingConnectionFailure = false;
                    }
                } else {
                    int errorInt = connectionResult.getErrorCode();
                    Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorInt, requestCodeSignIn);
                    if (errorDialog != null) {
                        errorDialog.show();
                    } else {
                        makeSimpleDialog(activity, "Could not initialize google play game services").show();
                    }
                    resolvingConnectionFailure = false;
                }
            }
        }

        /**
         * Builds but does not show an alert with the message and a single OK button that only
         * dismisses it.
         */
        public static Dialog makeSimpleDialog(AppCompatActivity activity, String text) {
            return (new AlertDialog.Builder(activity)).setMessage(text)
                    .setNeutralButton(android.R.string.ok, null).create();
        }
    }
}
