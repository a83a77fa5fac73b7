/* Stand-in for the billing service's product details (see a_2). */
package com.android.billingclient.api;

public class f_2 {
    final String productId;

    f_2(String productId) {
        this.productId = productId;
    }
}
