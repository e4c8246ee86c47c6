package com.mivefen.app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key: the Base64 body of its PEM (X.509), PKCS#1 v1.5 padding.
 */
public class RsaUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static PublicKey getPublicKey(String base64Key) throws GeneralSecurityException {
        byte[] der = Base64.decode(base64Key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * Encrypts data for the server; the result is Base64 without line breaks.
     */
    public static String encrypt(byte[] data, PublicKey key) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, data, key), Base64.NO_WRAP);
    }

    /**
     * Decrypts what the server encrypted with its private key (the IM password), as UTF-8 text.
     */
    public static String decrypt(byte[] data, PublicKey key) {
        return new String(run(Cipher.DECRYPT_MODE, data, key), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] data, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
