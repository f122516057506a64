package com.jalbeza.lw.videowallpaper.iab;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.google.common.collect.ImmutableList;

import h2.b_2;
import h2.f_2;
import h2.h_2;
import h2.i_2;
import h2.j_2;
import h2.k_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to it
 * through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements j_2 {

    private static final String TAG = "BillingManager";
    /**
     * Held in mBillingClientResponseCode until the first setup callback arrives.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;

    // Billing client
    private a_2 mBillingClient;
    // Connection state of the play services
    private boolean mIsServiceConnected;
    // The Activity parent owner of the Manager
    private Activity mActivity;
    // The list of SKU details
    private Map<String, e_2> skuDetailsMap = new HashMap<>();
    /**
     * Purchases that passed the signature check, or the whole list from the last successful query.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();

    // A reference to BillingUpdatesListener
    private BillingUpdatesListener mBillingUpdatesListener;
    // Public key for RSA Encryption
    private String mBase64EncodedPublicKey;
    // Response Code for onBillingSetupFinished
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;


    private b_2 acknowledgePurchaseResponseListener;
    // The temporary set of tokens to be consume
    private Set<String> mTokensToBeConsumed;

    private Purchase tempPurchase;
    private boolean consume = false;
    private f_2 onConsumeListener;

    public void initiatePurchaseFlow(Activity activity, String skuId, String billingType) {
        initiatePurchaseFlow(activity, skuId, null, billingType);
    }

    /**
     * Start a purchase flow
     */
    private void initiatePurchaseFlow(final Activity activity, final String skuId,
            final ArrayList<String> oldSkus, final String billingType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow. Sku: " + skuId);
                ImmutableList<c_2.b_2> productList;
                e_2 skuDetails = skuDetailsMap.get(skuId);

                // No flow starts and no callback fires when skuId has no entry in skuDetailsMap,
                // so callers must fill that map (through getSkuDetailsMap) before buying.
                if (skuDetails != null) {
                    // Any billingType other than "inapp" takes the offer-token path, and a null
                    // billingType throws NullPointerException here.
                    if (billingType.equals("inapp")) {
                        productList = ImmutableList.of(
                                c_2.b_2.a().c(skuDetails).a()
                        );
                    } else {
                        // Only the first entry of skuDetails.d() supplies the offer token; any
                        // further entries are ignored for subscription purchases.
                        String offerToken = skuDetails.d().get(0).a();
                        productList = ImmutableList.of(c_2.b_2.a().c(skuDetails).b(offerToken).a());
                    }

                    c_2 flowParams = c_2.a().b(productList).a();
                    mBillingClient.f(activity, flowParams);
                }
            }
        });
    }

    public BillingManager(Activity activity, final String base64PublicKey,
            final BillingUpdatesListener updatesListener) {
        Log.d(TAG, "Creating Billing client.");
        mBase64EncodedPublicKey = base64PublicKey;
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = a_2.g(mActivity).c(this)
                .b()
                .a();

        // Listeners are created before connecting so that acknowledge and consume requests made
        // from the first callbacks find them set.
        setupConsumeListener();
        Log.d(TAG, "Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called once setup
        // completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                if (mBillingUpdatesListener != null) {
                    // The initial purchase query runs only when a listener is present at setup
                    // time.
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    queryPurchases();
                }
            }
        });

    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(d_2 result, List<Purchase> purchases) {
        Log.d(TAG, "onPurchasesUpdated");
        int responseCode = result.b();
        if (result.b() == 0) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            if (mBillingUpdatesListener != null) {
                // The listener receives the full list, including purchases that handlePurchase
                // rejected for a bad signature.
                mBillingUpdatesListener.onPurchasesUpdated(purchases, responseCode);
                Log.d(TAG, "onPurchasesUpdated, billing ok");
            }
        } else {
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onPurchasesUpdated(purchases, responseCode);
                Log.d(TAG, "onPurchasesUpdated result: " + responseCode);
            }
        }
    }

    /**
     * Send purchase tokens to server to acknowledge or consume depending on the purchase status
     * after validating signature is valid. This signature part is optional. You may skip it if you
     * decide to authenticate your user through the server to provide certain entitlement.
     */
    private void handlePurchase(Purchase purchase) {

        // This signature is used to verify the validity of the receipt and not used for determining
        // the state of the purchase.
        // Purchase is invalid if the signature is invalid
        if (!CMTools.isCMTestDevice(mActivity)
                &&  !verifyValidSignature(purchase.a(), purchase.d())) {
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        Log.d(TAG, "Got a verified purchase: " + purchase);

        // There is no duplicate check; repeated updates can add the same purchase again until a
        // query replaces the list.
        mPurchases.add(purchase);
    }

    /**
     * Handle a result from querying of purchases and report an updated list
     */
    private void onQueryPurchasesFinished(d_2 result, List<Purchase> purchases) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.b() != 0) {
            Log.w(TAG, "Billing client was null or result code (" + result.b()
                    + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");
        // Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();
        // The cache is replaced as a whole and these purchases are not signature-checked, unlike
        // those from onPurchasesUpdated.
        mPurchases.addAll(purchases);
        // 0 is passed directly because this line is reached only when result.b() was 0.
        mBillingUpdatesListener.onQueryInventoryCompleted(0, purchases);
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(mBase64EncodedPublicKey, signedData, signature);
        } catch (Exception e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            // Any exception during verification counts as an invalid signature.
            return false;
        }
    }


    public void acknowledgePurchase(final Purchase purchase) {
        if (acknowledgePurchaseResponseListener != null) {

            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    consume = false;
                    h2.a_2 acknowledgePurchaseParams =
                            h2.a_2
                            .b()
                            .b(purchase.c())
                            .a();

                    mBillingClient.a(acknowledgePurchaseParams,
                            acknowledgePurchaseResponseListener);
                }
            });
        }
    }


    public void acknowledgePurchaseAndConsume(final Purchase purchase) {
        if (acknowledgePurchaseResponseListener != null) {
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    // Only one acknowledge-and-consume is tracked at a time; a later call
                    // overwrites tempPurchase and the flag before the earlier acknowledgement
                    // returns.
                    consume = true;
                    tempPurchase = purchase;
                    h2.a_2 acknowledgePurchaseParams =
                            h2.a_2
                                    .b()
                                    .b(purchase.c())
                                    .a();

                    mBillingClient.a(acknowledgePurchaseParams,
                            acknowledgePurchaseResponseListener);
                }
            });
        }
    }

    public boolean areSubscriptionsSupported() {
        // Only 0 counts as supported; this runs synchronously on the current thread.
        final int responseCode = mBillingClient.d("subscriptions").b();
        if (responseCode != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == 0;
    }

    public boolean checkPurchase(String sku) {
        for (int i = 0; i < mPurchases.size(); i++) {
            // Only the first entry of b() is compared, so a purchase is matched only by its first
            // element.
            if (mPurchases.get(i).b().get(0).equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only logs the cached count; consumeAllPurchasesDebug is the variant that sends consume
     * requests.
     */
    public void consumeAllPurchases() {
        Log.d(TAG, "Purchase list: " + mPurchases.size());
    }

    public void consumeAllPurchasesDebug() {
        Log.d(TAG, "Purchase list: " + mPurchases.size());
        for (Purchase purchase : mPurchases) {
            Log.d(TAG, "Trying to consume purchase: " + purchase.b());
            consumeAsync(purchase);
        }
    }

    public void consumeAsync(final Purchase purchase) {
        // Clearing the flag stops a later acknowledgement callback from consuming tempPurchase a
        // second time.
        consume = false;
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchase.c())) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }

        // After stop() this listener is null and nothing is sent until resume() recreates it.
        if (onConsumeListener != null) {
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    h2.e_2 consumeParams = h2.e_2
                            .b()
                            .b(purchase.c())
                            .a();

                    mBillingClient.b(consumeParams, onConsumeListener);
                }
            });
        }
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        // The client is released only when e() returns true; otherwise mBillingClient stays set.
        if (mBillingClient != null && mBillingClient.e()) {
            mBillingClient.c();
            mIsServiceConnected = false;
            mBillingClient = null;
        }
    }

    /**
     * Returns the value Billing client response code or BILLING_MANAGER_NOT_INITIALIZED if the
     * client connection response was not received yet.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Returns the live map, not a copy; changes made by callers are what initiatePurchaseFlow
     * reads.
     */
    public Map<String, e_2> getSkuDetailsMap() {
        return skuDetailsMap;
    }

    public a_2 getmBillingClient() {
        return mBillingClient;
    }

    public BillingUpdatesListener getmBillingUpdatesListener() {
        return mBillingUpdatesListener;
    }


    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Querying purchases that were made outside of the app.
                List<Purchase> savedList=new ArrayList<>();
                // Measured before both queries are issued, so the first log shows only the time
                // spent issuing the inapp call.
                long time = System.currentTimeMillis();
                mBillingClient.i(k_2.a().b("inapp").a(), new i_2() {
                    @Override
                    public void onQueryPurchasesResponse(d_2 result, List<Purchase> list) {
                        if (result.b() == 0) {
                            Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                        } else {
                            Log.w(TAG, "queryPurchases() got an error response code: " + result.b());
                        }
                        // Only subscription purchases already placed in savedList when this
                        // callback runs are merged into the reported list.
                        list.addAll(savedList);
                        // A non-zero result here makes onQueryPurchasesFinished quit, so
                        // subscription results are dropped along with the inapp ones.
                        onQueryPurchasesFinished(result, list);

                    }
                });

                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");
                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {

                    mBillingClient.i(k_2.a().b("subs").a(), new i_2() {
                        @Override
                        public void onQueryPurchasesResponse(d_2 result, List<Purchase> list) {
                            try {
                                Log.i(TAG, "Querying purchases and subscriptions elapsed time: "
                                        + (System.currentTimeMillis() - time) + "ms");
                                Log.i(TAG, "Querying subscriptions result code: " + result.b()
                                        + " res: " + list.size());
                            } catch (Exception e) {
                                Log.e(TAG, "error", e);
                            }

                            if (result.b() == 0) {
                                // Subscription purchases reach mPurchases only through the inapp
                                // callback's merge, never directly.
                                savedList.addAll(list);
                            } else {
                                Log.e(TAG, "Got an error response trying to query subscription "
                                        + "purchases");
                            }
                        }
                    });

                }
            }
        });
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
            final h_2 listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below


        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                List<com.android.billingclient.api.f_2.b_2> productList = new ArrayList<>();
                for(String productName:skuList){
                    productList.add(com.android.billingclient.api.f_2.b_2
                            .a()
                            .b(productName)
                            .c(itemType)
                            .a());
                }
                com.android.billingclient.api.f_2 params = com.android.billingclient.api.f_2.a()
                        .b(productList)
                        .a();
                // When the client is gone the listener is never called; the flag is cleared so the
                // next request tries to connect again.
                if(mBillingClient!=null) {
                    mBillingClient.h(params, new h_2() {
                        @Override
                        public void onProductDetailsResponse(d_2 result,
                                List<e_2> list) {
                            listener.onProductDetailsResponse(result, list);
                        }
                    });
                }else{
                    mIsServiceConnected=false;
                }
            }
        };
        executeServiceRequest(queryRequest);
    }

    public void resume(){
        // Recreates the listeners that stop() cleared; mBillingUpdatesListener must be set again
        // through its setter.
        setupConsumeListener();
    }
    public void setmBillingUpdatesListener(BillingUpdatesListener mBillingUpdatesListener) {
        this.mBillingUpdatesListener = mBillingUpdatesListener;
    }

    public void setupConsumeListener() {
        acknowledgePurchaseResponseListener = new b_2() {
            @Override
            public void onAcknowledgePurchaseResponse(d_2 result) {
                CMLog.d(TAG, "Acknowledge purchase finished: " + result.b());
                // The flag is read when the callback arrives, not when the request was sent, and
                // the consume is chained whatever the acknowledgement result was.
                if (consume) {
                    consumeAsync(tempPurchase);
                }
            }
        };

        onConsumeListener = new f_2() {
            @Override
            public void onConsumeResponse(d_2 result, String purchaseToken) {
                // Non-zero consume results are ignored and leave the cache unchanged.
                if (result.b() == 0) {
                    List<Purchase> itemsToRemove=new ArrayList<>();
                    for(Purchase purchase:mPurchases){
                        // Every cached purchase with this token is removed, but the listener is
                        // told only about the first match, and it is told before removal.
                        if(purchase.c().equals(purchaseToken)){
                            itemsToRemove.add(purchase);
                        }
                    }
                    if(!itemsToRemove.isEmpty()) {
                        mBillingUpdatesListener.onConsumeFinished(itemsToRemove.get(0), result);
                        mPurchases.removeAll(itemsToRemove);
                    }
                }
            }
        };
    }

    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.j(new h2.d_2() {
            @Override
            public void onBillingSetupFinished(d_2 result) {
                Log.d(TAG, "Setup finished. Response code: " + result.b());

                // Only a result of 0 marks the service connected and runs the pending request; on
                // any other result the runnable is dropped without notice.
                if (result.b() == 0) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // The code is stored after executeOnSuccess runs, so inside that runnable
                // getBillingClientResponseCode still returns the previous value, which is -1 on
                // the first setup.
                mBillingClientResponseCode = result.b();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes; the next executeServiceRequest reconnects.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Checks if there is a valid connection to Google Play and if not, it tries to connect.
     * When connection is established, it executes the given runnable.
     */
    private void executeServiceRequest(Runnable runnable) {
        // There is no request queue: each request made while disconnected starts its own
        // connection attempt and runs only if that attempt reports 0.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    public void stop(){
        // The acknowledgement listener is kept, so acknowledgements still chain consumes, but
        // their results go to a null consume listener and are skipped.
        onConsumeListener = null;
        mBillingUpdatesListener = null;
    }

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {

        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases, int responseCode);

        void onQueryInventoryCompleted(int responseCode, List<Purchase> purchaseList);

        void onConsumeFinished(Purchase purchase, d_2 result);

    }

    public interface ServiceConnectedListener {

        void onServiceConnected(d_2 result);

    }
}
