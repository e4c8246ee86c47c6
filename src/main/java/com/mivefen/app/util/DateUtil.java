package com.mivefen.app.util;

import android.content.Context;

import com.mivefen.app.widget.month.MCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates of the month calendars. MCalendar months run 1 to 12, Calendar months 0 to 11. Weeks start
 * on Sunday: a month grid is the days of the month padded with the end of the month before (start
 * offset) and the start of the month after (end offset) to whole weeks.
 */
public class DateUtil {
    private static MCalendar today;
    private static int minYear, minMonth, maxYear, maxMonth;

    static {
        init();
    }

    /**
     * Takes today's date anew.
     */
    public static void init() {
        today = toMCalendar(System.currentTimeMillis());
        today.setCurrentDay(true);
    }

    /**
     * Today's date; the pickable range runs from this month through the same month a year on.
     */
    public static void initDateRange() {
        init();
        minYear = today.getYear();
        minMonth = today.getMonth();
        maxYear = minYear + 1;
        maxMonth = minMonth;
    }

    public static MCalendar getToday() {
        return today;
    }

    public static Calendar getTodayCalendar() {
        return startOfDay(Calendar.getInstance());
    }

    /**
     * Midnight of the given day; month is 0-based.
     */
    public static Calendar createCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * The last millisecond of the calendar's day, so a picked deadline covers the whole day.
     */
    public static Calendar toSelectedCalendar(Calendar calendar) {
        startOfDay(calendar).add(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar;
    }

    public static MCalendar toMCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return toMCalendar(calendar);
    }

    public static MCalendar toMCalendar(Calendar calendar) {
        return new MCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static Calendar toCalendar(MCalendar calendar) {
        return createCalendar(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
    }

    /**
     * One field of the date as a number, pattern as in SimpleDateFormat, e.g. "MM" -> 3.
     */
    public static int getDateField(String pattern, Date date) {
        return Integer.parseInt(new SimpleDateFormat(pattern, Locale.getDefault()).format(date));
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getMinYear() {
        return minYear;
    }

    public static int getMinMonth() {
        return minMonth;
    }

    public static int getMaxYear() {
        return maxYear;
    }

    public static int getMaxMonth() {
        return maxMonth;
    }

    public static boolean isInRange(MCalendar calendar, int minYear, int minMonth, int maxYear, int maxMonth) {
        int month = calendar.getYear() * 12 + calendar.getMonth();
        return month >= minYear * 12 + minMonth && month <= maxYear * 12 + maxMonth;
    }

    public static int getMonthDaysCount(int year, int month) {
        return createCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days of the month before that fill the first week (0 when the month starts on a Sunday).
     */
    public static int getMonthStartOffset(int year, int month) {
        return createCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * Days of the month after that fill the last week.
     */
    public static int getMonthEndOffset(int year, int month) {
        return (7 - (getMonthStartOffset(year, month) + getMonthDaysCount(year, month)) % 7) % 7;
    }

    public static int getMonthRowCount(int year, int month) {
        return (getMonthStartOffset(year, month) + getMonthDaysCount(year, month) + getMonthEndOffset(year, month)) / 7;
    }

    /**
     * The month's grid in whole weeks; days of the month are marked currentMonth, today currentDay.
     */
    public static List<MCalendar> getMonthCalendars(int year, int month, MCalendar today) {
        int start = getMonthStartOffset(year, month);
        int cells = getMonthRowCount(year, month) * 7;
        Calendar calendar = createCalendar(year, month - 1, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -start);
        List<MCalendar> calendars = new ArrayList<>(cells);
        for (int i = 0; i < cells; i++) {
            MCalendar day = toMCalendar(calendar);
            day.setCurrentMonth(day.getMonth() == month);
            day.setCurrentDay(day.equals(today));
            day.setWeek(calendar.get(Calendar.DAY_OF_WEEK) - 1);
            day.setWeekend(day.getWeek() == 0 || day.getWeek() == 6);
            calendars.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendars;
    }

    /**
     * The month's grid as getMonthCalendars, with the days in marked flagged as having messages.
     */
    public static List<MCalendar> getMonthDays(int year, int month, MCalendar today, List<MCalendar> marked) {
        List<MCalendar> calendars = getMonthCalendars(year, month, today);
        for (MCalendar day : calendars) {
            day.setMessage(day.isCurrentMonth() && marked.contains(day));
        }
        return calendars;
    }
}
