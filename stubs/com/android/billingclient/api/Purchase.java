/*
 * Stand-in for the Play Billing Library (not served by a reachable registry; billing services are
 * not rebuilt): a purchase, read from its JSON as the library does.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            skus.add(ids.optString(i));
        }
        return skus;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
