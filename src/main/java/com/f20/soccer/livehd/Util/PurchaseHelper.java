/*
 * Wraps one BillingClient for subscriptions: the constructor connects, and each query or flow
 * reports back through PurchaseHelperListener. Both owned-subscription queries and purchase
 * updates go through paid, which keeps only purchased items and acknowledges new ones. The helper
 * is its own PurchasesUpdatedListener, so the result of a launched purchase flow comes back
 * through onPurchasesUpdated. launchBillingFLow needs the context to be an Activity.
 */
package com.f20.soccer.livehd.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to the Play billing service for the subscriptions and answers through a PurchaseHelperListener.
 */
public class PurchaseHelper implements PurchasesUpdatedListener {

    public interface PurchaseHelperListener {
        /**
         * Gets the setup response code on the main thread, whether OK or an error.
         */
        void onServiceConnected(int resultCode);

        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);

        /**
         * Gets the currently owned, paid subscriptions from getPurchasedItems, or null when that
         * query failed.
         */
        void onPurchasehistoryResponse(List<Purchase> purchases);

        /**
         * Gets the store's details list as returned, which may be null or empty.
         */
        void onSkuQueryResponse(List<SkuDetails> skuDetailsList);
    }

    private final Context context;
    private final PurchaseHelperListener listener;
    private final BillingClient billingClient;

    public PurchaseHelper(Context context, PurchaseHelperListener listener) {
        this.context = context;
        this.listener = listener;
        // The billing library requires enablePendingPurchases before build; pending purchases are
        // later dropped by paid.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                // Posted, so the caller has finished its setup first: "billing unavailable"
                // is answered inside startConnection, before the constructor returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the listener may touch views.
                        PurchaseHelper.this.listener.onServiceConnected(billingResult.getResponseCode());
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public boolean isServiceConnected() {
        // True only while the client's connection is ready.
        return billingClient.isReady();
    }

    /** The subscriptions the user owns now (an ended one no longer counts); null when the query failed. */
    public void getPurchasedItems(String skuType) {
        billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // A non-OK result becomes null, so the listener can tell a failed query (null)
                // from owning nothing (an empty list).
                listener.onPurchasehistoryResponse(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? paid(purchases) : null);
            }
        });
    }

    public void getSkuDetails(List<String> ids, String skuType) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType(skuType).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // The response code is dropped; only the list is passed on.
                        listener.onSkuQueryResponse(skuDetailsList);
                    }
                });
    }

    public void launchBillingFLow(String skuType, String productId) {
        // Fetches the one product's details first, because a purchase flow is launched from
        // SkuDetails, not from an id.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productId)).setType(skuType).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            // the store cannot sell it now: answered like a failed purchase flow
                            listener.onPurchasesUpdated(billingResult.getResponseCode(), null);
                            return;
                        }
                        // The cast requires context to be an Activity; the outcome arrives later
                        // in onPurchasesUpdated.
                        billingClient.launchBillingFlow((Activity) context,
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                    }
                });
    }

    public void gotoManageSubscription() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?package=" + context.getPackageName()));
        // NEW_TASK lets the page open even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void endConnection() {
        // After this call the client cannot reconnect; a new helper is needed.
        billingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Null purchases stay null, so the listener gets only the response code.
        listener.onPurchasesUpdated(billingResult.getResponseCode(), purchases == null ? null : paid(purchases));
    }

    // Only paid purchases count (a pending one is not paid yet). A new one is acknowledged,
    // else the store refunds it after three days.
    private List<Purchase> paid(List<Purchase> purchases) {
        List<Purchase> paid = new ArrayList<Purchase>();
        for (Purchase purchase : purchases) {
            // Example: from one PENDING and one PURCHASED purchase, only the second is returned.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // The acknowledgement is started but not awaited, so the purchase counts as paid
            // whether or not it succeeds. An unacknowledged purchase is sent again on each pass
            // through paid until the store records it.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            }
                        });
            }
            paid.add(purchase);
        }
        return paid;
    }
}
