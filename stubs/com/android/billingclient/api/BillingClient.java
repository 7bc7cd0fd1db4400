/* Stand-in for Google Play Billing 4: no Play Store here; nothing in it pays, see README. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A store with no Play Store behind it: it lists only the products put in its listing, owns only the
 * purchases put there by a test's own call, and answers every other purchase flow as cancelled.
 * Answers reach the listeners on the main looper.
 */
public class BillingClient {
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_DISCONNECTED = -1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final List<SkuDetails> sListing = new ArrayList<>();
    private static final List<Purchase> sOwnedPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    /** Replaces the store's listing of products. */
    public static void setListing(SkuDetails... skuDetails) {
        sListing.clear();
        sListing.addAll(Arrays.asList(skuDetails));
    }

    /** Replaces what the store's user owns: only a test's own call puts purchases here. */
    public static void setOwnedPurchases(Purchase... purchases) {
        sOwnedPurchases.clear();
        sOwnedPurchases.addAll(Arrays.asList(purchases));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds here, even with no network, whereas the library can report a failed
     * setup.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The feature argument is ignored: every feature counts as supported once connected, unlike
     * the library, which can answer FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : sListing) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : sOwnedPurchases) {
            // A purchase whose sku is not in the listing has no type here and is never returned,
            // unlike the library, whose purchase query does not depend on product details.
            if (skuType.equals(typeOf(purchase.getSkus().get(0)))) {
                owned.add(purchase);
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code = findOwned(params.getSkuDetails().getSku()) != null
                ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.USER_CANCELED;
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(code), null));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final boolean owned = sOwnedPurchases.remove(findByToken(token));
        mainHandler.post(() -> listener.onConsumeResponse(result(owned ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = findByToken(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        final int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    private static String typeOf(String sku) {
        for (SkuDetails details : sListing) {
            if (details.getSku().equals(sku)) {
                return details.getType();
            }
        }
        return null;
    }

    private static Purchase findOwned(String sku) {
        for (Purchase purchase : sOwnedPurchases) {
            if (purchase.getSkus().contains(sku)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase findByToken(String token) {
        for (Purchase purchase : sOwnedPurchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public static class Builder {
        private final BillingClient client = new BillingClient();

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.purchasesUpdatedListener = listener;
            return this;
        }

        /**
         * build checks nothing here; the library's build throws IllegalArgumentException when no
         * listener is set or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return client;
        }
    }
}
