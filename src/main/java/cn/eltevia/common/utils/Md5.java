/*
 * Turns a string into its MD5 hash written as hex text.
 */
package cn.eltevia.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    /**
     * The MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5(String string) {
        try {
            // Java requires every platform to support both MD5 and UTF-8, so the catch below only
            // turns a checked exception into an unchecked one.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff treats the byte as unsigned, so -1 prints as ff. The %02x
                // format keeps the leading zero, so 10 prints as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
