/*
 * Stand-in for the Facebook SDK (not served by a reachable registry; sign-in and ad services are
 * not rebuilt): a successful login.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
