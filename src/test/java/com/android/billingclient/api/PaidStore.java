/*
 * Test code only: sets the billing stand-in to paid by giving it a product and an owned purchase.
 */
package com.android.billingclient.api;

public class PaidStore {
    public static void own(String productId, String token) throws Exception {
        BillingClient.products.add(new SkuDetails("{\"productId\":\"" + productId + "\",\"title\":\"Coins\",\"price\":\"1.00\"}"));
        BillingClient.purchases.add(new Purchase("{\"productIds\":[\"" + productId + "\"],\"purchaseToken\":\"" + token + "\"}", ""));
    }
}
