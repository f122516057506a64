// Stand-in for Play Billing's PurchasesResponseListener (obfuscated h2.i_2).
package h2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface i_2 {
    void onQueryPurchasesResponse(d_2 result, List<Purchase> purchases);
}
