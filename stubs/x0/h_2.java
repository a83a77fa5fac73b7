/* Stand-in for the billing service's purchases-updated listener: purchases is null when none came. */
package x0;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface h_2 {
    void a(d_2 billingResult, List<Purchase> purchases);
}
