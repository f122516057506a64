// Stand-in for Play Billing's Purchase: a purchase read from its original JSON and its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /** The original JSON, the data the signature signs. */
    public String a() {
        return originalJson;
    }

    /** The purchased product ids. */
    public List<String> b() {
        // Only the productId field is read; the library also reads a productIds array.
        return Collections.singletonList(json.optString("productId"));
    }

    /** The purchase token. */
    public String c() {
        return json.optString("purchaseToken");
    }

    /** The signature of the original JSON. */
    public String d() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
