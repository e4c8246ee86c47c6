package com.mivefen.app.util;

import android.widget.EditText;

/**
 * Keeps an amount field to at most maxIntegerDigits digits before the point and two after it.
 */
public class DecimalInputUtils {

    public static void filterDecimalInput(EditText editText, int maxIntegerDigits) {
        String text = editText.getText().toString();
        String result = text.startsWith(".") ? "0" + text : text;
        int point = result.indexOf('.');
        String integer = point < 0 ? result : result.substring(0, point);
        String decimals = point < 0 ? "" : result.substring(point, Math.min(result.length(), point + 3));
        if (integer.length() > maxIntegerDigits) {
            integer = integer.substring(0, maxIntegerDigits);
        }
        result = integer + decimals;
        if (!result.equals(text)) {
            editText.setText(result);
            editText.setSelection(result.length());
        }
    }
}
