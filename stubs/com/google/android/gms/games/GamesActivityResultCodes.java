/*
 * Stand-in for Google Play services (not served by a reachable registry; sign-in services are not
 * rebuilt): the Play Games activity result codes, at their public values.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_SIGN_IN_FAILED = 10002;
    public static final int RESULT_LICENSE_FAILED = 10003;
    public static final int RESULT_APP_MISCONFIGURED = 10004;
}
