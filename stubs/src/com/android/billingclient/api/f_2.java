// Stand-in for Play Billing's QueryProductDetailsParams (obfuscated f_2) and its Product (b_2).
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds the queried products as given: nothing checks them, whereas Play Billing's builders throw
 * on an empty list or mixed product types.
 */
public final class f_2 {
    final List<b_2> products;

    private f_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private List<b_2> products;

        /** The products to query. */
        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public f_2 a() {
            return new f_2(products);
        }
    }

    /** One product to query: its id and type ("inapp" or "subs"). */
    public static final class b_2 {
        final String productId;
        final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}
