/*
 * Date picker with year, month and day wheels. Its initial values and limits come from intent
 * extras: "date_time" as year-month-day, "date_year" as the lowest allowed year, and "date_before"
 * for direction. initView fills mResParams with one {start, end, format, initial index} row per
 * wheel, in year, month, day order, and then hands over to the base initView. onWheelChanged
 * resizes the day wheel when the year or month changes. launchForward checks the picked date
 * against the current time and the lowest year, then returns it as "date_time" in yyyy-MM-dd form.
 */
package com.gallevia.framework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.gallevia.framework.date.DateUtils;
import com.gallevia.framework.date.PhoneValidator;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.uilibrary.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class NormalDateActivity extends BaseDateActivity {

    /**
     * The first wheel year: "date_year" when given, else 1900.
     */
    private int startYear = 1900;
    /**
     * Both getTime branches produce the same string, so this flag does not change the output.
     */
    private boolean hasSelectTime = true;
    private String mintime = "";

    /**
     * True means the picked date may not be after now. False means it may not be before now.
     */
    private boolean isBefore=true;
    @Override
    public void initView() {
        if (getIntent().hasExtra ("date_before")){
            isBefore = getIntent().getExtras().getBoolean("date_before");
        }

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The year range ends 20 years past the current year, even when "date_time" gives another
        // starting year.
        int endYear = year+20;

        if (getIntent().hasExtra ("date_time")){
            String time = getIntent().getExtras().getString("date_time");
            if (!TextUtils.isEmpty (time)){
                if (time.contains ("-")){
                    try {
                        // Values parse one by one. For example, "2020-xx-05" keeps year 2020 but
                        // fails on the month, so the current month and day stay.
                        String d [] = time.split ("-");
                        year =  Integer.valueOf (d[0]);
                        month = Integer.valueOf (d[1]);
                        day = Integer.valueOf (d[2]);
                    }catch (NumberFormatException e){
                    }
                }
            }
        }

        if (getIntent().hasExtra ("date_year")){
            // The extra may be any type. Its string form is kept in mintime for the later year
            // check and parsed for the wheel start.
            mintime = getIntent().getExtras().get("date_year").toString ();
            startYear = Integer.valueOf (mintime);
        }

        // The month wheel runs 1 to 12, and its index is month minus 1, so March is index 2.
        Object[] mon = new Object[] { 1, 12, "%1$d" + "月", month - 1 };

        Object[] ds = null;

        // The day count follows the month: 31 for long months, 30 for short ones, and 29 or 28 for
        // February by the Gregorian rule. For example, 2000 gives 29 and 1900 gives 28.
        if (list_big.contains (String.valueOf (month))) {
            // 大月
            ds = new Object[] { 1, 31, "%1$d" + "日", day - 1};
        } else if (list_little.contains (String.valueOf (month))) {
            // 小月
            ds = new Object[] { 1, 30, "%1$d" + "日",  day - 1 };
        } else {
            // 闰年/平年
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                ds = new Object[] { 1, 29, "%1$d" + "日",day - 1 };
            } else {
                ds = new Object[] { 1, 28, "%1$d" + "日",  day - 1 };
            }
        }

        // The year index is counted from startYear. For example, 2024 with start 1900 gives index
        // 124. The range ends 20 years after the current year.
        Object[] temp = { startYear, endYear, "%1$d"+"年", year - startYear };

        // 依次为 年-月-日
        mResParams = new Object[][] { temp, mon, ds };

        super.initView ();
    }

    @Override
    public void launchForward() {
        super.launchForward();

        String currentDate = DateUtils.currentMinuteString();
        // When isBefore is set, a comparison result of -1 is rejected. Otherwise any result other
        // than -1 is rejected. Either way a toast explains the limit and the screen stays open.
        int selectResult = DateUtils.compareDates(currentDate, getTime());
        int selectedYear = DateUtils.parseDateToInt(getTime(),"yyyy");

        if(isBefore){
            if(selectResult == -1){
                ToastUtil.getInstance().show("选择日期不能超过"+currentDate);
                return;
            }
        }else if(selectResult != -1){
            ToastUtil.getInstance().show("选择日期不能在"+currentDate+"之前");
            return;
        }

        // If a lowest year was given, earlier picks are refused. If mintime cannot be parsed, the
        // screen finishes without a result.
        if(!PhoneValidator.isBlank(mintime)) {
            try {
                if (selectedYear < Integer.parseInt(mintime)) {
                    ToastUtil.getInstance().show("选择日期不能在" + mintime + "之前");
                    return;
                }
            }catch (Exception e){
                ToastUtil.getInstance().show("程序异常，返回后重新选择~");
                finish();
                return;
            }
        }

        Intent intent = new Intent ();
        intent.putExtra ("date_time",getTime ());
        setResult (Activity.RESULT_OK, intent);
        finish ();
        
    }
    
    // 获得选择结果
    private String getTime() {
        // Month and day are padded to two digits, and the year is the wheel index plus startYear.
        // For example, indexes 124, 2 and 8 with start 1900 give "2024-03-09".
        StringBuffer sb = new StringBuffer ();

        int m = mWvs[1].getCurrentItem () + 1;
        String sm = "";
        if (m < 10) {
            sm = "0" + m;
        } else {
            sm = m + "";
        }
        int d = mWvs[2].getCurrentItem () + 1;
        String sd = "";
        if (d < 10) {
            sd = "0" + d;
        } else {
            sd = d + "";
        }
        if (!hasSelectTime) {
            sb.append ((mWvs[0].getCurrentItem () + startYear)).append ("-").append (sm).append ("-").append (sd);
        } else {
            sb.append ((mWvs[0].getCurrentItem () + startYear)).append ("-").append (sm).append ("-").append (sd);
        }

        return sb.toString ();
    }

    /**
     * Month numbers are held as strings because lookups convert the 1-based month with
     * String.valueOf.
     */
    private final List<String> list_big = Arrays.asList ("1", "3", "5", "7", "8", "10", "12");
    private final List<String> list_little = Arrays.asList ("4", "6", "9", "11");

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mWvs[0]) {
            // A year change keeps the month, so only February's length can change: 29 days in leap
            // years, 28 otherwise.
            int year_num = newValue + startYear;
            // 判断大小月及是否闰年,用来确定"日"的数据
            if (list_big.contains (String.valueOf (mWvs[1].getCurrentItem () + 1))) {
                setAdapter (2, 1, 31, "%1$d" + "日");
            } else if (list_little.contains (String.valueOf (mWvs[1].getCurrentItem () + 1))) {
                setAdapter (2, 1, 30,"%1$d" + "日");
            } else {
                if (((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0))
                    setAdapter (2, 1, 29,"%1$d" + "日");
                else
                    setAdapter (2, 1, 28,"%1$d" + "日");
            }
        } else if (wheel == mWvs[1]) {
            if (list_big.contains (String.valueOf (newValue + 1)) || list_little.contains (String.valueOf (newValue + 1))
                    || ((mWvs[0].getCurrentItem () + startYear) % 4 == 0) && ((mWvs[0].getCurrentItem () + startYear) % 100 != 0)
                    || ((mWvs[0].getCurrentItem () + startYear) % 400 != 0)) {
            }
            // 切换月份时按年月确定"日"的天数
            setAdapter (2, 1, DateUtils.daysInMonth ((mWvs[0].getCurrentItem () + startYear) + "-" + (newValue + 1)),"%1$d" + "日");
        }
    }
}
