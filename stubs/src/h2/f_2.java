// Stand-in for Play Billing's ConsumeResponseListener (obfuscated h2.f_2).
package h2;

public interface f_2 {
    void onConsumeResponse(com.android.billingclient.api.d_2 result, String purchaseToken);
}
