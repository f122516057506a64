// Stand-in for Play Billing's BillingClient (obfuscated a_2). There is no store behind it: it
// connects at once, owns no purchases (unpaid) and every purchase flow ends cancelled by the user.
// Only a test's own recordPurchase call makes a purchase. Callbacks run on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import h2.j_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class a_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final j_2 purchasesUpdatedListener;
    // Purchases owned, by product type ("inapp", "subs")
    private final Map<String, List<Purchase>> owned = new HashMap<>();
    private boolean ready;

    private a_2(j_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** newBuilder */
    public static Builder g(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private j_2 purchasesUpdatedListener;

        /** setListener */
        public Builder c(j_2 purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /** enablePendingPurchases */
        public Builder b() {
            return this;
        }

        public a_2 a() {
            // This builds even with no listener set or pending purchases not enabled; the
            // library's build throws in both cases.
            return new a_2(purchasesUpdatedListener);
        }
    }

    /**
     * A test's own purchase: the product type's owned list gets it and the purchases-updated
     * listener is told, as after a completed purchase flow.
     */
    public void recordPurchase(String productType, Purchase purchase) {
        ownedList(productType).add(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new d_2(d_2.OK), purchases));
    }

    /** startConnection */
    public void j(final h2.d_2 stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new d_2(d_2.OK));
        });
    }

    /** isReady */
    public boolean e() {
        return ready;
    }

    /** endConnection */
    public void c() {
        ready = false;
    }

    /** isFeatureSupported: every feature is, once connected. */
    public d_2 d(String feature) {
        return new d_2(ready ? d_2.OK : d_2.SERVICE_DISCONNECTED);
    }

    /** queryPurchasesAsync: the owned purchases of the type. */
    public void i(h2.k_2 params, final h2.i_2 listener) {
        final d_2 result = d(null);
        final List<Purchase> purchases = new ArrayList<>();
        if (ready) {
            purchases.addAll(ownedList(params.productType));
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    /** queryProductDetailsAsync: details for each product asked for. */
    public void h(f_2 params, final h2.h_2 listener) {
        final d_2 result = d(null);
        final List<e_2> details = new ArrayList<>();
        if (ready) {
            for (f_2.b_2 product : params.products) {
                // Every product asked for gets details, whether or not it exists; the Play store
                // returns only the products it knows.
                details.add(new e_2(product.productId, product.productType));
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result, details));
    }

    /** launchBillingFlow: the flow starts and the user cancels it, so nothing is bought. */
    public d_2 f(Activity activity, c_2 params) {
        d_2 result = d(null);
        if (ready) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new d_2(d_2.USER_CANCELED), null));
        }
        return result;
    }

    /** acknowledgePurchase */
    public void a(h2.a_2 params, final h2.b_2 listener) {
        final d_2 result = new d_2(find(params.purchaseToken, false));
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** consumeAsync: a consumed purchase is no longer owned. */
    public void b(final h2.e_2 params, final h2.f_2 listener) {
        final d_2 result = new d_2(find(params.purchaseToken, true));
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    private List<Purchase> ownedList(String productType) {
        return owned.computeIfAbsent(productType, type -> new ArrayList<>());
    }

    /** The response code for a call on the owned purchase with this token, removing it if asked. */
    private int find(String purchaseToken, boolean remove) {
        if (!ready) {
            return d_2.SERVICE_DISCONNECTED;
        }
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.c().equals(purchaseToken)) {
                    if (remove) {
                        purchases.remove(purchase);
                    }
                    return d_2.OK;
                }
            }
        }
        return d_2.ITEM_NOT_OWNED;
    }
}
