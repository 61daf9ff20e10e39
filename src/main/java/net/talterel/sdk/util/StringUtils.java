/*
 * Static string helpers; DeviceInfo and the other helpers use isEmpty as their null-or-empty test.
 */
package net.talterel.sdk.util;

import java.util.regex.Pattern;

/**
 * 文字列ユーティリティを提供します。
 */
public final class StringUtils {
    // ----------------------------------------------
    // Static Variables
    // ----------------------------------------------
    private static final Pattern BLANK_PATTERN = Pattern.compile("^\\s*$");

    // ----------------------------------------------
    // Public static functions
    // ----------------------------------------------

    /**
     * 文字列がnullまたは空文字か否か判定します。
     *
     * @param str 対象文字列
     * @return 対象文字列がnullまたは空文字ならtrue。そうでないならfalseを返します。
     */
    public static boolean isEmpty(String str) {
        // Only length is checked, so a string of spaces is not empty.
        return str == null || str.length() == 0;
    }
}
