/*
 * Stand-in for the Facebook SDK (not served by a reachable registry; sign-in and ad services are
 * not rebuilt): the gaming payload of a launch intent, in its extras "payload" and
 * "game_request_id".
 */
package com.facebook.gamingservices;

import android.content.Intent;

public class GamingPayload {
    private static String payload;
    private static String gameRequestId;

    public static void loadPayloadFromIntent(Intent intent) {
        payload = intent.getStringExtra("payload");
        gameRequestId = intent.getStringExtra("game_request_id");
    }

    public static String getPayload() {
        return payload;
    }

    public static String getGameRequestID() {
        return gameRequestId;
    }
}
