// Stand-in for Play Billing's BillingClientStateListener (obfuscated h2.d_2).
package h2;

public interface d_2 {
    void onBillingSetupFinished(com.android.billingclient.api.d_2 result);

    void onBillingServiceDisconnected();
}
