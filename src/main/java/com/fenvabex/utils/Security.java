/*
 * verifyPurchase turns the Base64 X.509 public key into an RSA key through generatePublicKey, then
 * checks a SHA1withRSA signature over the UTF-8 bytes of the signed data. Empty data, an empty
 * signature, a mismatch or a signature that isn't valid Base64 all give false. A key that can't be
 * decoded throws IOException instead, so the caller has to handle a bad key apart from a bad
 * purchase.
 */
package com.fenvabex.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed with the private key that matches the app's public key.
 */
public class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        // Returns before the key is parsed, so a bad key only throws when both strings are
        // present.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtils.D("Signature verification failed: " + e);
            return false;
        }
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Invalid public key: " + e, e);
        }
    }
}
