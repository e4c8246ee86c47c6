/*
 * Receives notifications when the selected day or the shown month changes.
 */
package com.mivefen.app.widget.month;

public interface CalendarCallback {
    void onSelectedDayChanged();

    void onMonthChanged(int year, int month);
}
