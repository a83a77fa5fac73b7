/* Stand-in for AndroidX core's permission check: hands on to the platform. */
package androidx.core.content;

import android.content.Context;

public class a_2 {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
