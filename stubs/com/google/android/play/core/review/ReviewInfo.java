/*
 * Stand-in for Play in-app review (not served by a reachable registry; app-store services are not
 * rebuilt): the token of a granted review flow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
