/*
 * Shows a popup with year, month and day wheels for choosing a date up to today, and passes the
 * choice to an OnDateSelectedListener as strings. The constructor resolves the starting date,
 * where a zero part means today's, and records it through setDate. It then fills the three string
 * lists and builds a WheelStringAdapter over each. The selectYear, selectMonth and selectDay
 * strings and the monthCount and dayCount fields are shared state: the wheel listeners update
 * them, calDays sets dayCount, and the save click reads the strings. Changing the year rebuilds
 * the month wheel, and changing the month rebuilds the day wheel.
 */
package com.gallevia.wanxingren.personal.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevia.framework.view.popupwindow.BasePopupWindow;
import com.gallevia.uilibrary.wheel.OnWheelChangedListener;
import com.gallevia.uilibrary.wheel.WheelView;
import com.gallevia.uilibrary.wheel.adapters.AbstractWheelTextAdapter;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期
 */
public class DatePickerPopupWindow extends BasePopupWindow implements
        View.OnClickListener, OnWheelChangedListener {
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;

    private RelativeLayout root;

    /**
     * Backing lists for the three wheels. Each adapter keeps a reference to its list, so refilling
     * a list in place changes what its wheel shows.
     */
    private ArrayList<String> arry_years = new ArrayList<String>();
    private ArrayList<String> arry_months = new ArrayList<String>();
    private ArrayList<String> arry_days = new ArrayList<String>();
    private int currentYear = getYear(); // 当前年
    private int currentMonth = getMonth(); // 当前月
    private int currentDay = getDay(); // 当前天

    private OnDateSelectedListener popupClick;
    private TextView tv_confirm;
    private WheelStringAdapter mYearAdapter;
    private WheelStringAdapter mMonthAdapter;
    private WheelStringAdapter mDayAdapter;
    /**
     * 设置字体大小
     */
    private int maxTextSize = 24;
    private int minTextSize = 18;

    private boolean issetdata = false;

    // 时间段
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2100;

    private LinearLayout windowLayout;
    /***
     * @param context  上下文
     * @param listener 日期选择回调
     * @param parent   父视图
     * @param year     初始化年份
     * @param month    初始化月份
     * @param day      初始化日期
     */
    public DatePickerPopupWindow(Context context, OnDateSelectedListener listener, View parent,
                                 int year, int month, int day) {
        super(context, parent);
        this.popupClick = listener;

        // A zero argument keeps today's value, so (0, 0, 0) opens on today's date.
        if (year != 0) {
            this.currentYear = year;
        }
        if (month != 0) {
            this.currentMonth = month;
        }
        if (day != 0) {
            this.currentDay = day;
        }
        // The parameters are overwritten with the resolved date so that every step below uses it.
        year = currentYear; month = currentMonth; day = currentDay;

        root = (RelativeLayout) mRootView.findViewById(R.id.root);
        windowLayout = (LinearLayout) mRootView.findViewById(R.id.window);
        wvYear = (WheelView) mRootView.findViewById(R.id.wvYear);
        wvMonth = (WheelView) mRootView.findViewById(R.id.wv_mouth);
        wvDay = (WheelView) mRootView.findViewById(R.id.wvDay);
        tv_confirm = (TextView) mRootView.findViewById(R.id.save);
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_up);
        windowLayout.startAnimation(animation);

        tv_confirm.setOnClickListener(this);
        // Taps on the root background go to onClick, where R.id.root dismisses the popup.
        root.setOnClickListener(this);

        // issetdata is still false here, so setDate runs. It sets the selected strings from
        // the date the wheels show, sets this.monthCount to 12, and sets this.dayCount.
        if (!issetdata) {
            setDate(year, month, day);
        }
        initYears();
        // year
        mYearAdapter = new WheelStringAdapter(context, arry_years,
                setYear(year), maxTextSize, minTextSize);
        wvYear.setVisibleItems(7);
        wvYear.setViewAdapter(mYearAdapter);
        wvYear.setCurrentItem(setYear(year));

        // month
        initMonths(this.monthCount);
        mMonthAdapter = new WheelStringAdapter(context, arry_months,
                setMonth(month), maxTextSize, minTextSize);
        wvMonth.setVisibleItems(7);
        wvMonth.setViewAdapter(mMonthAdapter);
        wvMonth.setCurrentItem(setMonth(month));

        // day
        initDays(this.dayCount);
        mDayAdapter = new WheelStringAdapter(context, arry_days, day - 1,
                maxTextSize, minTextSize);
        wvDay.setVisibleItems(7);
        wvDay.setViewAdapter(mDayAdapter);
        wvDay.setCurrentItem(day - 1);
        // Choosing a year rebuilds the month wheel from this.monthCount and moves it back to the
        // first month.
        wvYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The cast holds because WheelStringAdapter.getItemText always builds a String.
                String currentText = (String) mYearAdapter
                        .getItemText(wheel.getCurrentItem());

                selectYear = currentText;
                // currentYear must change here, because setMonth passes currentYear to calDays
                // when the month wheel later recomputes the day count.
                currentYear = Integer.parseInt(selectYear);
                setYear(currentYear);

                // reset month
                initMonths(DatePickerPopupWindow.this.monthCount);
                // A new adapter is built over the refilled list, starting at the first month.
                mMonthAdapter = new WheelStringAdapter(context, arry_months, 0,
                        maxTextSize, minTextSize);
                wvMonth.setVisibleItems(7);
                wvMonth.setViewAdapter(mMonthAdapter);
                wvMonth.setCurrentItem(0);
            }
        });

        wvMonth.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                String currentText = (String) mMonthAdapter
                        .getItemText(wheel.getCurrentItem());

                selectMonth = currentText;
                // Called for its side effect: calDays sets this.dayCount to the length of the
                // chosen month, which initDays uses. For example, February 2024 gives 29.
                setMonth(Integer.parseInt(selectMonth));

                // reset day
                initDays(DatePickerPopupWindow.this.dayCount);
                // The day wheel is rebuilt over the refilled list, starting at day 1.
                mDayAdapter = new WheelStringAdapter(context, arry_days, 0,
                        maxTextSize, minTextSize);
                wvDay.setVisibleItems(7);
                wvDay.setViewAdapter(mDayAdapter);
                wvDay.setCurrentItem(0);
            }
        });

        wvDay.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                String currentText = (String) mDayAdapter.getItemText(wheel
                        .getCurrentItem());

                // Only the selected day string changes. No wheel is rebuilt.
                selectDay = currentText;
            }
        });
    }

    public void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_up);
        windowLayout.startAnimation(animation);
    }

    // 时间选择后回调接口
    public interface OnDateSelectedListener {
        /**
         * The year arrives as the wheel text; month and day arrive padded to two digits, such as
         * "03".
         */
        public void onDateSelected(String year, String month, String day);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // The selection is turned into that day's midnight in milliseconds and compared
                // with now. Today passes, but any later day shows a toast and leaves the popup
                // open.
                if (getdaytime(selectMonth + "/" + selectDay + "/" + selectYear) > (new Date()).getTime()) {
                    ToastUtil.getInstance().show("选择的日期不能超过当前时间");
                    return;
                }

                // Padding comes after the date check, whose "MM/dd/yyyy" parse accepts one-digit
                // fields; "3" becomes "03".
                if (!TextUtils.isEmpty(selectMonth)&&selectMonth.length() == 1) {
                    selectMonth = "0" + selectMonth;
                }

                if (!TextUtils.isEmpty(selectDay)&&selectDay.length() == 1) {
                    selectDay = "0" + selectDay;
                }
                popupClick.onDateSelected(selectYear, selectMonth, selectDay);
                dismiss();
                break;
            case R.id.root:
                dismiss();
                break;
        }
    }

    /**
     * 将字符串转换成longtime时间戳
     */
    public static long getdaytime(String daytime) {
        // Parses a "MM/dd/yyyy" string in the default time zone and returns its epoch
        // milliseconds. For example, "3/5/2024" gives midnight of March 5, 2024.
        long time = 0;
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        Date date = null;
        try {
            date = format.parse(daytime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time = date.getTime();
        return time;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    /**
     * 设置日期数据
     */
    public void initData() {
        // Resets the selected strings and the current, month and day counts to today through
        // setDate. The wheels and adapters are left unchanged.
        setDate(getYear(), getMonth(), getDay());
    }

    public void initYears() {
        // Appends without clearing, giving 130 entries from "1970" to "2099", since MAX_YEAR is
        // exclusive.
        for (int year = MIN_YEAR; year < MAX_YEAR; year++) {
            arry_years.add(year + "");
        }
    }

    public void initMonths(int num) {
        // Clears and refills in place, so num = 12 gives "1" to "12".
        arry_months.clear();
        for (int month = 1; month <= num; month++) {
            arry_months.add(month + "");
        }
    }

    public void initDays(int num) {
        arry_days.clear();
        for (int day = 1; day <= num; day++) {
            arry_days.add(day + "");
        }
    }

    /**
     * 显示指定的时间
     */
    public void setDate(int year, int month, int day) {
        // The selected strings start as unpadded numbers, such as "3". issetdata becomes true.
        selectYear = year + "";
        selectMonth = month + "";
        selectDay = day + "";
        issetdata = true;
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        // this.monthCount is the month wheel's length; initMonths builds 1 to this.monthCount.
        this.monthCount = 12;
        calDays(year, month);
    }

    // 定位到指定的年 返回适配器id
    private int setYear(int year) {
        // Returns year - 1970 for years 1970 to 2099, such as 54 for 2024. Any other year leaves
        // the loop and returns 130.
        int yearIndex = 0;
        for (int i = MIN_YEAR; i < MAX_YEAR; i++) {
            if (i == year) {
                return yearIndex;
            } else {
                yearIndex++;
            }
        }
        return yearIndex;
    }

    private int setMonth(int month) {
        // Returns month - 1 for months 1 to 12; December leaves the loop with index 11. It also
        // sets this.dayCount through calDays.
        int monthIndex = 0;
        calDays(currentYear, month);
        for (int j = 1; j < this.monthCount; j++) {
            if (month == j) {
                return monthIndex;
            } else {
                monthIndex++;
            }
        }
        return monthIndex;
    }

    private String selectYear;
    private String selectMonth;
    private String selectDay;
    private int monthCount;
    private int dayCount;

    public void calDays(int year, int month) {

        // Gregorian rule: 2024 and 2000 are leap years, while 1900 and 2023 are not.
        boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        // Each pass runs the same switch on month, so the result is the same as after one pass.
        for (int i = 1; i <= 12; i++) {
            // A month outside 1 to 12 leaves this.dayCount unchanged.
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    this.dayCount = 31;
                    break;
                case 2:
                    if (leapYear) {
                        this.dayCount = 29;
                    } else {
                        this.dayCount = 28;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    this.dayCount = 30;
                    break;
            }
        }
        // For the current month, the day wheel stops at today. On the 15th it offers days 1 to 15.
        if (year == getYear() && month == getMonth()) {
            this.dayCount = getDay();
        }
    }

    public int getYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }

    public int getMonth() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to give months 1 to 12.
        return c.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void dismiss() {
        // Same exit sequence as the gender popup: the panel slides out first, then the base
        // dismiss runs when the animation ends.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_selector_out);

        windowLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call avoids re-entering this override.
                DatePickerPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 年份/月份/日期滚轮条目适配器
     */
    private class WheelStringAdapter extends AbstractWheelTextAdapter {
        /**
         * The same list object the popup refills, so item count and text follow every refill.
         */
        ArrayList<String> items;

        // 设置条目样式
        protected WheelStringAdapter(Context context, ArrayList<String> items,
                                     int current, int maxsize, int minsize) {
            // Each row inflates item_birth_year, and setItemTextResource tells the base adapter to
            // put the text in its tempValue view.
            super(context, R.layout.item_birth_year, current);
            this.items = items;
            setItemTextResource(R.id.tempValue); // 条目id
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with "" makes the result a String, which the wheel listeners cast to.
            return "" + items.get(index);
        }
    }
}
