/*
 * Draws one month as a grid of seven columns and a computed number of week rows, showing only days
 * of the current month up to today, and turns a tap on a day into a date selection. setData
 * supplies the month and its day list, setItemHeight fixes the row height, text baseline and view
 * height, and onSizeChanged derives the column width; cells land in place only after all three
 * have run. onTouchEvent records the touch point and whether the finger drifted vertically, and
 * onClick maps that point to a cell through getIndex. The DateSelectionModel delegate is shared
 * state: it supplies today and the selected date, receives new selections, and its enabled flag
 * gates the today marker, so setDelegate must run before the first draw.
 */
package com.mivefen.app.widget.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivefen.app.R;
import com.mivefen.app.module.record.date.DateSelectionModel;
import com.mivefen.app.util.DateUtil;
import com.mivefen.app.widget.month.MCalendar;

import java.util.ArrayList;
import java.util.List;

public class VerticalMonthView extends View implements View.OnClickListener {

    private int year;

    private int month;

    /**
     * Grid position of the highlighted day; -1, which is also what indexOf returns when a day is
     * absent, means nothing is highlighted.
     */
    public int selectedIndex = -1;

    //上一个月需要预留x天用于显示
    private int leadingBlankDays;

    //下一个月需要预留x天用于显示
    private int trailingBlankDays;

    protected int itemHeight;

    protected int cellWidth;

    protected float textBaseline;

    private List<MCalendar> calendars = new ArrayList<>();

    private DateSelectionModel delegate;

    /**
     * Stays 0 until setData runs, and onDraw draws nothing while it is 0.
     */
    private int weekRows;

    /**
     * Left inset of the grid; updateCellWidth always resets it to 0.
     */
    private int offsetX;

    /**
     * Last ACTION_DOWN or ACTION_UP coordinates, which getIndex turns into a grid cell.
     */
    float touchX, touchY;

    private int radius;

    private int dotOffset;

    private float emptyTextWidth;

    /**
     * Cleared once a touch drifts more than 50 px vertically, so a scroll gesture does not select
     * a day.
     */
    boolean clickable = true;

    protected Paint dayPaint = new Paint();

    protected Paint selectedPaint = new Paint();

    protected Paint markedPaint = new Paint();

    protected Paint plainPaint = new Paint();

    protected Paint todayPaint = new Paint();

    public VerticalMonthView(Context context) {
        super(context);
        init();
    }

    public VerticalMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        int textSize = DateUtil.dpToPx(getContext(), 16);
        dayPaint.setAntiAlias(true);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setColor(Color.WHITE);
        dayPaint.setFakeBoldText(false);
        dayPaint.setTextSize(textSize);

        markedPaint.setAntiAlias(true);
        markedPaint.setTextAlign(Paint.Align.CENTER);
        markedPaint.setColor(getContext().getResources().getColor(R.color.text_color_1));
        markedPaint.setFakeBoldText(false);
        markedPaint.setTextSize(textSize);

        plainPaint.setAntiAlias(true);
        plainPaint.setTextAlign(Paint.Align.CENTER);
        plainPaint.setColor(getContext().getResources().getColor(R.color.text_color_2));
        plainPaint.setFakeBoldText(false);
        plainPaint.setTextSize(textSize);

        todayPaint.setAntiAlias(true);
        todayPaint.setTextAlign(Paint.Align.CENTER);
        todayPaint.setColor(getContext().getResources().getColor(R.color.text_color_blue_1));
        todayPaint.setFakeBoldText(false);
        todayPaint.setTextSize(DateUtil.dpToPx(getContext(), 12));
        emptyTextWidth = todayPaint.measureText("");

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setStrokeWidth(1);
        selectedPaint.setColor(getContext().getResources().getColor(R.color.text_color_blue_1));

        dotOffset = DateUtil.dpToPx(getContext(), 8);

