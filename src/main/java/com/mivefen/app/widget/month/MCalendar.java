/*
 * Holds one day as year, 1-based month and day, plus flags set through setters, such as whether it
 * is today or in the shown month. Equality and ordering look only at year, month and day, so
 * copies of a day with different flags still match, which the month views' indexOf lookups rely
 * on.
 */
package com.mivefen.app.widget.month;

import java.io.Serializable;

public class MCalendar implements Serializable, Cloneable, Comparable<MCalendar> {
    private static final long serialVersionUID = 141315161718191143L;
    private int year;
    private int month;
    private int day;

    /**
     * True when the day belongs to the month the grid was built for; CustomMonthView uses it to
     * choose the paint for neighbouring months' days.
     */
    private boolean currentMonth;

    private boolean currentDay;
    private boolean weekend;
    private int week;
    private int leapMonth;
    private boolean leapYear;
    private boolean message;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(int leapMonth) {
        this.leapMonth = leapMonth;
    }

    public boolean isLeapYear() {
        return leapYear;
    }

    public void setLeapYear(boolean leapYear) {
        this.leapYear = leapYear;
    }

    public boolean hasMessage() {
        return this.message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object obj) {
        // Any other object falls back to Object identity.
        if (obj != null && obj instanceof MCalendar) {
            MCalendar calendar = (MCalendar) obj;
            return calendar.getYear() == year && calendar.getMonth() == month && calendar.getDay() == day;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public String toString() {
        // Dot-separated, with month and day zero-padded to two digits: month 3, day 5 gives the
        // year followed by ".03.05".
        StringBuilder time = new StringBuilder();
        time.append(year).append(".");
        if (month < 10) {
            time.append("0");
        }
        time.append(month).append("").append(".");
        if (day < 10) {
            time.append("0").append(day);
        } else {
            time.append(day);
        }
        return time.toString();
    }

    public String getDateBrief() {
        // No padding here: month 3, day 5 gives the year followed by "-3-5".
        return year + "-" + month + "-" + day;
    }

    public String getDateLong() {
        // Digits only, with month and day padded: month 3, day 5 append "0305" to the year.
        StringBuilder time = new StringBuilder();
        time.append("").append(year);
        if (month < 10) {
            time.append("0");
        }
        time.append(month);

        if (day < 10) {
            time.append("0");
        }
        time.append(day);
        return time.toString();
    }

    public MCalendar() {
    }

    public MCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is a primitive, so the shallow copy from Object.clone shares nothing with
        // the original.
        return super.clone();
    }

    @Override
    public int compareTo(MCalendar c) {
        // Compares year, then month, then day; only the sign matters. For example, the same year
        // with months 3 and 5 gives -2.
        return year != c.year ? year - c.year
                : month - c.month != 0 ? month - c.month
                : day - c.day;
    }

}
