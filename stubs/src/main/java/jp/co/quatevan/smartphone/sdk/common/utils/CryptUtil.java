/*
 * Stand-in for QuateVan's common library (not the vendor's code): MD5 digest.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptUtil {

    /** @return the lowercase hex MD5 of value's UTF-8 bytes, or "" for null */
    public static String md5(String value) {
        if (value == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
