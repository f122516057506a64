package com.jalbeza.lw.videowallpaper.iab;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature: the store signs the purchase data (its JSON) with the app's
 * private key using SHA1withRSA; the app holds the matching public key, Base64 encoded (X.509).
 */
public class Security {

    private static final String TAG = "IABUtil/Security";

    /**
     * True only when the signature is a valid signature of signedData under the given key. An
     * empty key, data or signature, a key that does not decode, or a wrong signature gives false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            // The algorithm must match the one the store signs with.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is verified as its UTF-8 bytes, so the purchase JSON must be passed exactly
            // as received.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Purchase verification failed.", e);
            return false;
        }
    }
}
