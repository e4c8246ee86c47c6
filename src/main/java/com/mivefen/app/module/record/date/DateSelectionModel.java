/*
 * Holds the day currently picked on the date search screen, starting at the current day, and
 * passes it to one registered listener on request. One instance is shared by every month row as
 * its delegate. Whoever changes the selection calls notifyDateChanged afterwards, which hands the
 * stored date to the listener.
 */
package com.mivefen.app.module.record.date;

import com.mivefen.app.util.DateUtil;
import com.mivefen.app.widget.month.MCalendar;

import java.util.Date;

public class DateSelectionModel {
    private OnDateSelectedListener listener;
    private boolean                enabled = true;
    private MCalendar              selectedDate;
    private MCalendar              today;

    public DateSelectionModel() {
        this.selectedDate = new MCalendar();
        Date now = new Date();
        selectedDate.setYear(DateUtil.getDateField("yyyy", now));
        selectedDate.setMonth(DateUtil.getDateField("MM", now));
        selectedDate.setDay(DateUtil.getDateField("dd", now));
        selectedDate.setCurrentDay(true);
        // today points at the same object as the first selection; setSelectedDate only swaps the
        // reference, so today keeps the start day.
        today = selectedDate;
    }

    public MCalendar getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(MCalendar calendar) {
        selectedDate = calendar;
    }

    public MCalendar getToday() {
        return today;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void notifyDateChanged() {
        // With no listener set the call does nothing.
        if (listener != null) listener.onDateSelected(selectedDate);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(MCalendar date);
    }
}
