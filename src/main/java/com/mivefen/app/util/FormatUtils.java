package com.mivefen.app.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    private static final String DIGITS = "零一二三四五六七八九";
    private static final String UNITS = "十百千";

    public static String formatCalendar(Calendar calendar, String pattern) {
        return formatDate(calendar.getTime(), pattern);
    }

    public static String formatTimestamp(long time, String pattern) {
        return formatDate(new Date(time), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Bytes as B, KB, MB or GB with at most one decimal, e.g. 1536 -> "1.5KB".
     */
    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#").format(value) + units[unit];
    }

    /**
     * An amount in yuan as currency text, e.g. "1234.5" -> "¥1,234.50".
     */
    public static String formatCurrency(String amount) {
        return NumberFormat.getCurrencyInstance(Locale.CHINA).format(new BigDecimal(amount));
    }

    /**
     * A count in Chinese numerals (0 to 9999), e.g. 12 -> "十二", 105 -> "一百零五".
     */
    public static String toChineseNumeral(int number) {
        if (number < 10) return String.valueOf(DIGITS.charAt(number));
        if (number < 20) return "十" + (number % 10 == 0 ? "" : DIGITS.charAt(number % 10));
        StringBuilder text = new StringBuilder();
        String digits = String.valueOf(number);
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            int place = digits.length() - 1 - i;
            if (digit == 0) {
                if (text.charAt(text.length() - 1) != '零') text.append('零');
            } else {
                text.append(DIGITS.charAt(digit));
                if (place > 0) text.append(UNITS.charAt(place - 1));
            }
        }
        while (text.charAt(text.length() - 1) == '零') text.setLength(text.length() - 1);
        return text.toString();
    }
}
