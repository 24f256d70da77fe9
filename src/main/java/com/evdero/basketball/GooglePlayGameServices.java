/*
 * Forwards leaderboard requests from a JSCall to Play Games using the client held by GooglePlay,
 * and does nothing when that client is not connected.
 */
package com.evdero.basketball;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.games.Games;

public class GooglePlayGameServices {

    /**
     * Incremented for every leaderboard launch, so each startActivityForResult gets a new request
     * code: 0, 1, 2 and so on.
     */
    private static int requestCtr = 0;

    public static void submitScore(JSCall call) {
        if (GooglePlay.avaliable()) {
            // Missing keys fall back to an empty ID and a score of 0.
            String leaderboardID = call.getString("leaderboardid", "");
            long scoreValue = call.getLong("score", 0);
            Games.Leaderboards.submitScore(GooglePlay.getClient(), leaderboardID, scoreValue);
        }
    }

    public static void showLeaderboard(JSCall call, AppCompatActivity activity) {
        if (GooglePlay.avaliable()) {
            String leaderboardID = call.getString("leaderboardid", "");
            activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                    GooglePlay.getClient(), leaderboardID),
                    requestCtr++);
        }
    }
}
