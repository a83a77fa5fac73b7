/* Stand-in for the billing service's acknowledge listener. */
package x0;

import com.android.billingclient.api.d_2;

public interface f_2 {
    void a(d_2 billingResult);
}
