/*
 * Stand-in for Facebook Audience Network (not served by a reachable registry; ad services are not
 * rebuilt): an ad.
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
