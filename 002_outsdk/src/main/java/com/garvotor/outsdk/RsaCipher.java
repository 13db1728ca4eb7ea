/*
 * setKey parses DER bytes into a PublicKey, and each encrypt call uses that key with a new Cipher;
 * setKey must run first.
 */
package com.garvotor.outsdk;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA/ECB/PKCS1Padding encryption with a public key given as DER (X.509 SubjectPublicKeyInfo). */
final class RsaCipher {
    private PublicKey key;

    public void setKey(byte[] der) throws Exception {
        this.key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, this.key);
        // PKCS#1 padding caps the input at the key size in bytes minus 11, for example 245 bytes
        // for a 2048-bit key.
        return cipher.doFinal(data);
    }
}
