/*
 * Produces the text lists that picker wheels show: years, months and days with 年, 月 or 日 appended,
 * years spelled in Chinese numerals, and lunar month and day names. Leap-month data comes from
 * LunarCalendar, which the three int methods only pass through.
 */
package com.mivefen.app.widget.picker;

import java.util.ArrayList;

/**
 * Wheel texts for WheelTime and the lunar month lengths they need.
 */
public class LunarCalendarData {
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String NUMBERS = "〇一二三四五六七八九十";

    /**
     * Both bounds are inclusive, and a from above to gives an empty list, here and in months and
     * days.
     */
    public static ArrayList<String> years(int from, int to) {
        ArrayList<String> list = new ArrayList<>();
        for (int y = from; y <= to; y++) list.add(y + "年");
        return list;
    }

    /** Years written in Chinese numerals, e.g. 二〇二〇年. */
    public static ArrayList<String> yearTexts(int from, int to) {
        ArrayList<String> list = new ArrayList<>();
        for (int y = from; y <= to; y++) {
            StringBuilder text = new StringBuilder();
            // Each digit indexes NUMBERS, so 2020 gives 二〇二〇; years must be non-negative.
            for (char c : String.valueOf(y).toCharArray()) text.append(NUMBERS.charAt(c - '0'));
            list.add(text.append('年').toString());
        }
        return list;
    }

    public static ArrayList<String> months(int from, int to) {
        ArrayList<String> list = new ArrayList<>();
        for (int m = from; m <= to; m++) list.add(m + "月");
        return list;
    }

    public static ArrayList<String> days(int from, int to) {
        ArrayList<String> list = new ArrayList<>();
        for (int d = from; d <= to; d++) list.add(d + "日");
        return list;
    }

    /** The months of a lunar year, its leap month right after the regular one. */
    public static ArrayList<String> lunarMonths(int year) {
        ArrayList<String> list = new ArrayList<>();
        int leap = leapMonth(year);
        for (int m = 1; m <= 12; m++) {
            list.add(MONTHS[m - 1]);
            // With leap 4 the list runs 四月, 闰四月, 五月; a leap value outside 1-12 adds no entry.
            if (m == leap) list.add("闰" + MONTHS[m - 1]);
        }
        return list;
    }

    /** 初一 to the given number of days. */
    public static ArrayList<String> lunarDays(int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int d = 1; d <= count; d++) {
            // The tens digit picks 初, 十 or 廿 and the units digit its numeral, so 3 gives 初三, 15
            // gives 十五 and 21 gives 廿一. Whole tens are special-cased because their units digit
            // would give 〇.
            list.add(d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十" : "初十廿".charAt(d / 10) + NUMBERS.substring(d % 10, d % 10 + 1));
        }
        return list;
    }

    public static int leapMonth(int year) {
        return LunarCalendar.leapMonth(year);
    }

    public static int leapMonthDays(int year) {
        return LunarCalendar.leapMonthDays(year);
    }

    /** Days of the regular lunar month (1-12). */
    public static int lunarMonthDays(int year, int month) {
        return LunarCalendar.monthDays(year, month);
    }
}
