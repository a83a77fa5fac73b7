/* Stand-in for the billing service's client builder (see a_2). */
package com.android.billingclient.api;

public class b_2 {
    private x0.h_2 purchasesListener;

    /** Pending purchases are always enabled in the stand-in. */
    public b_2 b() {
        return this;
    }

    public b_2 d(x0.h_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
        return this;
    }

    public a_2 a() {
        return new a_2(purchasesListener);
    }
}
