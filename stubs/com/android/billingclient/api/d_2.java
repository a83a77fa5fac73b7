/* Stand-in for the billing service's result: b() is its response code, 0 for OK (see a_2). */
package com.android.billingclient.api;

public class d_2 {
    private final int responseCode;

    d_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int b() {
        return responseCode;
    }
}
