/*
 * Small regex checks for Chinese characters, digits and space characters.
 */
package com.mivefen.app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Also matches Unicode space separators that \s misses, such as the no-break space U+00A0.
     */
    public static final Pattern SPACE_PATTERN = Pattern.compile("\\s|\\p{javaSpaceChar}");

    public static boolean containsChinese(String s) {
        // Covers the CJK range U+4E00 to U+9FA5; find succeeds on one such character anywhere in
        // the string.
        Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = chinesePattern.matcher(s);
        return matcher.find();
    }

    public static boolean containsDigit(String s) {
        Pattern digitPattern = Pattern.compile(".*\\d+.*");
        Matcher matcher = digitPattern.matcher(s);
        return matcher.matches();
    }
}
