/*
 * Pages through months from DateUtil's minimum year and month to its maximum, one MonthView per
 * page, and owns the single selected day shared by all pages. setup reads DateUtil's range when it
 * runs, computes the page count, and installs the adapter and a page listener. The listener and
 * refreshSelection report through the callback only when one has been set. Each page is tagged
 * with its position, so onPageSelected can find it and re-mark the selected day.
 */
package com.mivefen.app.widget.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivefen.app.util.DateUtil;

/**
 * 月视图
 */
public final class MonthViewPager extends ViewPager {

    private MCalendar selectDay;
    private CalendarCallback callback;



    /**
     * 计算出来的最大值
     */
    private int pageCount;
    private int itemMaxHeight;

    public MonthViewPager(Context context) {
        this(context, null);
    }

    public MonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setCalendarCallback(CalendarCallback callback) {
        this.callback = callback;
    }

    public void setup() {
        init();
    }

    private void init() {
        // Clearing first keeps a repeated setup from stacking listeners.
        clearOnPageChangeListeners();
        itemMaxHeight   = DateUtil.dpToPx(getContext(), 203);
        // Counts months inclusively: from minimum month 3 of year Y to maximum month 2 of year Y +
        // 1 gives 12 - 3 + 1 + 2 = 12 pages.
        pageCount = (DateUtil.getMaxYear() - DateUtil.getMinYear()) * 12 - DateUtil.getMinMonth() + 1 + DateUtil.getMaxMonth();
        setAdapter(new MonthPagerAdapter());
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean isDragging;

            @Override
            public void onPageSelected(int position) {
                // Position p is p + minMonth - 1 months after January of the minimum year: with
                // minimum month 3, position 10 gives 12, so year Y + 1, month 1.
                int year = DateUtil.getMinYear() + (position + DateUtil.getMinMonth() - 1) / 12;
                int month = (position + DateUtil.getMinMonth() - 1) % 12 + 1;
                if (callback != null) callback.onMonthChanged(year, month);
                MonthView currentMonthView = (MonthView) findViewWithTag(position);
                if (currentMonthView != null) {
                    // This is -1 when the selected day is not in this page's grid, which removes
                    // the highlight.
                    currentMonthView.selectedIndex = currentMonthView.getCalendarIndex(selectDay);
                    currentMonthView.invalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isDragging = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isDragging = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
        getAdapter().notifyDataSetChanged();
    }

    void refreshSelection() {
        // Only pages the pager currently holds as children are updated; pages built later take the
        // selection in instantiateItem.
        for (int i = 0; i < getChildCount(); i++) {
            MonthView view = (MonthView) getChildAt(i);
            view.setSelectedCalendar(selectDay);
            view.invalidate();
        }
        if (callback != null) callback.onSelectedDayChanged();
    }

    @Override
    public void setCurrentItem(final int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Jumps of more than one page skip the animation.
        if (Math.abs(getCurrentItem() - item) > 1) {
            super.setCurrentItem(item, false);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    public int getItemHeight(int year, int month) {
        int rows = DateUtil.getMonthRowCount(year, month);
        // Pages share a fixed 203 dp height, so a six-row month gets shorter rows than a five-row
        // one.
        return itemMaxHeight / rows;
    }

    private class MonthPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses the same position-to-month mapping as onPageSelected.
            int year = DateUtil.getMinYear() + (position + DateUtil.getMinMonth() - 1) / 12;
            int month = (position + DateUtil.getMinMonth() - 1) % 12 + 1;
            MonthView monthView;
            monthView = new CustomMonthView(getContext());
            monthView.viewPager = MonthViewPager.this;
            monthView.setTag(position);
            monthView.setYearMonth(year, month);
            monthView.setItemHeight(getItemHeight(year, month));
            // Set after setYearMonth, since the index is looked up in the freshly built day list.
            monthView.setSelectedCalendar(selectDay);
            container.addView(monthView);
            return monthView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((MonthView) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged rebuilds all pages.
            return PagerAdapter.POSITION_NONE;
        }
    }


    public void setSelectDay(MCalendar selectDay) {
        this.selectDay = selectDay;
    }

    public MCalendar getSelectDay() {
        return selectDay;
    }
}
