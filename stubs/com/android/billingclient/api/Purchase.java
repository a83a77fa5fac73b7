/*
 * Stand-in for the billing service's purchase (see a_2): a() its original JSON, b() its products,
 * c() its token, e() whether it is acknowledged.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final List<String> products;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productId, String purchaseToken) {
        this.originalJson = "{\"productId\":" + JSONObject.quote(productId)
                + ",\"purchaseToken\":" + JSONObject.quote(purchaseToken) + "}";
        this.products = Collections.singletonList(productId);
        this.purchaseToken = purchaseToken;
    }

    public String a() {
        return originalJson;
    }

    public List<String> b() {
        return products;
    }

    public String c() {
        return purchaseToken;
    }

    public boolean e() {
        return acknowledged;
    }
}
