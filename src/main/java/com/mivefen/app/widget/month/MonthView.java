/*
 * Lays out one month as a grid of seven columns, holding the day list from
 * DateUtil.getMonthCalendars and the index of the highlighted cell. setYearMonth fills the list
 * and row count, setItemHeight sets the row height and text baseline, and onSizeChanged splits the
 * width into columns. onDraw then passes each cell to the subclass's drawDay. A tap is mapped from
 * the recorded touch position to a cell, and a valid day becomes the pager's shared selected day,
 * after which the pager refreshes every attached page.
 */
package com.mivefen.app.widget.month;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivefen.app.R;
import com.mivefen.app.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 月视图范围基类
 */
public abstract class MonthView extends View implements View.OnClickListener {

    /**
     * Position in calendars of the highlighted cell, or -1 when none is highlighted.
     */
    public int selectedIndex = -1;
    /**
     * Last down or up position in view pixels; getIndex reads it to find the tapped cell.
     */
    float downX, downY;
    protected Paint textPaint = new Paint(); // 日期画笔
    protected Paint circlePaint = new Paint(); // 圆圈画笔
    protected Paint currentDayPaint = new Paint(); // 当天的画笔
    protected Paint currentMonthPaint = new Paint(); // 当月的画笔
    protected Paint nextMonthPaint = new Paint(); // 其他月份的画笔
    protected Paint pastPaint = new Paint(); // 过去的日期的画笔
    MonthViewPager viewPager;
    private int year, month;
    protected int itemHeight; // item高度
    protected int itemWidth;
    private int firstWeekOffset; // 周第一天起始位置

    private int rowCount; // 当前月所占行数
    private int offsetX;
    private List<MCalendar> calendars = new ArrayList<>();
    /**
     * Cleared once a press moves more than 50 px vertically, so a vertical drag is not taken as a
     * tap.
     */
    boolean clickable = true;
    protected float textBaseline;

    public MonthView(Context context) {
        super(context);
        init();
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(DateUtil.dpToPx(getContext(), 12));

        currentDayPaint.setAntiAlias(true);
        currentDayPaint.setTextAlign(Paint.Align.CENTER);
        currentDayPaint.setColor(0xFF5E7DFF);
        currentDayPaint.setFakeBoldText(false);
        currentDayPaint.setTextSize(DateUtil.dpToPx(getContext(), 12));

        currentMonthPaint.setAntiAlias(true);
        currentMonthPaint.setTextAlign(Paint.Align.CENTER);
        currentMonthPaint.setColor(getContext().getResources().getColor(R.color.text_color_1));
        currentMonthPaint.setFakeBoldText(false);
        currentMonthPaint.setTextSize(DateUtil.dpToPx(getContext(), 12));

        nextMonthPaint.setAntiAlias(true);
        nextMonthPaint.setTextAlign(Paint.Align.CENTER);
        nextMonthPaint.setColor(getContext().getResources().getColor(R.color.text_color_3));
        nextMonthPaint.setFakeBoldText(false);
        nextMonthPaint.setTextSize(DateUtil.dpToPx(getContext(), 12));

        pastPaint.setAntiAlias(true);
        pastPaint.setTextAlign(Paint.Align.CENTER);
        pastPaint.setColor(0xFFCCCCCC);
        pastPaint.setFakeBoldText(false);
        pastPaint.setTextSize(DateUtil.dpToPx(getContext(), 12));

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(0xFF5E7DFF);
        setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is nothing to draw before setYearMonth has set the row count.
        if (rowCount == 0) return;
        computeRadius();
        int index = 0;
        int total = rowCount * 7;
        for (int j = 0; j < rowCount; j++) {
            for (int i = 0; i < 7; i++) {
                // Cells are read in row-major order, so index - 1 is the cell's position in
                // calendars and matches selectedIndex.
                MCalendar calendar = calendars.get(index++);
                if (index > total) {
                    return;
                }
                drawCell(canvas, calendar, j, i, index - 1);
            }
        }
    }

    private void drawCell(Canvas canvas, MCalendar calendar, int j, int i, int index) {
        // Column 3 with 150 px cells and no offset starts at x = 450.
        int x = i * itemWidth + offsetX;
        int y = j * itemHeight;
        onCellPosition(x, y);
        drawDay(canvas, calendar, x, y, false, index == selectedIndex);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeItemWidth();
    }

