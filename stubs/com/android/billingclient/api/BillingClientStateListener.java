/*
 * Stand-in for the Play Billing Library (not served by a reachable registry; billing services are
 * not rebuilt): told when the connection is set up or lost.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
