// Stand-in for Play Billing's QueryPurchasesParams (obfuscated h2.k_2).
package h2;

public final class k_2 {
    /** Read by the billing client stand-in. */
    public final String productType;

    private k_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        /** The product type to query: "inapp" or "subs". */
        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public k_2 a() {
            return new k_2(productType);
        }
    }
}
