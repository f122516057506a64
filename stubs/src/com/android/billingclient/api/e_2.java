// Stand-in for Play Billing's ProductDetails (obfuscated e_2): the details of one product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class e_2 {
    private final String productId;
    private final String productType;

    e_2(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    /** The subscription offers: one base offer for a subscription, null for an in-app product. */
    public List<Offer> d() {
        // Offer tokens here are made up from the product id.
        return "subs".equals(productType) ? Collections.singletonList(new Offer("offer-" + productId)) : null;
    }

    /** A subscription offer. */
    public static final class Offer {
        private final String offerToken;

        Offer(String offerToken) {
            this.offerToken = offerToken;
        }

        /** The offer token. */
        public String a() {
            return offerToken;
        }
    }
}
