/* Stand-in for the billing service's product details listener. */
package x0;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;

import java.util.List;

public interface g_2 {
    void a(d_2 billingResult, List<f_2> productDetails);
}
