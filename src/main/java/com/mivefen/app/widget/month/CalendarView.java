/*
 * Builds a calendar widget from a layout holding previous and next month arrows, a year-month
 * title, a day-count text and a MonthViewPager. The constructor calls DateUtil.initDateRange
 * before the pager's setup, which reads DateUtil's minimum and maximum year and month to size its
 * pages. The pager reports back through the two CalendarCallback methods, which rewrite the title
 * and day count, while arrow clicks move the pager by one page.
 */
package com.mivefen.app.widget.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivefen.app.R;
import com.mivefen.app.util.DateUtil;

import java.util.Calendar;

public class CalendarView extends FrameLayout implements View.OnClickListener, CalendarCallback {

    private ImageView lastMonthView;
    private ImageView nextMonthView;
    private TextView monthText;
    private TextView totalDayText;
    private MonthViewPager viewPager;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DateUtil.initDateRange();
        LayoutInflater.from(context).inflate(R.layout.calendar_view_layout, this, true);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setCalendarCallback(this);
        viewPager.setup();

        lastMonthView = findViewById(R.id.last_month);
        nextMonthView = findViewById(R.id.next_month);
        monthText = findViewById(R.id.month_text);
        totalDayText = findViewById(R.id.total_day);

        lastMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
    }

    @Override
    public void onSelectedDayChanged() {
        MCalendar selectDay = viewPager.getSelectDay();
        monthText.setText(String.format(getResources().getString(R.string.year_month), selectDay.getYear(), selectDay.getMonth()));
        Calendar now = DateUtil.getTodayCalendar();
        // MCalendar months are 1-based and Calendar months 0-based, hence the minus one.
        Calendar target = DateUtil.createCalendar(selectDay.getYear(), selectDay.getMonth() - 1, selectDay.getDay());
        target = DateUtil.startOfDay(target);
        // Counts whole days from today's calendar to the selected day, inclusively: selecting the
        // next day gives 86,400,000 ms, so 1 + 1 = 2.
        long day = (target.getTimeInMillis() - now.getTimeInMillis()) / 1000 / 60 / 60 / 24 + 1;
        totalDayText.setText(String.format(getResources().getString(R.string.total_day), day));
    }

    @Override
     public void onMonthChanged(int year, int month) {
        monthText.setText(String.format(getResources().getString(R.string.year_month), year, month));
        int currentItem = viewPager.getCurrentItem();
        // Page 0 is the first month in the range, so the back arrow is hidden there.
        lastMonthView.setVisibility(currentItem == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
     public void onClick(View v) {
        int currentItem = viewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.last_month:
                currentItem--;
                break;
            case R.id.next_month:
                currentItem++;
                break;
        }
        // This is a step of one page, so the pager scrolls smoothly; any other view id leaves the
        // page unchanged.
        viewPager.setCurrentItem(currentItem, true);
    }

    public void setSelectDay(Calendar calendar) {
        if (calendar == null) {
            // Null selects the day two days after the current moment.
            Calendar now = Calendar.getInstance();
            now.add(Calendar.DAY_OF_MONTH, 2);
            viewPager.setSelectDay(DateUtil.toMCalendar(now));
            viewPager.refreshSelection();
            return;
        }
        viewPager.setSelectDay(DateUtil.toMCalendar(calendar));
        viewPager.refreshSelection();
    }

    public Calendar getSelectDay() {
        MCalendar selectDay = viewPager.getSelectDay();
        // The month is converted back to 0-based before the result goes through
        // DateUtil.toSelectedCalendar.
        return DateUtil.toSelectedCalendar(DateUtil.createCalendar(selectDay.getYear(), selectDay.getMonth() - 1, selectDay.getDay()));
    }
}
