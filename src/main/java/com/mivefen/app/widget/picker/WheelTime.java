/*
 * Date picker built from three WheelView columns inflated from a layout. It shows solar or lunar
 * dates depending on lunarMode at the moment setDate or setDateTime runs. The solar path keeps the
 * selection in a Calendar and rebuilds the day list from the month length. The lunar path gets
 * months, the leap month and day counts from LunarCalendarData and reads the selection back from
 * the wheel indexes. Each mode attaches its change listeners once; they return early when the
 * other mode is active, and each change ends in a call to the OnDateChangedListener. setMinYear,
 * setMaxYear and setLunarTextYear belong before the first setDate, because the year lists are
 * built once and kept.
 */
package com.mivefen.app.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mivefen.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择控件
 */
public class WheelTime extends LinearLayout {
    /**
     * 开始年份
     */
    private int startYear=1900;
    /**
     * end year
     */
    private int endYear=2100;
    /**
     * These are the bounds passed to LunarCalendarData.months for the solar month column.
     */
    private int minMonth=1,maxMonth=12;

    private WheelView yearWheel,monthWheel,dayWheel;
    /**
     * Holds the solar selection. Its MONTH field is 0-based, so March is stored as 2.
     */
    private Calendar calendar;
    private Context mContext;
    /**
     * 年份是否显示汉字
     */
    private boolean lunarTextYear;
    /**
     * Built on first use and reused afterwards; they are not rebuilt when startYear or endYear
     * change.
     */
    private ArrayList<String> solarYears,lunarYears;
    private boolean lunarMode=false,dayHidden;
    /**
     * These flags ensure each mode's three listeners are added to the wheels only once, even when
     * setDate runs repeatedly.
     */
    private boolean lunarListenersAdded,solarListenersAdded;
    private OnDateChangedListener dateListener;
    /**
     * Month numbers kept as strings. updateDayWheel checks them through String.valueOf(month), and
     * any month in neither list is treated as February.
     */
    private final String[] longMonths={"1","3","5","7","8","10","12"};
    private final String[] shortMonths={"4","6","9","11"};
    private final List<String> longMonthValues=new ArrayList<String>(),shortMonthValues=new ArrayList<String>();

    public WheelTime(Context context) {
        this(context,null);
    }

