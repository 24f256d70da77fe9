/*
 * Stand-in for the Play Billing Library (not served by a reachable registry; billing services are
 * not rebuilt): told when a consumption ends.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
