/*
 * Turns a string into the 32-digit lowercase hex of its MD5 digest, as DeviceInfo.sign uses.
 */
package com.garvotor.outsdk;

import java.security.MessageDigest;

public final class Md5Util {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes; null counts as "".
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((str == null ? "" : str).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Each byte gives two hex digits, high nibble first; masking with 0xF drops the
                // sign, so byte -1 gives "ff" and 10 gives "0a".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure returns "" instead of throwing.
            Logger.error();
            return "";
        }
    }
}
