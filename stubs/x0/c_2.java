/* Stand-in for the billing service's connection listener: b() when set up, a() when disconnected. */
package x0;

import com.android.billingclient.api.d_2;

public interface c_2 {
    void b(d_2 billingResult);

    void a();
}
