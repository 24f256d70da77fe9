/*
 * Stand-in for the Play Billing Library (not served by a reachable registry; billing services are
 * not rebuilt): a product's details, read from their JSON as the library does.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getPrice() {
        return json.optString("price");
    }
}
