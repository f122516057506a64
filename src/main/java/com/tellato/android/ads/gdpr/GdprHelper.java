package com.tellato.android.ads.gdpr;

import android.app.Activity;
import android.content.Intent;

import com.tellato.gallery_library.helpers.Preferences;

/**
 * Asks for ads consent and the user's age once. When both are already stored the callback runs at
 * once; otherwise GdprActivity is started for result with request code 1, and the caller goes on
 * in onActivityResult when it returns RESULT_OK.
 */
public final class GdprHelper {

    static final String PREFS = "prefs-global-ads-key";
    static final String KEY_CONSENT = "gdpr_consent";
    static final String KEY_AGE = "gdpr_age";

    public interface ConsentCallback {
        void afterConsentAction();
    }

    private GdprHelper() {
    }

    public static void consetnAgeAsk(Activity activity, ConsentCallback consentCallback) {
        // Only the age is checked. Consent is stored alongside it in answer(), whether the user
        // agreed or not.
        if (Preferences.getString(activity, KEY_AGE, null, PREFS) != null) {
            consentCallback.afterConsentAction();
        } else {
            // The caller's onActivityResult must test for request code 1.
            activity.startActivityForResult(new Intent(activity, GdprActivity.class), 1);
        }
    }
}
