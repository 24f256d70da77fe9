/*
 * Stand-in for Play in-app review (not served by a reachable registry; app-store services are not
 * rebuilt): told when a task completes.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
