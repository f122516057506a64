// Stand-in for Play Billing's ConsumeParams (obfuscated h2.e_2).
package h2;

public final class e_2 {
    /** Read by the billing client stand-in. */
    public final String purchaseToken;

    private e_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        /** The token of the purchase to consume. */
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public e_2 a() {
            return new e_2(purchaseToken);
        }
    }
}
