/*
 * Draws each day number centred in its cell, with a filled circle in the circle paint behind the
 * selected day and the text paint on top. Unselected days take their paint in order of priority:
 * today, then days before today, then days of the shown month, then days of neighbouring months.
 */
package com.mivefen.app.widget.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mivefen.app.util.DateUtil;

public class CustomMonthView extends MonthView {

    private int radius;
    private Paint strokePaint = new Paint();

    public CustomMonthView(Context context) {
        super(context);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLUE);
    }

    @Override
    protected void computeRadius() {
        // Half the shorter cell side, so the circle fits inside the cell; onDraw recomputes it on
        // every draw, so it follows size changes.
        radius = Math.min(itemWidth, itemHeight) / 2;
    }


    @Override
    protected void drawDay(Canvas canvas, MCalendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + itemWidth / 2;
        int cy = y + itemHeight / 2;

        if (isSelected) {
            canvas.drawCircle(cx, cy, radius, circlePaint);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseline + y, textPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseline + y, pickTextPaint(calendar));
        }
    }

    private Paint pickTextPaint(MCalendar calendar) {
        if (calendar.isCurrentDay()) {
            return currentDayPaint;
        } else {
            if (calendar.compareTo(DateUtil.getToday()) < 0)
                return pastPaint;
            if (calendar.isCurrentMonth())
                return currentMonthPaint;
            else return nextMonthPaint;
        }
    }
}
