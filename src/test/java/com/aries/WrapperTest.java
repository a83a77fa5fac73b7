/*
 * Exercises Wrapper's static helpers against an AppActivity started fresh in each @Before. Started
 * intents are read from the application's shadow, dialogs and web views from ShadowDialog, and
 * engine scripts and push tags from captured logs. Wrapper acts on the activity registered during
 * setup, so every test depends on start() having run. The telephony test installs TwoSlotTelephony
 * through @Config to answer per-slot country codes.
 */
package com.aries;

import static com.aries.AppActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dominoco.android.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WrapperTest {
    /**
     * Kept so the permission test can read requests made through this activity.
     */
    private AppActivity activity;
    private Application app;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextStarted() {
        // Each call removes and returns the oldest intent not yet read. A test must therefore read
        // each intent before the next action that starts one.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void privacyDialogOpensPolicyAndIsAcceptedOnce() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The policy button starts a VIEW intent for the link_privacy string rather than showing
        // it in-app.
        dialog.findViewById(R.id.btn_policy).performClick();
        Intent policy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(R.string.link_privacy), policy.getDataString());

        dialog.findViewById(R.id.btn_accept).performClick();
        assertFalse(dialog.isShowing());
        // Acceptance is stored as acp=true in the mysettings preferences. A second activity start
        // then shows no new dialog, which an unchanged shown-dialog count proves.
        assertTrue(app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).getBoolean("acp", false));

        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private WebView openWebBrowser(String link) {
        Wrapper.openWebBrowser(link);
        // The webview id sits in the dialog's own layout, so it is looked up through the latest
        // dialog rather than the activity.
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    @Test
    public void webBrowserShowsLinkAndCloses() {
        openWebBrowser("https://example.com/shop");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webBrowserClosesWhenPurchaseIsCompleted() {
        WebView webView = openWebBrowser("https://example.com/shop");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/shop");
        // onPageFinished evaluates a script whose callback gets the page's HTML. A page with "Your
        // purchase is completed" closes the dialog; other text leaves it open.
        ValueCallback<String> page = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        page.onReceiveValue("<html>Please pay</html>");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.onReceiveValue("<html>Your purchase is completed</html>");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webBrowserUrlRules() {
        WebView webView = openWebBrowser("https://example.com/shop");
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // http(s) links load in the same web view and return true. An m.me link returns false and
        // starts an intent aimed at com.android.vending. Other schemes start an intent carrying
        // the raw URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.me/dominoPage"));
        assertEquals("com.android.vending", nextStarted().getPackage());

        assertTrue(client.shouldOverrideUrlLoading(webView, "bank://pay/42"));
        assertEquals("bank://pay/42", nextStarted().getDataString());

        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "intent://pay/42#Intent;scheme=bank;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Ffallback;end"));
        assertEquals("https://example.com/fallback", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void chromeWebBrowserShowsLinkAndOpensPopUpInDialog() {
        Wrapper.openChromeWebBrowser("https://example.com/news");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // This browser's content is the web view itself, the first child of the content frame,
        // rather than a layout id.
        WebView webView = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());

        // Simulates a page opening a pop-up. The transport in the message receives the child web
        // view, which is shown in its own dialog.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message popUp = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, popUp));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        WebView child = transport.getWebView();
        // Closing the child window dismisses the pop-up's dialog.
        shadowOf(child).getWebChromeClient().onCloseWindow(child);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chatAdminUsesMessengerWhenInstalledElseItsStorePage() {
        // Nothing is installed yet, so the store page is started, aimed at the store app's
        // package.
        assertFalse(Wrapper.appInstalledOrNot("com.facebook.orca"));
        Wrapper.openChatAdmin("dominoPage");
        Intent store = nextStarted();
        assertEquals("https://play.google.com/store/apps/details?id=com.facebook.orca", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        // Installing a package named com.facebook.orca is enough for the Messenger deep link to be
        // used instead of the store page.
        shadowOf(app.getPackageManager()).installPackage(messenger);
        Wrapper.openChatAdmin("dominoPage");
        assertEquals("fb-messenger-public://user-thread/dominoPage", nextStarted().getDataString());
    }

    @Test
    public void deviceIdIsStableHexAndFollowsAndroidId() {
        // The id is 32 uppercase hex digits. It stays the same for the same ANDROID_ID and changes
        // when ANDROID_ID changes.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        String id = Wrapper.getDeviceId();
        assertTrue(id.matches("[0-9A-F]{32}"));
        assertEquals(id, Wrapper.getDeviceId());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "e5f6a7b8");
        assertNotEquals(id, Wrapper.getDeviceId());
    }

    /** The device's SIM slots, which Robolectric does not shadow; a slot it lacks throws. */
    @Implements(TelephonyManager.class)
    public static class TwoSlotTelephony extends ShadowTelephonyManager {
        /**
         * countryOfSlots replaces this for each case; the default is two empty codes.
         */
        static String[] slots = {"", ""};

        @Implementation
        protected String getNetworkCountryIso(int slot) {
            return slots[slot];
        }
    }

    private String countryOfSlots(String... slots) {
        TwoSlotTelephony.slots = slots;
        // Setting the modem count to the array length keeps the lookups within the array, as the
        // one-slot case shows.
        shadowOf(app.getSystemService(TelephonyManager.class)).setActiveModemCount(slots.length);
        return Wrapper.getNetworkCountryIso();
    }

    @Test
    @Config(shadows = TwoSlotTelephony.class)
    public void telephonyFacts() {
        // Identical codes collapse to one and an empty code is skipped. Two different codes are
        // joined with a hyphen in slot order, so vn and th give vn-th.
        assertEquals("vn", countryOfSlots("vn", "vn"));
        assertEquals("th", countryOfSlots("", "th"));
        assertEquals("vn", countryOfSlots("vn", ""));
        assertEquals("vn-th", countryOfSlots("vn", "th"));
        assertEquals("vn", countryOfSlots("vn"));

        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setSimCountryIso("id");
        telephony.setNetworkOperatorName("Telkomsel");
        assertEquals("id", Wrapper.getSimCountryIso());
        assertEquals("Telkomsel", Wrapper.getProviderName());
    }

    @Test
    public void appFactsAndFcmToken() {
        assertEquals("com.dominoco.android", Wrapper.getPackageName());
        String agent = Wrapper.getUserAgent();
        assertTrue(agent.contains("Android " + Build.VERSION.RELEASE));
        // The user agent must contain "Android" plus the release, and end with manufacturer:model.
        assertTrue(agent.endsWith(Build.MANUFACTURER + ":" + Build.MODEL));
        // A new UUID is made on each call, so two calls differ.
        assertNotEquals(Wrapper.getRandomUUID(), Wrapper.getRandomUUID());

        Wrapper.setFCMToken("token-123");
        assertEquals("token-123", Wrapper.getFCMToken());
    }

    @Test
    public void clipboardToastAndMessage() {
        Wrapper.copyToClipboard("ROOM-42");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("ROOM-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Wrapper.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        Wrapper.showMessage("Notice", "Server restarts soon");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(alert).getTitle().toString());
        assertEquals("Server restarts soon", shadowOf(alert).getMessage().toString());
        // The dismiss is posted to the main looper, so the looper is idled before the dialog
        // reports itself closed.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }

    @Test
    public void notificationPermissionAskedOnlyWhenNotGranted() {
        // While the permission is granted no request is made at all, so the last requested
        // permission stays null.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Wrapper.requestNotificationPermission();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Wrapper.requestNotificationPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void pushTagReachesPushService() {
        // The tag reaches the push service's C1 call, which logs it as key=value under its tag.
        Wrapper.sendTagOneSignal("level", "7");
        assertTrue(logged("OneSignal", "tag level=7"));
    }

    @Test
    public void callbackReachesEngineEscaped() {
        // Quotes, backslashes and newlines are escaped so the text stays a single JavaScript
        // string literal inside the onReceive call. For example, say "hi" \o/, a newline, then bye
        // arrives as say \"hi\" \\o/\nbye.
        Wrapper.callback("onChat", "say \"hi\" \\o/\nbye");
        assertEquals("window.NativeListener.onReceive(\"onChat\", \"say \\\"hi\\\" \\\\o/\\nbye\")",
                ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg);
    }
}
