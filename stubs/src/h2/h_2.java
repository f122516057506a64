// Stand-in for Play Billing's ProductDetailsResponseListener (obfuscated h2.h_2).
package h2;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;

import java.util.List;

public interface h_2 {
    void onProductDetailsResponse(d_2 result, List<e_2> productDetails);
}
