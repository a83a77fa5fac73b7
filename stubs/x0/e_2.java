/* Stand-in for the billing service's consume listener. */
package x0;

import com.android.billingclient.api.d_2;

public interface e_2 {
    void a(d_2 billingResult, String purchaseToken);
}
