package com.mivefen.app.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The index letter of a name: its first Latin letter, or the pinyin initial of its first Chinese
 * character (pinyin4j), upper case; "#" for anything else and null for an empty name.
 */
public class PinyinHelper {

    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) return null;
        char c = name.charAt(0);
        String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            c = pinyin[0].charAt(0);
        }
        String letter = String.valueOf(c).toUpperCase(Locale.ROOT);
        return letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#";
    }
}
