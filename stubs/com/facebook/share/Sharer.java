/*
 * Stand-in for the Facebook SDK (not served by a reachable registry; sign-in and ad services are
 * not rebuilt): the outcome of a share.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
