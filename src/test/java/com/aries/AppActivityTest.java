/*
 * Checks that starting AppActivity connects billing, starts the push service and shows the privacy
 * dialog, with PlayBilling answering for the store. The evidence is captured log lines under
 * Wrapper's and the push service's tags, plus the latest dialog Robolectric recorded.
 */
package com.aries;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.dominoco.android.R;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * The other test classes use this too. It is true when any captured message under the tag
     * contains text as a substring.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void startConnectsServicesAndShowsPrivacyDialog() {
        // The static BillingClient mock exists only inside this block, so the activity has to be
        // built here. The logs are still readable after close.
        try (PlayBilling billing = new PlayBilling()) {
            Robolectric.buildActivity(AppActivity.class).setup();
        }

        assertTrue(logged("Wrapper===", "Connection Established"));
        assertTrue(logged("OneSignal", "app id YOUR_ONESIGNAL_APP_ID"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.btn_accept) != null);
    }
}