        setOnClickListener(this);
    }


    /**
     * 执行绘制前准备工作
     */
    protected void prepareDraw() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions advance row by row, and days outside the month are skipped without drawing so
        // later days keep their columns; with 3 leading days, the first day lands at row 0, column
        // 3.
        if (weekRows == 0) return;
        prepareDraw();
        int rows = weekRows;
        int cols = 7;
        int totals = rows * cols;
        int position = 0;

        LOOP1:
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                MCalendar mCalendar = calendars.get(position);

                if (position > calendars.size() - trailingBlankDays)
                    break LOOP1;

                if (!mCalendar.isCurrentMonth()) {
                    position++;
                    continue;
                }

                // Stops at the first day after today, so future days stay blank.
                if (mCalendar.compareTo(delegate.getToday()) > 0)
                    break LOOP1;

                if (position >= totals) break LOOP1;
                drawCell(canvas, mCalendar, i, j, position);
                position++;
            }
        }
    }

    private void drawCell(Canvas canvas, MCalendar calendar, int rowIndex, int colIndex, int position) {

        // With a width of 1080, cellWidth is 154, so column 3 starts at x = 462.
        int x = (colIndex * cellWidth) + offsetX;
        int y = rowIndex * itemHeight;
        updateRadius(x, y);
        drawDay(canvas, calendar, x, y, position == selectedIndex);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCellWidth();
    }

    protected void updateCellWidth() {
        // Integer division leaves the remainder unused at the right edge: 1080 / 7 gives 154, and
        // 2 px are left over.
        cellWidth = getWidth() / 7;
        offsetX = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch gestures are rejected outright, so they never reach onClick.
        if (event.getPointerCount() > 1) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                clickable = true;
                break;
            case MotionEvent.ACTION_UP:
                // The lift point replaces the down point, so the click resolves to where the
                // finger left the screen.
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (clickable)
                    clickable = Math.abs(event.getY() - touchY) <= 50;
                break;
        }
        // The View implementation is what fires onClick on ACTION_UP.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (!clickable) return;
        MCalendar index = getIndex();
        // Only days of this month that carry a message can be selected.
        if (index == null || !index.hasMessage() || !index.isCurrentMonth()) {
            return;
        }
        delegate.setSelectedDate(index);
        delegate.notifyDateChanged();
    }

    /**
     * Maps the touch point to a grid position and, when that day is selectable, records it as
     * selectedIndex and disables the delegate as a side effect; itemHeight and cellWidth must
     * already be set.
     */
    private MCalendar getIndex() {
        if (touchX < offsetX) return null;

        int column = (int) (touchX - offsetX) / cellWidth;
        // A touch in the leftover right-edge pixels is clamped to the last column: touchX 1079
        // with cellWidth 154 gives 7, which becomes 6.
        column = column >= 7 ? 6 : column;
        int row = (int) touchY / itemHeight;
        // Row 2, column 4 gives position 18.
        int position = row * 7 + column;
        if (position >= leadingBlankDays && position < calendars.size() - trailingBlankDays) {
            MCalendar calendar = position >= 0 && position < calendars.size() ? calendars.get(position) : null;
            // A day that onClick rejects must not become the selection either.
            if (calendar != null && (calendar.compareTo(DateUtil.getToday()) > 0
                    || !calendar.hasMessage() || !calendar.isCurrentMonth()))
                return null;
            selectedIndex = position;
            delegate.setEnabled(false);
            return calendar;
        } else {
            return null;
        }

    }

    /**
     * 设置选中日期
     *
     * @param calendar 比对本视图日期
     */
    public void setSelectedCalendar(MCalendar calendar) {
        // Uses MCalendar equality, so a day from another month yields -1 and clears the highlight;
        // the change shows on the next redraw.
        selectedIndex = calendars.indexOf(calendar);
    }

    public void setDelegate(DateSelectionModel delegate) {
        this.delegate = delegate;
        MCalendar sItem = this.delegate.getSelectedDate();
        selectedIndex = calendars.indexOf(sItem);
    }


    public void setData(int year, int month, List<MCalendar> dataList) {
        this.year = year;
        this.month = month;
        trailingBlankDays = DateUtil.getMonthEndOffset(this.year, this.month);
        leadingBlankDays = DateUtil.getMonthStartOffset(this.year, this.month);
        int plainDays = DateUtil.getMonthDaysCount(this.year, this.month);
        this.calendars = dataList;
        // Today becomes the highlight when it falls in this month; otherwise the earlier
        // selectedIndex stays.
        if (calendars.contains(DateUtil.getToday()))
            selectedIndex = calendars.indexOf(DateUtil.getToday());
        // A 30-day month with 3 leading and 2 trailing days gives 35 / 7 = 5 rows.
        weekRows = (plainDays + leadingBlankDays + trailingBlankDays) / 7;
        invalidate();
    }


    /**
     * 设置每行高度
     */
    public void setItemHeight(int height) {
        itemHeight = height;
        Paint.FontMetrics metrics = plainPaint.getFontMetrics();
        // Moves the text from its top-based metrics to a baseline that centres the glyphs within
        // the row.
        textBaseline = (itemHeight / 2) - metrics.descent + (metrics.bottom - metrics.top) / 2;
        // Needs layout params present and setData called first, otherwise the height becomes 0.
        getLayoutParams().height = weekRows * itemHeight;
    }

    protected void updateRadius(int left, int top) {
        // Half the smaller cell side keeps the circle inside the cell: cellWidth 154 and
        // itemHeight 120 give 60.
        radius = Math.min(cellWidth, itemHeight) / 2;
    }

    protected void drawDay(Canvas canvas, MCalendar mCalendar,
                           int x, int y, boolean isSelected) {

        int cx = x + cellWidth / 2;
        int cy = y + itemHeight / 2;
        if (isSelected) {
            // The selected day is drawn as a filled circle with dayPaint's white text over it.
            canvas.drawCircle(cx, cy, radius, selectedPaint);
            canvas.drawText(String.valueOf(mCalendar.getDay()), cx, y + textBaseline, dayPaint);
        } else {
            canvas.drawText(String.valueOf(mCalendar.getDay()), cx, y + textBaseline, pickTextPaint(mCalendar));
        }

        //绘制"今"点
        if (delegate.isEnabled() && mCalendar.isCurrentDay()) {
            Paint.FontMetrics metrics = todayPaint.getFontMetrics();
            // The marker sits dotOffset below the circle's bottom, shifted by the font metrics so
            // its text is centred vertically on that point.
            float baseline = cy + radius + dotOffset - (metrics.bottom + metrics.top) / 2;
            canvas.drawText("", cx, baseline, todayPaint);
        }

    }

    private Paint pickTextPaint(MCalendar mCalendar) {
        // Days with a message use the text_color_1 paint, all others text_color_2.
        return mCalendar.hasMessage() ? markedPaint : plainPaint;
    }

}
