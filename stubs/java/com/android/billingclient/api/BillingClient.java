// Stand-in for the Play Billing Library's BillingClient (Play services can't be had here).
// It connects at once, lists one subscription ("premium_monthly", with a monthly and a yearly
// offer) and answers unpaid: the purchase flow always ends as cancelled by the user, and
// queryPurchasesAsync returns only purchases that a test put in with addTestPurchase.
// Listeners are called on the calling thread, before the method returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** What the stand-in's store sells: one subscription with a monthly and a yearly offer. */
    private static final List<ProductDetails> CATALOG = Collections.singletonList(
            new ProductDetails("premium_monthly", ProductType.SUBS, Arrays.asList(
                    new ProductDetails.SubscriptionOfferDetails("premium_monthly:monthly",
                            Collections.singletonList("monthlybasic"),
                            new ProductDetails.PricingPhases(Collections.singletonList(
                                    new ProductDetails.PricingPhase("$1.99", 1_990_000L)))),
                    new ProductDetails.SubscriptionOfferDetails("premium_monthly:yearly",
                            Collections.singletonList("yearlybasic"),
                            new ProductDetails.PricingPhases(Collections.singletonList(
                                    new ProductDetails.PricingPhase("$14.99", 14_990_000L)))))));

    /** Purchases the store holds. Empty unless a test adds one. */
    private static final List<Purchase> HELD_PURCHASES = new ArrayList<>();

    /** For tests only: makes the store hold this purchase, so queryPurchasesAsync returns it. */
    public static void addTestPurchase(Purchase purchase) {
        synchronized (HELD_PURCHASES) {
            HELD_PURCHASES.add(purchase);
        }
    }

    /** For tests only: removes every purchase added with addTestPurchase. */
    public static void clearTestPurchases() {
        synchronized (HELD_PURCHASES) {
            HELD_PURCHASES.clear();
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored, whereas the real builder rejects a null context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * This succeeds at once and calls the listener before returning, whereas the real client binds
     * to the Play Store service and reports later. This stub never calls
     * onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Product details come from the fixed CATALOG rather than from Google Play, so any other
     * product id, or premium_monthly asked for with a type other than subs, is left out.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        if (!ready) {
            listener.onProductDetailsResponse(notConnected(),
                    new QueryProductDetailsResult(Collections.<ProductDetails>emptyList()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList) {
            for (ProductDetails details : CATALOG) {
                if (details.getProductId().equals(wanted.productId)
                        && details.productType.equals(wanted.productType)) {
                    found.add(details);
                }
            }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found));
    }

    /**
     * Only purchases added with addTestPurchase are returned, and only those with a product listed
     * in CATALOG under the asked type. HELD_PURCHASES is static, so all clients share it.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(notConnected(), Collections.<Purchase>emptyList());
            return;
        }
        List<Purchase> found = new ArrayList<>();
        synchronized (HELD_PURCHASES) {
            for (Purchase purchase : HELD_PURCHASES) {
                if (isOfType(purchase, params.productType)) {
                    found.add(purchase);
                }
            }
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found);
    }

    /**
     * Shows no purchase screen: the flow starts (OK is returned) and ends at once as cancelled by
     * the user, with no purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return notConnected();
        }
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            if (!offersToken(item.productDetails, item.offerToken)) {
                return result(BillingResponseCode.DEVELOPER_ERROR,
                        "Offer token does not belong to the product.");
            }
        }
        // The activity is never used. The listener runs before OK is returned, so callers see the
        // cancellation first.
        purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "The user cancelled the purchase."), null);
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            listener.onAcknowledgePurchaseResponse(notConnected());
            return;
        }
        // Acknowledging only edits the shared in-memory list. A token not added with
        // addTestPurchase gets ITEM_NOT_OWNED, and every entry holding the token is replaced.
        boolean held = false;
        synchronized (HELD_PURCHASES) {
            for (int i = 0; i < HELD_PURCHASES.size(); i++) {
                Purchase purchase = HELD_PURCHASES.get(i);
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    HELD_PURCHASES.set(i, purchase.acknowledged());
                    held = true;
                }
            }
        }
        listener.onAcknowledgePurchaseResponse(held
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase holds this token."));
    }

    private static boolean isOfType(Purchase purchase, String productType) {
        for (String productId : purchase.getProducts()) {
            for (ProductDetails details : CATALOG) {
                if (details.getProductId().equals(productId) && details.productType.equals(productType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean offersToken(ProductDetails details, String offerToken) {
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null) {
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                if (offer.getOfferToken().equals(offerToken)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BillingResult notConnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "startConnection was not called.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }
}
