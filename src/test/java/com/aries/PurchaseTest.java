/*
 * Drives one-time purchases from Wrapper.getSingleInAppDetail through PlayBilling to the game.
 * Each test creates a PlayBilling before setting up the activity, so the mock is in place when
 * billing connects, and closes it afterwards. What reaches the game is read from the log lines
 * under the engine bridge's tag, one line for each evaluated script.
 */
package com.aries;

import static com.aries.AppActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Each script passed to evalString is logged under this tag.
     */
    private static final String ENGINE = "Cocos2dxJavascriptJavaBridge";
    private PlayBilling billing;

    @Before
    public void start() {
        billing = new PlayBilling();
        // The activity is built after PlayBilling, so the billing client it connects is the mock.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void stop() {
        billing.close();
    }

    @Test
    public void paidPurchaseReachesGameAcknowledgedAndConsumed() throws Exception {
        billing.offer("gems_100");
        billing.payNextFlow();
        Wrapper.getSingleInAppDetail("gems_100");

        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag(ENGINE);
        assertEquals(1, scripts.size());
        // The payload must be one base64 string inside an iapCallback call. Decoding it gives the
        // purchase JSON, with productId gems_100 and the random token PlayBilling made.
        Matcher call = Pattern.compile("window\\.NativeListener\\.onReceive\\(\"iapCallback\", \"([A-Za-z0-9+/=]+)\"\\)")
                .matcher(scripts.get(0).msg);
        assertTrue(call.matches());
        JSONObject purchase = new JSONObject(new String(Base64.getDecoder().decode(call.group(1))));
        assertEquals("gems_100", purchase.getString("productId"));
        String token = purchase.getString("purchaseToken");
        // That one token must have been acknowledged exactly once and consumed exactly once.
        assertEquals(List.of(token), billing.acknowledged);
        assertEquals(List.of(token), billing.consumed);
    }

    @Test
    public void paidPurchaseReachesGameBeforeAndroid8() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Lowers SDK_INT to 25 to take the path for releases before Android 8. The finally block
        // restores the real value so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            billing.offer("gems_100");
            billing.payNextFlow();
            Wrapper.getSingleInAppDetail("gems_100");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(1, ShadowLog.getLogsForTag(ENGINE).size());
    }

    @Test
    public void unknownProductLaunchesNothing() {
        // Nothing was offered, so the details query answers with an empty list.
        Wrapper.getSingleInAppDetail("no_such_product");

        assertEquals(0, billing.flowsLaunched);
        assertTrue(ShadowLog.getLogsForTag(ENGINE).isEmpty());
    }

    @Test
    public void unpaidFlowCallsNothingBack() throws Exception {
        billing.offer("gems_100");
        Wrapper.getSingleInAppDetail("gems_100");

        assertEquals(1, billing.flowsLaunched);
        // The USER_CANCELED result is logged by Wrapper and nothing is evaluated in the engine.
        assertTrue(logged("Wrapper===", "Response NOT OK"));
        assertTrue(ShadowLog.getLogsForTag(ENGINE).isEmpty());
    }
}
