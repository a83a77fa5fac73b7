/* Stand-in for the billing service's acknowledge parameters (see com.android.billingclient.api.a_2). */
package x0;

public class a_2 {
    public final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static b_2 b() {
        return new b_2();
    }

    public static class b_2 {
        private String purchaseToken;

        public b_2 b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
