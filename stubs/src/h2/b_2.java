// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (obfuscated h2.b_2).
package h2;

public interface b_2 {
    void onAcknowledgePurchaseResponse(com.android.billingclient.api.d_2 result);
}
