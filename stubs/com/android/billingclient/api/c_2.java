/* Stand-in for the billing service's billing flow parameters (see a_2). */
package com.android.billingclient.api;

import java.util.List;

public class c_2 {
    final List<b_2> products;

    private c_2(List<b_2> products) {
        this.products = products;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private List<b_2> products;

        public a_2 b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public c_2 a() {
            return new c_2(products);
        }
    }

    /** One product of a billing flow. */
    public static class b_2 {
        final f_2 details;

        private b_2(f_2 details) {
            this.details = details;
        }

        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            private f_2 details;

            public a_2 b(f_2 details) {
                this.details = details;
                return this;
            }

            public b_2 a() {
                return new b_2(details);
            }
        }
    }
}
