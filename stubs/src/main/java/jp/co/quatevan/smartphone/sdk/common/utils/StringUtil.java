/*
 * Stand-in for QuateVan's common library (not the vendor's code): string checks.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

public class StringUtil {

    /** @return true for null or "" */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
