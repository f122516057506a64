// Stand-in for Play Billing's BillingFlowParams (obfuscated c_2) and its ProductDetailsParams (b_2).
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds the purchase flow's products as given: neither builder checks its input, whereas Play
 * Billing's builders throw when product details are missing.
 */
public final class c_2 {
    final List<b_2> products;

    private c_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private List<b_2> products;

        /** The products to buy. */
        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public c_2 a() {
            return new c_2(products);
        }
    }

    /** One product to buy: its details and, for a subscription, the offer token. */
    public static final class b_2 {
        final e_2 productDetails;
        final String offerToken;

        private b_2(e_2 productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private e_2 productDetails;
            private String offerToken;

            public Builder c(e_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails, offerToken);
            }
        }
    }
}
