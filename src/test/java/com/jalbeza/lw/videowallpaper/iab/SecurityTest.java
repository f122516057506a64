/*
 * Verifies purchase signature checking with a freshly generated 2048-bit RSA key pair. Data signed
 * with SHA1withRSA by the private key must pass against the Base64 public key, while altered data
 * or an empty key must fail.
 */
package com.jalbeza.lw.videowallpaper.iab;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void acceptsOnlyPurchasesSignedWithTheKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // The X.509 bytes of the public key are encoded with NO_WRAP, so the key is one Base64
        // string with no line breaks.
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"noads\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(publicKey, data, signature));
        // Changing the product id alters the signed bytes, so the same signature must no longer
        // verify.
        assertFalse(Security.verifyPurchase(publicKey, data.replace("noads", "other"), signature));
        // An empty key must give false rather than an exception, since assertFalse needs a
        // returned value.
        assertFalse(Security.verifyPurchase("", data, signature));
    }
}
