/*
 * Bridges the Cocos2d-x script layer to Android services through static methods that share one
 * stored activity and one BillingClient. setActivity has to run first, because it stores the
 * activity that the activity-based methods dereference and builds the billing client before
 * connecting it. A purchase runs in a chain. getSingleInAppDetail records lastPrdId and queries
 * the product, and LaunchPurchaseFlow opens the billing sheet. The client listener then hands each
 * returned purchase to handlePurchase, which acknowledges it and, for a product matching
 * lastPrdId, lets ConsumePurchase send the purchase JSON back to scripts through callback. The
 * other methods read device, SIM and network data, show dialogs, toasts and in-app web views, open
 * other apps, and keep a policy-acceptance flag in shared preferences.
 */
package com.aries;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.dominoco.android.R;
import com.onesignal.w2_2;

import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Wrapper {
    /**
     * The simple class name plus a suffix, so log lines carry the tag Wrapper===.
     */
    private static final String TAG = Wrapper.class.getSimpleName() + "===";
    /**
     * Assigned only in setActivity. A method that reaches it earlier throws NullPointerException
     * unless a catch block around the call absorbs it.
     */
    private static AppActivity activity;
    /**
     * Built in setActivity and used by the query, launch, acknowledge and consume steps. Their
     * catch blocks only print or log, so a failure there reaches scripts as silence rather than an
     * error.
     */
    private static BillingClient billingClient;
    /**
     * Passed to w2_2.F1 during setActivity.
     */
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    /**
     * Holds whatever setFCMToken last stored and is returned unchanged by getFCMToken.
     */
    private static String mFCMToken = "";
    /**
     * Product id of the most recent getSingleInAppDetail call. handlePurchase consumes a purchase
     * only when one of its product ids equals this value ignoring case. Starting a second query
     * before the first purchase returns therefore changes which purchase gets consumed.
     */
    private static String lastPrdId = "";

    public Wrapper() { }

    /**
     * Consumes the purchase and passes its original JSON, Base64-encoded, to the game
     * through the "iapCallback" listener.
     *
     * @param purchase Purchase to be consumed
     */
    static void ConsumePurchase(Purchase purchase) {
        try {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            // The listener ignores the BillingResult and the token argument. Scripts get the
            // callback whatever the response code, and the JSON comes from the purchase captured
            // from the enclosing call.
            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    // getBytes uses the platform default charset. NO_WRAP keeps the Base64 on one
                    // line, so it fits inside the single-line JavaScript string that callback
                    // builds.
                    callback("iapCallback", Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the billing sheet for a single product on the stored activity. It is called from the
     * details listener in getSingleInAppDetail, and the purchase outcome arrives later through the
     * listener set in setActivity, not here.
     */
    static void LaunchPurchaseFlow(ProductDetails productDetails){
        try {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            // The BillingResult returned by launchBillingFlow is not read, so a launch that fails
            // is reported nowhere in this method.
            billingClient.launchBillingFlow(activity, billingFlowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Treats the argument as a package name. getPackageInfo throws NameNotFoundException for a
     * package that is not installed, which maps to false; any other exception propagates to the
     * caller.
     */
    public static boolean appInstalledOrNot(String uri){
        PackageManager pm = activity.getPackageManager();
        boolean app_installed ;
        try{
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false ;
        }
        return app_installed;
    }

    /**
     * Constant true; it checks neither whether setActivity ran nor whether billing is connected.
     */
    static boolean appReady(){
        return true;
    }

    /**
     * Builds window.NativeListener.onReceive(name, payload) with both arguments escaped into
     * double-quoted JavaScript literals. It then posts the evaluation to the GL thread, where the
     * Cocos2d-x script engine runs. For funName iapCallback and payload ab"c, the evaluated script
     * is window.NativeListener.onReceive("iapCallback", "ab\"c"). There is no try block, so a call
     * before setActivity throws.
     */
    public static void callback(String funName, String payload){
        String script = String.format("window.NativeListener.onReceive(\"%s\", \"%s\")",
                escapeJsString(funName), escapeJsString(payload));
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        // The sixteen extra characters leave room for a few escapes before the builder has to
        // grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    // U+2028 and U+2029 are line terminators in older JavaScript string literals,
                    // so they are escaped like the control characters.
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Sets a plain-text clip on the UI thread, as clipboard access from the GL thread is not
     * assumed here. The empty string is the clip's label, not its content. The try covers only
     * posting the runnable, so an exception inside run is not caught by it.
     */
    static void copyToClipboard(String text){
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", text);
                    clipboard.setPrimaryClip(clip);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the shared billing client's connection. When the service disconnects, the listener
     * calls this method again at once, with no delay or retry count, so reconnects repeat for as
     * long as the service keeps dropping. A setup that finishes with a non-OK code is neither
     * logged nor retried.
     */
    static void establishConnection() {
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "Connection Established");
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "Connection NOT Established");
                    establishConnection();
                }
            });
        } catch (Exception e) {
            Log.v(TAG,"establishConnection NOT OK");
        }
    }

    /**
     * Reads ANDROID_ID through the stored activity's content resolver; see the overload below.
     */
    public static String getDeviceId() {
        return getDeviceId(activity.getContentResolver());
    }

    /**
     * Derives a device id as 32 uppercase hex characters. A fixed prefix plus thirteen digits is
     * joined with ANDROID_ID and hashed with MD5; each digit is the length modulo 10 of one Build
     * field, so a BRAND of length 12 contributes 2. Unchanged build data and ANDROID_ID give the
     * same id. If hashing throws, a random UUID is returned instead, which differs on every call.
     */
    public static String getDeviceId(ContentResolver contentResolver) {

        //- android id -
        String m_szAndroidID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);

        //- build property id -
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13

        // If ANDROID_ID is null, string concatenation appends the letters null, so hashing still
        // proceeds.
        String m_szLongID = m_szDevIDShort + m_szAndroidID;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(m_szLongID.getBytes(), 0, m_szLongID.length());
            // get md5 bytes
            byte md5Data[] = digest.digest();
            // create a hex string
            String m_szUniqueID = "";
            // MD5 yields 16 bytes, each turned into two hex digits. Masking with 0xFF maps a
            // negative byte such as -1 to 255, and a value up to 15 gets a leading zero, so 10
            // becomes 0a. The result is always 32 characters.
            for (int i = 0; i < md5Data.length; i++) {
                int b = 0xFF & md5Data[i];
                // if it is a single digit, make sure it have 0 in front
                if (b <= 0xF)
                    m_szUniqueID += "0";
                m_szUniqueID += Integer.toHexString(b); // hex string
            }
            m_szUniqueID = m_szUniqueID.toUpperCase();
            return m_szUniqueID;
        } catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }

    static String getFCMToken() {
        return mFCMToken;
    }

    /**
     * From Android R on, reads the network country code of SIM slots 0 and 1 and merges them.
     * Equal values return one copy, an empty slot yields the other, and two different codes are
     * joined with a hyphen, so id and sg give id-sg. Before R, the single default code is
     * returned. Any exception is printed and gives an empty string.
     */
    static String getNetworkCountryIso() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String slot0 = telephonyManager.getNetworkCountryIso(0);
                // Slot 1 is read only when more than one modem is active. Otherwise it is empty,
                // so the checks below return slot 0's value.
                String slot1 = telephonyManager.getActiveModemCount() > 1 ? telephonyManager.getNetworkCountryIso(1) : "";

                // Checked first, so two empty slots return empty and two matching codes are not
                // doubled into a pair like id-id.
                if(Objects.equals(slot0, slot1)) {
                    return slot0;
                }
                if(Objects.equals(slot0, "")) {
                    return slot1;
                }
                if(Objects.equals(slot1, "")) {
                    return slot0;
                }
                return  slot0+ "-" + slot1;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    static String getPackageName() {
        return activity.getApplicationContext().getPackageName();
    }

    /**
     * Name of the registered network operator from TelephonyManager, or an empty string on any
     * exception.
     */
    static String getProviderName() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fixed publisher id returned to scripts as is.
     */
    static String getPubId() {
        return "dominoco_apk";
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Country of the SIM's provider, unlike getNetworkCountryIso, which reads the network
     * currently registered; an empty string on any exception.
     */
    static String getSimCountryIso() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Starts a purchase by product id. The id goes into lastPrdId before the query, so
     * handlePurchase can later decide whether to consume. The asynchronous details response then
     * launches the billing flow for the first result. Only in-app product types are queried.
     */
    static void getSingleInAppDetail(String prdID){

        try {
            lastPrdId = prdID;
            ArrayList<QueryProductDetailsParams.Product> productlist = new ArrayList<>();
            productlist.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(prdID)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productlist)
                            .build();
            // The BillingResult is not inspected. A failed or empty response launches nothing, and
            // scripts get no callback for that request.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                    // No details come back for an unknown product
                    if (list != null && !list.isEmpty()) {
                        // One product was requested, so the first element is the only one used.
                        LaunchPurchaseFlow(list.get(0));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  ********** GET SYSTEM INFO ******
    public static String getUserAgent() {
        // Formats the user agent from the OS release, manufacturer and model. Release 14, maker
        // Acme and model X1 give SpiderMonkey/1.0 (Android 14) Acme:X1. Locale.US keeps the
        // formatting the same under any device locale.
        return String.format(Locale.US, "SpiderMonkey/1.0 (Android %s) %s:%s", Build.VERSION.RELEASE,
                Build.MANUFACTURER, Build.MODEL);
    }

    /**
     * Hard-coded and returned as is; the version data in the package manifest is not read.
     */
    static String getVersionCode() {
        return "20241121";
    }

    static String getVersionName() {
        return "1.02";
    }

    /**
     * Acknowledges a purchase that is not yet acknowledged. On an OK result it consumes the
     * purchase when any of its product ids matches lastPrdId. An already acknowledged purchase is
     * left untouched here. A purchase whose ids do not match stays acknowledged but unconsumed,
     * and scripts get no callback for it.
     */
    static void handlePurchase(Purchase purchase) {
        try{
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        billingResult -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // The loop does not break, so each matching product id triggers
                                // its own ConsumePurchase call.
                                for(String str : purchase.getProducts()) {
                                    if (str.equalsIgnoreCase(lastPrdId)) {
                                        ConsumePurchase(purchase);
                                    }
                                }
                            }
                        }
                );
            }
        }catch (Exception e){
            Log.v(TAG, "handlePurchase not ok" + e.toString());
        }
    }

    static void logEvent(String s, String ss) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onDestroy() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    /**
     * Opens a chat thread for the given page id. If either of two messenger package names is
     * installed, it tries the app deep link. If starting that throws, it opens a web link built
     * from the same id. With neither package installed, it opens the store listing of the first
     * package, with setPackage restricting the intent to the store app. Any exception escaping
     * these steps is printed and dropped.
     */
    public static void openChatAdmin(String fbPageId) {
        try {

            Boolean isFbInstalled = appInstalledOrNot("com.facebook.orca");
            // The second package is checked only when the first is absent.
            if (!isFbInstalled){
                isFbInstalled = appInstalledOrNot("com.facebook.katana");
            }
            if (isFbInstalled){
                String url = "fb-messenger-public://user-thread/" + fbPageId;
                // Catches a failed start of the deep link, such as no activity handling the
                // scheme, and falls back to the web link. An exception from that fallback reaches
                // the outer catch.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(i);
                } catch (Exception e) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/" + fbPageId ));
                    activity.startActivity(i);
                }
            } else {
                Log.d("fb","1111debug mo brrrr fb");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.orca"));
                intent.setPackage("com.android.vending"); //Verify it is played store for sure
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the link in a full-screen, title-less dialog that holds a new WebView with scripts,
     * DOM storage and zoom enabled. Multiple windows are on, so a page opening a new window
     * triggers onCreateWindow. That callback puts a second WebView in its own small dialog, and
     * the child's onCloseWindow dismisses it. No WebViewClient is set, so ordinary link navigation
     * gets the WebView's default handling.
     */
    public static void openChromeWebBrowser(String link) {
        activity.runOnUiThread(
                new Runnable() {
                    @SuppressLint("SetJavaScriptEnabled")
                    @Override
                    public void run() {
                        // Create a WebView instance
                        WebView webView = new WebView(activity);
                        webView.setScrollbarFadingEnabled(false);
                        webView.setNestedScrollingEnabled(false);
                        WebSettings settings = webView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setDomStorageEnabled(true);
                        settings.setBuiltInZoomControls(true);
                        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                        settings.setJavaScriptCanOpenWindowsAutomatically(true);
                        settings.setSupportMultipleWindows(true); //enable multiple window opener

                        webView.loadUrl(link);

                        webView.setWebChromeClient(new WebChromeClient(){
                            @Override
                            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                                // Only scripts are enabled on the child view; it does not copy the
                                // parent's DOM storage, zoom or window settings.
                                WebView childView = new WebView(activity);
                                childView.getSettings().setJavaScriptEnabled(true);

                                final Dialog d = new Dialog(activity);
                                d.setContentView(childView);
                                d.show();
                                childView.setWebChromeClient(new WebChromeClient(){
                                    @Override
                                    public void onCloseWindow(WebView w) {
                                        d.dismiss();
                                    }
                                });

                                // The transport in resultMsg.obj carries the new view back to the
                                // opener. sendToTarget completes the handoff, and returning true
                                // reports that a window was created.
                                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                                transport.setWebView(childView);
                                resultMsg.sendToTarget();

                                return true;
                            }
                        });

                        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                        dialog.setContentView(webView);
                        dialog.show();
                    }
                }
        );
    }

    /**
     * Shows the link in a translucent dialog inflated from wb_main, which has a close button. All
     * navigations are routed through handleUrl, which sends app schemes and chat links to other
     * apps and keeps web pages in this WebView. After each page finishes, the page HTML is read,
     * and the dialog closes itself when the HTML holds a fixed completion text.
     */
    public static void openNativeWebBrower(final String link){
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override

            public void run() {
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // The layout must be set before findViewById below; without it, both lookups would
                // return null.
                dialog.setContentView(R.layout.wb_main);

                // Set the close button and its click listener
                ImageButton closeButton = dialog.findViewById(R.id.btn_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                WebView webView = dialog.findViewById(R.id.webview);
                webView.setScrollbarFadingEnabled(false);
                webView.setNestedScrollingEnabled(false);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setBuiltInZoomControls(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setSupportMultipleWindows(true); //enable multiple window opener

                // Load the desired URL
                webView.loadUrl(link);

                webView.setWebViewClient(new WebViewClient() {
                    // Decides one navigation. Returning true means it was handled here, either by
                    // starting an activity or by loading into this WebView. Returning false lets
                    // the WebView load the URL itself.
                    private boolean handleUrl(WebView wb, Uri url) {
                        String start = url.toString();

                        // Since https also starts with http, this branch takes every value that
                        // does not start with http, including scheme-only URLs such as tel: or
                        // mailto:.
                        if (!start.startsWith("http") && !start.startsWith("https") ) {

                            // URLs without a host (tel:, mailto:) open in an app, else in the WebView itself
                            if (TextUtils.isEmpty(Uri.parse(start).getHost())) {
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(start)));
                                } catch (Exception e) {
                                    wb.loadUrl(start);
                                }
                                return true;
                            }

                            if (start.startsWith("fb://")) {
                                // Launch Facebook app
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(start));
                                activity.startActivity(intent);
                                return true;
                            } else if (start.contains("://")){
                                try {
                                    // Launch URL Scheme
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(start));
                                    activity.startActivity(intent);
                                    return true;
                                } catch (ActivityNotFoundException e) {
                                    try {
                                        //fallback to fallback_url
                                        Intent intent = Intent.parseUri(start, Intent.URI_INTENT_SCHEME);
                                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                        if (fallbackUrl != null) {
                                            wb.loadUrl(fallbackUrl);
                                            return true;
                                        }
                                    } catch (URISyntaxException ex) {
                                        wb.loadUrl(start);
                                    }
                                }

                            } else if (start.contains("gojek://") || start.contains("gopay://") || //go-jek
                                    start.contains("//gojek.link") || start.contains("//gopay.co.id") || //go-jek
                                    start.contains("shopeeid://") || start.contains("//wsa.wallet.airpay.co.id") || //shopeepay
                                    start.contains("//tmrwbyuobid.page.link")) { //uob/trmrw
                                try {
                                    System.out.println("WB-INTENT GO : " + start);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(start));
                                    activity.startActivity(intent);
                                    return true;
                                } catch (ActivityNotFoundException e) {
                                    System.out.println("WB-INTENT GO- NO-INTENT : " + start);
                                    return false;
                                }
                            } else if (start.startsWith("market://")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(start));
                                    activity.startActivity(intent);
                                    return true;
                                } catch (ActivityNotFoundException e) {
                                    return false;
                                }
                            } else if (start.startsWith("intent")) {
                                try {
                                    System.out.println("WB-INTENT INTENT : " + start);
                                    Intent intent = Intent.parseUri(start, Intent.URI_INTENT_SCHEME);

                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                    if (fallbackUrl != null) {
                                        wb.loadUrl(fallbackUrl);
                                    }
                                    return true;
                                } catch (ActivityNotFoundException e) {
                                    System.out.println("WB-INTENT INTENT- NO-INTENT : " + start);
                                    return false;
                                } catch (URISyntaxException e) {
                                    System.out.println("WB-INTENT INTENT- NO-INTENT URISyntaxException : " + start);
                                    return false;
                                }
                            }
                            // Returning true here stops the WebView from trying an unhandled
                            // non-web scheme on its own.
                            return true;
                        }

                        // For web links with a chat path, the last path segment is taken as the
                        // page id and handed to openChatAdmin, so a URL ending in /m.me/page123
                        // gives page123. A trailing slash makes the id the segment before it,
                        // because split drops trailing empty strings. Returning false also lets
                        // the WebView load the link.
                        if (start.contains("/m.me/")) {
                            String[] parts = start.split("/");
                            String pathPart = parts[parts.length - 1];
                            openChatAdmin(pathPart);
                            return false;
                        }

                        // Other web URLs are loaded explicitly, and returning true keeps them in
                        // this WebView.
                        wb.loadUrl(start);

                        return true;
                    }


                    @Override
                    public void onPageFinished(WebView view, String url) {
                        webView.evaluateJavascript(
                                "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String html) {
                                        if (html.contains("Your purchase is completed")) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                    }

                    // Request-based variant used from Android N on; both overrides funnel into
                    // handleUrl, so routing is the same on every version.
                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView wb, WebResourceRequest request) {
                        return handleUrl(wb, request.getUrl());
                    }

                    // String-based variant kept for releases before N, where only this callback
                    // exists.
                    @Override
                    @SuppressWarnings("deprecation")
                    public boolean shouldOverrideUrlLoading(WebView wb, String url) {
                        return handleUrl(wb, Uri.parse(url));
                    }
                });

                // Show the dialog
                dialog.show();
                // The window is adjusted after show. The transparent background lets the
                // translucent theme show through, and the layout fills the screen in both
                // directions.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            }
        });
    }

    /**
     * Shows a non-cancelable consent dialog until the user accepts. The acp flag in the mysettings
     * preferences is checked first, and only the accept button sets it, so the dialog appears
     * again on every call until then. The policy button opens the privacy link from string
     * resources and leaves the dialog open.
     */
    public static void openPolicyDialog() {

        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("mysettings",
                Context.MODE_PRIVATE);
        boolean isAccepted = prefs.getBoolean("acp", false);

        if (isAccepted) return;

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main);

        Window window = dialog.getWindow();
        // A dialog without a window returns here before any listener is set or the dialog is
        // shown.
        if (window == null) {
            return;
        }

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //remove rounded corner

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        Button btnPolicy = dialog.findViewById(R.id.btn_policy);
        Button btnAccept = dialog.findViewById(R.id.btn_accept);

        btnPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = activity.getString(R.string.link_privacy);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("mysettings",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("acp", true);
                // commit writes synchronously, so the flag is stored before the dialog hides, and
                // an immediate next call already returns early.
                editor.commit();
                dialog.hide();
            }
        });

        // Not cancelable, so back presses and outside taps cannot close it; only the accept button
        // does.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Routes to the dialog WebView with the custom URL handling, not to the full-screen variant.
     */
    static void openWebBrowser(final String link) {
        openNativeWebBrower(link);
    }

    /**
     * Asks for the notification permission on Android 13 and later.
     */
    static void requestNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Requested only while denied. Request code 1 is the code the result carries in
                // the activity's permission callback.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the key and value at verbose level, then passes both unchanged to w2_2.C1.
     */
    static void sendTagOneSignal(String key, String value) {
        Log.v(TAG,"====> key: " + key + "  value: " + value);
        w2_2.C1(key, value);
    }

    @SuppressLint("MissingPermission")
    public static void setActivity(AppActivity mActivity) {
        activity = mActivity;

        Log.v(TAG,"************* START ONESIGNAL  ***********");
        //Remove this method to stop OneSignal Debugging
        w2_2.I1(w2_2.b0_2.VERBOSE, w2_2.b0_2.NONE);

        // OneSignal Initialization
        w2_2.F1(ONESIGNAL_APP_ID);

        w2_2.L0(activity);
        w2_2.f1(true);

        w2_2.g1();
        Log.v(TAG,"************* END ONESIGNAL  ***********");
        Log.v(TAG,"************* IAP  ***********");

        // Initialize Billing response
        billingClient =
                BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> {
                    // Any other code, including a user cancel, is only logged, and scripts are not
                    // notified.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            Log.d(TAG,"Response is OK" + purchase.getOriginalJson());
                            handlePurchase(purchase);
                        }
                    } else {
                        Log.d(TAG,"Response NOT OK");
                    }
                })
                .build();

        establishConnection();

        Log.v(TAG,"************* END INIT IAP  ***********");
    }

    /**
     * Stores the token for getFCMToken and logs it in full at debug level.
     */
    public static void setFCMToken(
            String token
    ) {
        Log.d(TAG, String.format("FCM Token: %s", token));
        mFCMToken = token;
    }

    static void setUserId(String userId) {
    }

    /**
     * Builds and shows the alert on the UI thread, so it can be called from the GL or billing
     * thread. The single neutral OK button only dismisses it.
     */
    static void showMessage(String title, String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });
    }

    /**
     * Posted to the UI thread and shown with the application context for the long toast duration,
     * so callers on the GL thread can use it.
     */
    static void showToast(String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    static void trackScreen(String screenName) {
    }
}
