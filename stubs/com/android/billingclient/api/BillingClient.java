// Stand-in for Google Play Billing's BillingClient (a billing service, not to be had here). No Play Store
// stands behind it: it answers unpaid, the user closing every purchase sheet; only code among the tests
// sets paidForTests, and then each purchase succeeds. The purchases made are kept in memory, for this
// process's run, as the user's account would keep them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Set by tests alone: purchases then succeed instead of being cancelled. */
    public static volatile boolean paidForTests;

    /** The purchases that the user owns, each as the fields of its JSON. */
    private static final List<Map<String, Object>> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each option set here is dropped in this stub: pending purchases, reconnection, external
         * offers, and alternative or user-choice billing change nothing. Play Billing's builder
         * passes them on to the client it builds.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder enableExternalOffer() {
            return this;
        }

        public Builder enableAlternativeBillingOnly() {
            return this;
        }

        public Builder enableUserChoiceBilling(UserChoiceBillingListener userChoiceBillingListener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * This stub connects at once and calls the listener before returning, unlike Play Billing,
     * which binds to the Play Store service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** Every product asked for is found, with the type it was asked for as. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        // Play Billing returns details only for products set up for the app, but this stub makes a
        // detail for any id, so every productId given is found.
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(details, new ArrayList<>()));
    }

    /** Shows the purchase sheet; what the user did there reaches the listener later, on the main thread. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen opens and the activity goes unused, unlike Play Billing. The outcome
        // is posted to the main looper, so the listener runs only when that looper is idled.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!paidForTests) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The user closed the purchase sheet."), null);
                return;
            }
            if (params.subscriptionUpdateParams != null) {
                owned.remove(ownedPurchase(params.subscriptionUpdateParams.oldPurchaseToken));
            }
            List<Purchase> purchases = new ArrayList<>();
            for (BillingFlowParams.ProductDetailsParams product : params.productDetailsParamsList) {
                Map<String, Object> fields = new HashMap<>();
                fields.put("productId", product.productDetails.getProductId());
                fields.put("productType", product.productDetails.getProductType());
                fields.put("purchaseToken", UUID.randomUUID().toString());
                fields.put("purchaseTime", System.currentTimeMillis());
                fields.put("purchaseState", Purchase.PurchaseState.PURCHASED);
                fields.put("acknowledged", false);
                fields.put("obfuscatedAccountId", params.obfuscatedAccountId);
                fields.put("obfuscatedProfileId", params.obfuscatedProfileId);
                owned.add(fields);
                purchases.add(toPurchase(fields));
            }
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Map<String, Object> fields : owned) {
            if (fields.get("productType").equals(params.productType)) {
                purchases.add(toPurchase(fields));
            }
        }
        purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Map<String, Object> fields = ownedPurchase(params.purchaseToken);
        owned.remove(fields);
        consumeListener.onConsumeResponse(ownedResult(fields), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener acknowledgeListener) {
        Map<String, Object> fields = ownedPurchase(params.purchaseToken);
        if (fields != null) {
            fields.put("acknowledged", true);
        }
        acknowledgeListener.onAcknowledgePurchaseResponse(ownedResult(fields));
    }

    /** No purchase here waits for the user to act on a message. */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener messageListener) {
        messageListener.onInAppMessageResponse(new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED, null));
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private static BillingResult ownedResult(Map<String, Object> fields) {
        return fields != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "The user owns no purchase with this token.");
    }

    private static Map<String, Object> ownedPurchase(String purchaseToken) {
        for (Map<String, Object> fields : owned) {
            if (fields.get("purchaseToken").equals(purchaseToken)) {
                return fields;
            }
        }
        return null;
    }

    /** The purchase's JSON, signed with its own digest, as no Play key is to be had here. */
    private static Purchase toPurchase(Map<String, Object> fields) {
        String json = new JSONObject(fields).toString();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.getEncoder().encodeToString(digest));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
