/*
 * Cuts a name down to at most two characters after trimming: if it contains Chinese or a digit it
 * keeps the last two characters, otherwise the first two, and a null or empty name gives "". For
 * example, a trimmed seven-character name keeps its characters 6 and 7 in the first case and 1 and
 * 2 in the second.
 */
package com.mivefen.app.module.home.contact;

import android.text.TextUtils;

import com.mivefen.app.util.RegexUtils;

public class ContactNameHelper {

    public static String abbreviate(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        boolean containsChinese;
        boolean containsDigit;
        containsChinese = RegexUtils.containsChinese(name);
        containsDigit = RegexUtils.containsDigit(name);


        String trimmedName;
        trimmedName = name.trim();
        if (containsChinese || containsDigit) {
            if (trimmedName.length() > 2) {
                trimmedName = trimmedName.substring(trimmedName.length() - 2);
            }
        } else {
            if (trimmedName.length() > 2) {
                trimmedName = trimmedName.substring(0, 2);
            }
        }
        return trimmedName;
    }
}
