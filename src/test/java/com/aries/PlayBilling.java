/*
 * Scripts the Play billing client for Robolectric tests. A static mock of BillingClient.newBuilder
 * returns a builder that returns itself; its setListener keeps the purchases listener, and build
 * returns a mocked client. That client answers connection, product query, acknowledge and consume
 * at once with OK, and launchBillingFlow reports its outcome back through the kept listener. Tests
 * therefore call offer and payNextFlow before a flow starts, and read flowsLaunched, acknowledged
 * and consumed afterwards.
 */
package com.aries;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_SELF;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONObject;
import org.mockito.MockedStatic;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The Play Store's side of billing, played by the tests: Robolectric has no Play Store, so the
 * BillingClient that Wrapper builds is a mock that answers as the store does. It connects, offers
 * the products of offer(), and a billing flow is unpaid (user cancelled) unless payNextFlow() was
 * called. Close it after the test.
 */
final class PlayBilling implements AutoCloseable {
    /**
     * This replaces newBuilder on the current thread until close(). Mockito refuses a second
     * static mock of the same class on a thread while this one is open.
     */
    private final MockedStatic<BillingClient> billingClient = mockStatic(BillingClient.class);
    private final List<ProductDetails> offered = new ArrayList<>();
    private PurchasesUpdatedListener purchasesListener;
    private boolean nextFlowPaid;
    /**
     * Tests read these package-visible fields directly. The two token lists grow in the order the
     * calls arrive.
     */
    int flowsLaunched;
    final List<String> acknowledged = new ArrayList<>();
    final List<String> consumed = new ArrayList<>();

    PlayBilling() {
        BillingClient client = mock(BillingClient.class);
        // RETURNS_SELF makes every builder setter return the builder, so any chain of setters
        // reaches build() on this mock.
        BillingClient.Builder builder = mock(BillingClient.Builder.class, RETURNS_SELF);
        billingClient.when(() -> BillingClient.newBuilder(any())).thenReturn(builder);
        // setListener is stubbed on its own so the listener is kept. launchBillingFlow calls it
        // later, so a flow launched before any setListener call would find it null.
        when(builder.setListener(any())).thenAnswer(call -> {
            purchasesListener = call.getArgument(0);
            return builder;
        });
        when(builder.build()).thenReturn(client);
        doAnswer(call -> {
            // Setup finishes synchronously on the calling thread, so whatever waits for the
            // connection proceeds within the same test step.
            call.<BillingClientStateListener>getArgument(0).onBillingSetupFinished(result(BillingResponseCode.OK));
            return null;
        }).when(client).startConnection(any());
        doAnswer(call -> {
            // This returns the whole offered list whatever the query asked for. When nothing was
            // offered the list is empty, and unknownProductLaunchesNothing relies on that.
            call.<ProductDetailsResponseListener>getArgument(1).onProductDetailsResponse(result(BillingResponseCode.OK), offered);
            return null;
        }).when(client).queryProductDetailsAsync(any(), any());
        when(client.launchBillingFlow(any(), any())).thenAnswer(call -> launchBillingFlow());
        doAnswer(call -> {
            // Each token is recorded before the listener is told OK, so the list is complete by
            // the time the caller reacts.
            acknowledged.add(call.<AcknowledgePurchaseParams>getArgument(0).getPurchaseToken());
            call.<AcknowledgePurchaseResponseListener>getArgument(1).onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            return null;
        }).when(client).acknowledgePurchase(any(), any());
        doAnswer(call -> {
            String token = call.<ConsumeParams>getArgument(0).getPurchaseToken();
            consumed.add(token);
            // The token is handed back to the listener, as the store does, so the caller can match
            // the consume to its purchase.
            call.<ConsumeResponseListener>getArgument(1).onConsumeResponse(result(BillingResponseCode.OK), token);
            return null;
        }).when(client).consumeAsync(any(), any());
    }

    /**
     * Builds a real ProductDetails from store-style JSON through its non-public String
     * constructor. The result is an inapp product with a one-time offer. JSONObject.quote adds the
     * quotes and escapes, so gems_100 becomes "gems_100".
     */
    void offer(String productId) throws Exception {
        String json = "{\"productId\":" + JSONObject.quote(productId)
                + ",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":{\"offerIdToken\":\"offer\"}}";
        offered.add(ReflectionHelpers.callConstructor(ProductDetails.class, ClassParameter.from(String.class, json)));
    }

    void payNextFlow() {
        nextFlowPaid = true;
    }

    private BillingResult launchBillingFlow() throws Exception {
        flowsLaunched++;
        // An unpaid flow still returns OK, as if the flow had opened. The cancellation reaches the
        // caller only through the listener, with a null purchase list.
        if (!nextFlowPaid) {
            purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            return result(BillingResponseCode.OK);
        }
        // Payment covers a single flow: the flag is cleared, so the next launch is cancelled
        // unless payNextFlow is called again.
        nextFlowPaid = false;
        // The purchase is always for the first offered product, whatever product the flow was
        // launched with. It carries a new random token and acknowledged false.
        String json = "{\"productId\":" + JSONObject.quote(offered.get(0).getProductId())
                + ",\"purchaseToken\":\"" + UUID.randomUUID() + "\",\"acknowledged\":false}";
        // The signature is left empty; Purchase takes the JSON and the signature as separate
        // arguments.
        purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK),
                Collections.singletonList(new Purchase(json, "")));
        return result(BillingResponseCode.OK);
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Override
    public void close() {
        // Releases the static mock. PurchaseTest does this in @After, and AppActivityTest through
        // try-with-resources.
        billingClient.close();
    }
}
