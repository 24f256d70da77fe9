/*
 * Stand-in for androidx.appcompat's AppCompatActivity (not served by a reachable registry): the
 * framework Activity, with the support action bar taken from the framework's own.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * Null when the theme has no action bar.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
