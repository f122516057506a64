// Stand-in for Play Billing's PurchasesUpdatedListener (obfuscated h2.j_2).
package h2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface j_2 {
    void onPurchasesUpdated(d_2 result, List<Purchase> purchases);
}