    /**
     * 计算item宽度
     */
    protected void computeItemWidth() {
        // Integer division leaves up to 6 px unused on the right; for example, 1080 / 7 = 154 with
        // 2 px left over.
        itemWidth = getWidth() / 7;
        offsetX = 0;
        invalidate();
    }

    protected void computeRadius() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                clickable = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (clickable)
                    if (Math.abs(event.getY() - downY) > 50) {
                        clickable = false;
                    }

                break;
            }
            case MotionEvent.ACTION_UP: {
                // Overwriting with the up position means the cell under the lifted finger is the
                // one selected.
                downX = event.getX();
                downY = event.getY();
                break;
            }
        }
        // The base handler turns a completed press into the onClick call below.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (clickable) {
            MCalendar cal = getIndex();
            if (cal != null) {
                // getIndex has already moved selectedIndex to the tapped cell, so a day outside
                // the allowed range restores it to the pager's selected day.
                if (!DateUtil.isInRange(cal, DateUtil.getMinYear(), DateUtil.getMinMonth(), DateUtil.getMaxYear(), DateUtil.getMaxMonth())) {
                    selectedIndex = calendars.indexOf(viewPager.getSelectDay());
                    return;
                }
                if (cal.equals(viewPager.getSelectDay())) {
                    return;
                }
                // A day of a neighbouring month turns the page: a cell in the first row goes back
                // one month, and any later row goes forward.
                if (!cal.isCurrentMonth() && viewPager != null) {
                    int currentItem = viewPager.getCurrentItem();
                    if (selectedIndex < 7) {
                        currentItem--;
                    } else {
                        currentItem++;
                    }
                    viewPager.setCurrentItem(currentItem);
                }

                // The selection lives in the pager, which marks it on every attached page and
                // notifies the callback.
                viewPager.setSelectDay(cal);
                viewPager.refreshSelection();
                invalidate();
            }
        }
    }

    protected abstract void drawDay(Canvas canvas, MCalendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected void onCellPosition(int left, int top) {

    }

    private MCalendar getIndex() {
        // Taps left of the grid's horizontal offset select nothing.
        if (downX < offsetX) {
            return null;
        }

        int l = itemWidth;
        int col = (int) (downX - offsetX) / l;
        // Pixels past the seventh column clamp to the last column; for example, x = 1079 with 154
        // px cells gives 7, which becomes 6.
        if (col >= 7) {
            col = 6;
        }

        // This is integer division, so setItemHeight must have run with a non-zero height.
        int row = (int) downY / itemHeight;
        int position = row * 7 + col;
        MCalendar calendar = null;
        if (position >= 0 && position < calendars.size()) {
            calendar = calendars.get(position);
        }
        // Days before today are refused and leave selectedIndex alone; a position outside the list
        // still becomes selectedIndex but returns null.
        if (calendar == null || calendar.compareTo(DateUtil.getToday()) >= 0) {
            selectedIndex = position;
            return calendar;
        }
        return null;
    }

    public void setSelectedCalendar(MCalendar calendar) {
        // indexOf compares by date, giving -1 when the day is not in this grid.
        selectedIndex = calendars.indexOf(calendar);
    }

    /**
     * 切换月份
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        updateCalendars();
    }

    @SuppressLint("WrongConstant")
    private void updateCalendars() {
        firstWeekOffset = DateUtil.getMonthStartOffset(year, month);
        int monthDayCount = DateUtil.getMonthDaysCount(year, month);
        int nextMonthDayCount = DateUtil.getMonthEndOffset(year, month);
        calendars = DateUtil.getMonthCalendars(year, month, DateUtil.getToday());

        // Today's cell is highlighted by default when it appears in this grid.
        if (calendars.contains(DateUtil.getToday())) {
            selectedIndex = calendars.indexOf(DateUtil.getToday());
        }

        // Leading, month and trailing cells fill whole weeks: an offset of 3, 31 days and 1
        // trailing cell give 35 / 7 = 5 rows.
        rowCount = (monthDayCount + nextMonthDayCount + firstWeekOffset) / 7;
        invalidate();
    }

    int getCalendarIndex(MCalendar c) {
        return calendars.indexOf(c);
    }

    /**
     * 设置每个item的高度
     *
     * @param height item高度
     */
    protected void setItemHeight(int height) {
        itemHeight = height;

        Paint.FontMetrics metrics = currentMonthPaint.getFontMetrics();
        // Centres the text vertically in the row, using the current-month paint's metrics; every
        // day paint is set to the same 12 dp size.
        textBaseline = itemHeight / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }
}
