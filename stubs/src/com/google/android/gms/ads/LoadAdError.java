// Stand-in for Google Mobile Ads' LoadAdError: why an ad failed to load. There is no ad network
// here: every load fills unless the system property ads.nofill=true asks for no fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error every load meets: no fill (code 3) when ads.nofill is set, else none (null). */
    public static LoadAdError fromSetting() {
        return Boolean.getBoolean("ads.nofill") ? new LoadAdError(3, "No fill.") : null;
    }
}
