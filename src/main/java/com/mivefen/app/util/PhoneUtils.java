/*
 * Checks a string against a mobile number pattern.
 */
package com.mivefen.app.util;

import java.util.regex.Pattern;

/**
 * 电话相关的工具类
 */

public class PhoneUtils {
    /**
     * 验证手机号是否符合规定
     */
    public static boolean isValidPhone(String mobile) {
        // Accepts an optional +86 or 0086 prefix, then 1 and exactly ten more digits. The match
        // must cover the whole string.
        return matchesPattern("^(?:\\+86|0086)?1\\d{10}$", mobile);
    }

    private static boolean matchesPattern(String pattern, String string) {
        return Pattern.matches(pattern, string);
    }
}
