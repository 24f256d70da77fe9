/*
 * Stand-in for the Play Billing Library (not served by a reachable registry; billing services are
 * not rebuilt): told when a purchase flow ends.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
