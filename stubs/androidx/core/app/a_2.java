/* Stand-in for AndroidX core's permission request: hands on to the platform. */
package androidx.core.app;

import android.app.Activity;

public class a_2 {
    public static void b(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
