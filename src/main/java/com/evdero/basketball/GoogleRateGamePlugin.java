/*
 * Shows the Play in-app review flow and counts review requests in the app's shared preferences.
 * initialize must run first, because it creates the preferences handle that show relies on and
 * reports the current count. show raises the count before asking for review info and resets it to
 * 0 once a launched flow completes.
 */
package com.evdero.basketball;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.util.HashMap;

public class GoogleRateGamePlugin {

    /**
     * Preference key holding the number of review requests since the last completed flow.
     */
    public static final String RATE_CTA_ATTEMPTS = "RATE_CTA_ATTEMPTS";
    static ReviewManager manager;
    private static SharedPreferences sharedPreferences;

    /**
     * Replies tried_attempts with the stored count, 0 when none is stored, and result true once a
     * ReviewManager exists.
     */
    public static void initialize(JSCall call, AppCompatActivity activity) {
        if (manager == null) {
            sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            manager = ReviewManagerFactory.create(activity);
        }
        HashMap<String, Object> resultPack = new HashMap<String, Object>();
        resultPack.put("tried_attempts", sharedPreferences.getInt(RATE_CTA_ATTEMPTS, 0));
        resultPack.put("result", manager != null);
        call.done(resultPack);
    }

    /**
     * The count is raised before the request, so failures accumulate: after two failed requests
     * initialize reports 2, and a completed flow brings it back to 0. The completion work runs on
     * the UI thread, where the flow is launched.
     */
    public static void show(JSCall call, AppCompatActivity activity) {
        int attempts = sharedPreferences.getInt(RATE_CTA_ATTEMPTS, 0);
        // increment the attempts
        sharedPreferences.edit().putInt(RATE_CTA_ATTEMPTS, ++attempts).apply();
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> activity.runOnUiThread(() -> {
                    if (task.isSuccessful()) {
                        Task<Void> flow = manager.launchReviewFlow(activity, task.getResult());
                        // result true is sent whenever the launched flow completes, whatever the
                        // user did in it.
                        flow.addOnCompleteListener(flowTask -> {
                            call.done("result", true);
                            sharedPreferences.edit().putInt(RATE_CTA_ATTEMPTS, 0).apply();
                        });
                    }
                    // The review flow request failed
                    else {
                        call.done("result", false);
                    }
                }
        ));
    }
}
