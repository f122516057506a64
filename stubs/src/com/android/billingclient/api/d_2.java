// Stand-in for Play Billing's BillingResult (obfuscated d_2): the response code of a billing call.
package com.android.billingclient.api;

public final class d_2 {
    static final int SERVICE_DISCONNECTED = -1;
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    private final int responseCode;

    d_2(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code; 0 is OK. */
    public int b() {
        return responseCode;
    }
}
