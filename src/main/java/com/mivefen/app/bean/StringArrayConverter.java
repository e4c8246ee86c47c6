/*
 * Splits comma-separated text into an array and joins an array back with commas.
 */
package com.mivefen.app.bean;

import android.text.TextUtils;

public class StringArrayConverter {

    public String[] splitToArray(String values) {
        // Null or empty text gives an empty array.
        if (TextUtils.isEmpty(values)) {
            return new String[0];
        } else {
            return values.split(",");
        }
    }

    public String joinToString(String[] values) {
        return values == null ? null : TextUtils.join(",", values);
    }
}
