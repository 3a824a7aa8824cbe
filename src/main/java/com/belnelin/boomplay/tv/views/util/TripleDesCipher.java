/*
 * Encrypts a string with Triple DES under a fixed key string and returns the ciphertext as Base64
 * text via Base642. padKeyBytes fits that key to the 24 bytes DESede needs.
 */
package com.belnelin.boomplay.tv.views.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {
    public static String encryptDesEde(String content) {

        // Uses the platform default charset and sits outside the try, so null content throws
        // instead of returning null.
        byte[] desplain = content.getBytes();
        String corpid = "YOUR_DESEDE_KEY";
        SecretKeySpec key;
        try {
            key = new SecretKeySpec(padKeyBytes(corpid), "DESede");
            // Mode and padding are left to the provider's defaults.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryResult = cipher.doFinal(desplain);

            return Base642.encode(encryResult);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure is printed, and the caller receives null.
        return null;

    }

    /**
     * Copies the key's UTF-8 bytes into a zero-filled 24-byte array: a 10-byte key leaves bytes
     * 10–23 zero, and a longer key is cut to its first 24 bytes.
     */
    public static byte[] padKeyBytes(String keystring) throws UnsupportedEncodingException {
        byte[] rep = new byte[24];
        byte[] keybytes = keystring.getBytes("UTF-8");
        if (24 > keybytes.length) {
            System.arraycopy(keybytes, 0, rep, 0, keybytes.length);
        } else {
            System.arraycopy(keybytes, 0, rep, 0, 24);

        }
        return rep;
    }
}
