/*
 * Google Play in-app billing for the page: product data, purchases, ownership and consumption
 * through one BillingClient that initialize connects. Every call before the connection is ready
 * replies result false. onDestroy ends the connection.
 */
package com.evdero.basketball;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleIAB {

    /**
     * Null until initialize and again after onDestroy; ready() checks both this and whether it is
     * connected.
     */
    private static BillingClient billingClient;
    /**
     * Kept by initialize, since the purchase flow needs an activity and buyProduct gets none.
     */
    private static Activity activity;
    /**
     * The buyproduct call that the next purchase update answers.
     */
    private static JSCall buyCall;

    public static void initialize(JSCall call, Activity act) {
        // A second initialize replaces both the kept activity and the client with new ones.
        activity = act;
        billingClient = BillingClient.newBuilder(act)
                .setListener(GoogleIAB::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // The setup result answers the initialize call; a later disconnect does nothing
                // here, so calls made afterwards fail in ready() once isReady turns false.
                reply(call, result);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private static void reply(JSCall call, BillingResult result) {
        // Only the OK code counts as success; any other code replies false with the library's
        // debug message.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            call.done("result", true);
        } else {
            call.done("result", false, "message", result.getDebugMessage());
        }
    }

    /**
     * Replies itself when billing is not ready, so callers only need to return when it gives
     * false.
     */
    private static boolean ready(JSCall call) {
        if (billingClient != null && billingClient.isReady()) {
            return true;
        }
        call.done("result", false, "message", "Billing is not initialized");
        return false;
    }

    /**
     * "productids" is a JSON array of product ids; unknown ids are left out of "products".
     */
    public static void requestProductData(JSCall call) {
        if (!ready(call)) {
            return;
        }
        List<String> ids = new ArrayList<>();
        try {
            // Each element is read as a string: ["coins","gems"] gives the two ids; text that is
            // not a JSON array replies with the parse message.
            JSONArray json = new JSONArray(call.getString("productids", "[]"));
            for (int i = 0; i < json.length(); i++) {
                ids.add(json.getString(i));
            }
        } catch (JSONException e) {
            call.done("result", false, "message", e.getMessage());
            return;
        }
        // The reply is sent from the asynchronous callback, not from this method.
        querySkuDetails(ids, (result, details) -> {
            JSONArray products = new JSONArray();
            try {
                for (SkuDetails d : details) {
                    products.put(new JSONObject().put("productid", d.getSku()).put("title", d.getTitle())
                            .put("description", d.getDescription()).put("price", d.getPrice()));
                }
            } catch (JSONException e) {
                call.done("result", false, "message", e.getMessage());
                return;
            }
            // A response code other than OK still replies, with result false and the products that
            // came back, possibly none.
            call.done("result", result.getResponseCode() == BillingClient.BillingResponseCode.OK, "products", products);
        });
    }

    private static void querySkuDetails(List<String> ids, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                .setSkusList(ids)
                .setType(BillingClient.SkuType.INAPP)
                .build(), (result, details) -> listener.onSkuDetailsResponse(result,
                details == null ? Collections.emptyList() : details));
    }

    /**
     * Replies when the purchase flow ends: result true with productid and token when purchased.
     */
    public static void buyProduct(JSCall call) {
        if (!ready(call)) {
            return;
        }
        String productId = call.getString("productid", "");
        querySkuDetails(Collections.singletonList(productId), (result, details) -> {
            // An absent "productid" queries an empty id, which comes back with no details and so
            // replies "Unknown product".
            if (details.isEmpty()) {
                call.done("result", false, "message", "Unknown product: " + productId);
                return;
            }
            // Stored before the launch so that onPurchasesUpdated can find it; cleared again when
            // the launch fails, because this call is answered right here.
            buyCall = call;
            BillingResult launch = billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
            if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                buyCall = null;
                reply(call, launch);
            }
        });
    }

    private static void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Taken and cleared together so each buy call gets exactly one reply; an update with no
        // pending buy call is dropped.
        JSCall call = buyCall;
        buyCall = null;
        if (call == null) {
            return;
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            // Only the first purchase and its first product id are reported, even if the update
            // holds more.
            Purchase purchase = purchases.get(0);
            call.done("result", true, "productid", purchase.getSkus().get(0), "token", purchase.getPurchaseToken());
        } else {
            reply(call, result);
        }
    }

    private static Purchase ownedPurchase(String productId) {
        // Returns the first owned purchase whose product ids include the id, or null when none
        // does.
        for (Purchase p : billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            if (p.getSkus().contains(productId)) {
                return p;
            }
        }
        return null;
    }

    public static void hasProduct(JSCall call) {
        if (ready(call)) {
            call.done("result", ownedPurchase(call.getString("productid", "")) != null);
        }
    }

    public static void consumeProduct(JSCall call) {
        if (!ready(call)) {
            return;
        }
        Purchase purchase = ownedPurchase(call.getString("productid", ""));
        if (purchase == null) {
            call.done("result", false, "message", "Product not owned");
            return;
        }
        // Consumes by the purchase token; the reply depends only on the result code, and the token
        // passed back is ignored.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (result, token) -> reply(call, result));
    }

    /**
     * Replies "products", the ids of every owned product.
     */
    public static void getPurchases(JSCall call) {
        if (!ready(call)) {
            return;
        }
        JSONArray products = new JSONArray();
        for (Purchase p : billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            // A purchase that lists several product ids adds each of them, so the array has one
            // entry per id, not per purchase.
            for (String sku : p.getSkus()) {
                products.put(sku);
            }
        }
        call.done("result", true, "products", products);
    }

    /**
     * Does nothing; purchase results arrive through onPurchasesUpdated.
     */
    public static void onActivityResult() {
    }

    public static void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            // Set to null so ready() fails until initialize runs again.
            billingClient = null;
        }
    }
}
