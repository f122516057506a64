// Stand-in for Play Billing's AcknowledgePurchaseParams (obfuscated h2.a_2).
package h2;

public final class a_2 {
    /** Read by the billing client stand-in. */
    public final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        /** The token of the purchase to acknowledge. */
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