    public WheelTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        setOrientation(VERTICAL);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.date_time_wheel_with_lunar, this, true);
        calendar = Calendar.getInstance(Locale.CHINA);
        yearWheel = findViewById(R.id.le_year);
        monthWheel = findViewById(R.id.le_month);
        dayWheel = findViewById(R.id.le_day);
        yearWheel.setCyclic(true);
        yearWheel.setNormalTextColor(getResources().getColor(R.color.text_color_2));
        yearWheel.setCenterTextColor(getResources().getColor(R.color.text_color_1));
        monthWheel.setCyclic(true);
        monthWheel.setNormalTextColor(getResources().getColor(R.color.text_color_2));
        monthWheel.setCenterTextColor(getResources().getColor(R.color.text_color_1));
        dayWheel.setCyclic(true);
        dayWheel.setNormalTextColor(getResources().getColor(R.color.text_color_2));
        dayWheel.setCenterTextColor(getResources().getColor(R.color.text_color_1));
        longMonthValues.clear();
        shortMonthValues.clear();
        longMonthValues.addAll(Arrays.asList(longMonths));
        shortMonthValues.addAll(Arrays.asList(shortMonths));
    }

    public void setLunarMode(boolean lunarMode) {
        this.lunarMode=lunarMode;
    }

    public void setDate(int year,int month,int dayOfMonth){
        setDateTime(year,month,dayOfMonth,0,0,0);
    }

    public void setDateTime(int year,int month,int dayOfMonth,int hour,int minute,int second){
        // In lunar mode the solar input is converted first. The returned array is read as year,
        // month, day, and a flag where 1 marks a leap month.
        if(lunarMode){
            int[] lunar_date=LunarCalendar.solarToLunar(year,month,dayOfMonth);
            updateLunarViews(lunar_date[0],lunar_date[1],lunar_date[2],lunar_date[3]==1,hour,minute,second);
        }else{
            updateSolarViews(year,month,dayOfMonth,hour,minute,second);
        }
    }

    private void updateLunarViews(int year, int month, int dayOfMonth,boolean isLeapMonth, int hour, int minute, int second) {
        if(lunarYears==null){
            lunarYears=lunarTextYear?LunarCalendarData.yearTexts(startYear,endYear):LunarCalendarData.years(startYear,endYear);
        }
        yearWheel.setViewAdapter(new ListWheelAdapter(mContext, lunarYears));
        // The wheel index is the year minus startYear; for example, 2024 with startYear 1900 is
        // index 124.
        yearWheel.setCurrentItem(year - startYear);

        monthWheel.setViewAdapter(new ListWheelAdapter(mContext, LunarCalendarData.lunarMonths(year)));
        // In a year with leap month L, the month list has the leap month at index L. With L = 4,
        // months 1–4 are indexes 0–3, leap 4 is index 4, and month 5 is index 5.
        int current_lun_month=LunarCalendarData.leapMonth(year);
        if(current_lun_month==0){
            monthWheel.setCurrentItem(month-1);
        }else{
            if(month==current_lun_month&&isLeapMonth){
                monthWheel.setCurrentItem(month);
            }else if(month<=current_lun_month&&!isLeapMonth){
                monthWheel.setCurrentItem(month-1);
            }else{
                monthWheel.setCurrentItem(month);
            }
        }

        // The day list depends on the month index, so it is rebuilt before the day is selected.
        updateLunarDayWheel(year, monthWheel.getCurrentItem());
        dayWheel.setCurrentItem(dayOfMonth-1);

        if (!lunarListenersAdded) {
        lunarListenersAdded = true;
        yearWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!lunarMode) {
                    return;
                }
                int newYear = startYear + newValue;
                if (oldValue != newValue) {
                    ArrayList<String> datas = LunarCalendarData.lunarMonths(newYear);
                    // The month index is clamped before the new list is set, because the new year
                    // may have fewer months.
                    if (monthWheel.getCurrentItem() >= datas.size())
                        monthWheel.setCurrentItem(datas.size() - 1);
                    monthWheel.setViewAdapter(new ListWheelAdapter(mContext,datas));
                    int monthIndex = monthWheel.getCurrentItem();
                    updateLunarDayWheel(newYear, monthIndex);
                    notifyLunarChanged();
                }
            }
        });
        // newM is a month index, not a month number; updateLunarDayWheel maps it through the leap
        // month.
        monthWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newM) {
                if (!lunarMode) {
                    return;
                }
                if (oldValue != newM) {
                    int year = yearWheel.getCurrentItem() + startYear;
                    int month = newM;
                    updateLunarDayWheel(year, month);
                    notifyLunarChanged();
                }
            }
        });
        dayWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newM) {
                if (!lunarMode) {
                    return;
                }
                if (oldValue != newM) {
                    notifyLunarChanged();
                }
            }
        });
        }

        notifyLunarChanged();
    }

    private void updateSolarViews(int year, int month, int dayOfMonth, int hour, int minute, int second) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.DATE, dayOfMonth);
        if (solarYears == null) {
            solarYears = LunarCalendarData.years(startYear, endYear);
        }
        yearWheel.setViewAdapter(new ListWheelAdapter(mContext, solarYears));

        yearWheel.setCurrentItem(year - startYear);

        monthWheel.setViewAdapter(new ListWheelAdapter(mContext, LunarCalendarData.months(minMonth,maxMonth)));
        monthWheel.setCurrentItem(month-1);

        updateDayWheel(year,month);
        dayWheel.setCurrentItem(dayOfMonth-1);

        if (!solarListenersAdded) {
        solarListenersAdded = true;
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (lunarMode) {
                    return;
                }
                int newYear = startYear + newValue;
                calendar.set(Calendar.YEAR, newYear);
                // Setting YEAR on February 29 gives March 1 in a non-leap year under Calendar's
                // default lenient mode. The month and day wheels are therefore moved to whatever
                // the calendar now holds.
                if (oldValue != newValue) {
                    //如果索引值不一样，刷新月天数据
                    if(monthWheel.getCurrentItem()!=calendar.get(Calendar.MONTH))
                        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));

                    //如果索引值不一样，刷新日数据
                    if(dayWheel.getCurrentItem()!=calendar.get(Calendar.DATE)-1)
                        dayWheel.setCurrentItem(calendar.get(Calendar.DATE)-1);

                    int month = calendar.get(Calendar.MONTH)+1;

                    updateDayWheel(newYear, month);

                    notifySolarChanged();
                }
            }
        });
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newM) {
                if (lunarMode) {
                    return;
                }

                int day = calendar.get(Calendar.DATE);
                // The date is parked on 1 before MONTH changes so a lenient Calendar cannot roll
                // over; moving from January 31 to February would otherwise land in early March.
                // The saved day is put back only if the new month has it; otherwise the date stays
                // 1.
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, newM);
                if (day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                    calendar.set(Calendar.DATE, day);
                if (oldValue != newM) {
                    int year = calendar.get(Calendar.YEAR);
                    int month = newM+1;

                    updateDayWheel(year, month);

                    notifySolarChanged();
                }
            }
        });
        dayWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (lunarMode) {
                    return;
                }

                // 新的值
                calendar.set(Calendar.DATE, newValue + 1);
                if (oldValue != newValue) {
                    notifySolarChanged();
                }
            }
        });
        }

        notifySolarChanged();
    }

    /**
     * 阴历变化
     */
    private void notifyLunarChanged() {
        int year=yearWheel.getCurrentItem()+startYear;
        int month=monthWheel.getCurrentItem();
        int dayOfMonth=dayWheel.getCurrentItem()+1;
        boolean isLeapMonth=false;
        int current_lun_month=LunarCalendar.leapMonth(year);
        // This reverses the index mapping used in updateLunarViews. With L = 4, index 4 becomes
        // leap month 4, index 2 becomes month 3, and index 5 stays month 5.
        if(current_lun_month>0){
            if(month==current_lun_month) {
                isLeapMonth = true;
            }else if(month<current_lun_month){
                month++;
            }
        }else{
            month++;
        }
        LunarCalendar.lunarToSolar(year, month, dayOfMonth, isLeapMonth);
        if(dateListener!=null)
            dateListener.onLunarDateChanged(this,year,month,dayOfMonth,isLeapMonth);
    }

    /**
     * 阳历变化
     */
    public void notifySolarChanged() {
        int year=calendar.get(Calendar.YEAR);
        // Calendar's 0-based MONTH is made 1-based before it is reported.
        int month=calendar.get(Calendar.MONTH)+1;
        int dayOfMonth=calendar.get(Calendar.DATE);
        if(dateListener!=null)
            dateListener.onDateChanged(this,year,month,dayOfMonth);
    }

    /**
     * onDateChanged receives a 1-based solar month. onLunarDateChanged receives the lunar month
     * number plus a flag for the leap month.
     */
    public interface OnDateChangedListener{
        /**
         * 阳历变化
         */
        public void onDateChanged(WheelTime view, int year,int monthOfYear,int dayOfMonth);

        /**
         * 阴历变化
         * @param monthOfYear 是从1开始哦
         */
        public void onLunarDateChanged(WheelTime view,int year,int monthOfYear,int dayOfMonth,boolean isLeapMonth);
    }

    /**
     * 监听日期变化
     */
    public void setOnDateChangedListener(OnDateChangedListener dateListener){
        this.dateListener=dateListener;
    }

    /**
     * 變更公歷天
     */
    private void updateDayWheel(int year, int month) {
        int maxDate = 0;
        if (longMonthValues.contains(String.valueOf(month))) {
            maxDate = 31;
        } else if (shortMonthValues.contains(String.valueOf(month))) {
            maxDate = 30;
        } else {
            // Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 gives 28.
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
                maxDate = 29;
            else
                maxDate = 28;
        }
        // The index is checked before the new list is set and is reset to the first day, not
        // clamped, when it is past the new length. For example, index 30 (day 31) moving to April
        // becomes day 1.
        if (dayWheel.getCurrentItem() >= maxDate)
            dayWheel.setCurrentItem(0);
        dayWheel.setViewAdapter(new ListWheelAdapter(mContext, LunarCalendarData.days(1, maxDate)));
    }

    private void updateLunarDayWheel(int year, int month) {
        int maxDate = 0;
        int lunarleapM = LunarCalendarData.leapMonth(year);
        // The month index maps to a month number the same way as in notifyLunarChanged. The index
        // equal to the leap month takes the leap month's day count.
        if (lunarleapM > 0) {
            if (month == lunarleapM) {
                maxDate = LunarCalendarData.leapMonthDays(year);
            } else if (month < lunarleapM) {
                maxDate = LunarCalendarData.lunarMonthDays(year, month + 1);
            } else {
                maxDate = LunarCalendarData.lunarMonthDays(year, month);
            }
        } else {
            maxDate = LunarCalendarData.lunarMonthDays(year, month + 1);
        }
        dayWheel.setViewAdapter(new ListWheelAdapter(mContext, LunarCalendarData.lunarDays(maxDate)));
        // Unlike the solar wheel, an out-of-range day here is clamped to the month's last day.
        if (dayWheel.getCurrentItem() > maxDate - 1) {
            dayWheel.setCurrentItem(maxDate - 1);
        }
    }

    public void setMinYear(int minYear){
        startYear=minYear;
    }

    public void setMaxYear(int maxYear){
        endYear=maxYear;
    }

    public void setLunarTextYear(boolean isTextYear){
        this.lunarTextYear=isTextYear;
    }

    public void setDayHidden(boolean hidden){
        this.dayHidden=hidden;
        // GONE also removes the column's space from the layout.
        dayWheel.setVisibility(dayHidden?GONE:VISIBLE);
    }

    /**
     * Only the center color is changed; the normal color set in the constructor stays.
     */
    public void setCenterTextColor(int color) {
        yearWheel.setCenterTextColor(color);
        monthWheel.setCenterTextColor(color);
        dayWheel.setCenterTextColor(color);
    }

}
