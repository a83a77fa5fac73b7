/*
 * Stand-in for the billing service's client: the billing service itself is not rebuilt here.
 * Connecting answers OK (0). A product query answers the details of the products added with
 * addProduct, and an empty list for any other. A billing flow answers unpaid (user cancelled, 1,
 * no purchases) unless setNextFlowPaid was called: then it answers 0 and one new, unacknowledged
 * Purchase of that product. addProduct and setNextFlowPaid are for tests alone.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class a_2 {
    private static final String TAG = "BillingStandIn";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;
    private static final Set<String> knownProducts = new HashSet<>();
    private static boolean nextFlowPaid;

    private final x0.h_2 purchasesListener;
    private final Map<String, Purchase> owned = new HashMap<>();

    a_2(x0.h_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static void addProduct(String productId) {
        knownProducts.add(productId);
    }

    public static void setNextFlowPaid() {
        nextFlowPaid = true;
    }

    public static b_2 d(Context context) {
        return new b_2();
    }

    public void f(x0.c_2 listener) {
        listener.b(new d_2(OK));
    }

    public void e(g_2 params, x0.g_2 listener) {
        List<f_2> details = new ArrayList<>();
        for (g_2.b_2 product : params.products) {
            if (knownProducts.contains(product.productId)) {
                details.add(new f_2(product.productId));
            }
        }
        listener.a(new d_2(OK), details);
    }

    public d_2 c(Activity activity, c_2 params) {
        String productId = params.products.get(0).details.productId;
        Log.d(TAG, "billing flow launched for " + productId);
        if (!nextFlowPaid) {
            purchasesListener.a(new d_2(USER_CANCELED), null);
            return new d_2(OK);
        }
        nextFlowPaid = false;
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString());
        owned.put(purchase.c(), purchase);
        purchasesListener.a(new d_2(OK), Collections.singletonList(purchase));
        return new d_2(OK);
    }

    public void a(x0.a_2 params, x0.f_2 listener) {
        Purchase purchase = owned.get(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
            Log.d(TAG, "acknowledged " + params.purchaseToken);
        }
        listener.a(new d_2(purchase == null ? ITEM_NOT_OWNED : OK));
    }

    public void b(x0.d_2 params, x0.e_2 listener) {
        Purchase purchase = owned.remove(params.purchaseToken);
        if (purchase != null) {
            Log.d(TAG, "consumed " + params.purchaseToken);
        }
        listener.a(new d_2(purchase == null ? ITEM_NOT_OWNED : OK), params.purchaseToken);
    }
}
