/*
 * Stand-in for androidx.appcompat's AlertDialog (not served by a reachable registry): its Builder
 * is the framework's AlertDialog.Builder, so dialogs are the framework's own.
 */
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
