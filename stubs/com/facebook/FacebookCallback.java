/*
 * Stand-in for the Facebook SDK (not served by a reachable registry; sign-in and ad services are
 * not rebuilt): the outcome of a login or share.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
