/*
 * Lets the user pick a booking date, and optionally an hour and ten-minute step, on wheels, then
 * returns the pick to the caller as a "date_time" string. initView reads the launching Intent's
 * extras to work out a start and end date and a parameter array per wheel, then hands them to the
 * base class. onWheelChanged then narrows the month, day, hour and minute ranges as wheels move.
 * Several fields (startMonth, totalDays, the year flags) are written in initView and read and
 * overwritten by the wheel handlers. launchForward reads the wheels back and finishes with
 * RESULT_OK.
 */
package com.gallevia.framework.view.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.gallevia.framework.date.DateUtils;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.uilibrary.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BookDateActivity extends BaseDateActivity {

    /**
     * Start and end of the selectable window; months here are 1-based because initView adds 1 to
     * Calendar.MONTH.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    /**
     * Day count of the month currently offered. It starts from the start date's month, then is
     * recomputed by onWheelChanged and capped by getDateParams.
     */
    private int totalDays;

    /**
     * Track whether the year wheel sits on its first or last entry, so month-wheel changes know
     * whether to start days at startDay or end them at endDay.
     */
    private boolean isFirstYear = true;
    private boolean isLastYear = false;
    private boolean isOneYear = true;
    /**
     * Length of the window taken from "date_day", default 6; getDateParams also uses it to cap the
     * day range after the default day.
     */
    private int mIntentDay;

    private Intent intent;

    @Override
    protected void initView() {

        // Kept in a field because onWheelChanged later checks "date_time" on it to pick its
        // branch.
        intent = getIntent();
        String currentTime = "";
        if (intent.hasExtra("date_time")) {
            currentTime = intent.getStringExtra("date_time");
        }

        Calendar startTime;
        // With "date_today" the window starts at currentTime unshifted; otherwise shiftDate is
        // called with an amount of 1 in unit 0.
        if (intent.hasExtra("date_today")) {
            startTime = DateUtils.shiftDate(currentTime, 0, 0, false);
        } else {
            startTime = DateUtils.shiftDate(currentTime, 1, 0, false);
        }
        // The shifted start is turned back into text, so the end date below is shifted from the
        // start rather than from currentTime.
        String startTimeText = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(startTime.getTime());

        mIntentDay = intent.getIntExtra("date_day", 6);
        Calendar endTime = DateUtils.shiftDate(startTimeText, mIntentDay, 0, false);

        // Only the first matching extra of day, year or month decides the end; each passes its own
        // amount and unit code to shiftDate.
        if (intent.hasExtra("date_day")) {
            endTime = DateUtils.shiftDate(startTimeText, mIntentDay, 0, false);
        } else if (intent.hasExtra("date_year")) {
            endTime = DateUtils.shiftDate(startTimeText, intent.getIntExtra("date_year", 2), 2, false);
        } else if (intent.hasExtra("date_month")) {
            endTime = DateUtils.shiftDate(startTimeText, intent.getIntExtra("date_month", 1), 1, false);
        }

        // When "date_before" is true, only the start moves, shifted from currentTime with the last
        // argument true. The end computed above is left as it was.
        if (intent.hasExtra("date_before")) {
            if (intent.getBooleanExtra("date_before", false)) {
                if (intent.hasExtra("date_day")) {
                    startTime = DateUtils.shiftDate(currentTime, mIntentDay, 0, true);
                } else if (intent.hasExtra("date_year")) {
                    startTime = DateUtils.shiftDate(currentTime, intent.getIntExtra("date_year", 2), 2, true);
                } else if (intent.hasExtra("date_month")) {
                    startTime = DateUtils.shiftDate(currentTime, intent.getIntExtra("date_month", 1), 1, true);
                }
            }
        }

        startYear = startTime.get(Calendar.YEAR);
        startMonth = startTime.get(Calendar.MONTH) + 1;
        startDay = startTime.get(Calendar.DAY_OF_MONTH);
        endYear = endTime.get(Calendar.YEAR);
        endMonth = endTime.get(Calendar.MONTH) + 1;
        endDay = endTime.get(Calendar.DAY_OF_MONTH);

        // Taken from the start text, so the first month shown caps its days here, e.g. 30 for a
        // 30-day month.
        totalDays = DateUtils.daysInMonth(startTimeText);

        int resYear = 0;
        int resMonth = 0;
        int resDay = 0;
        int resHour = 0;
        int resMinu = 0;

        // Offsets of the current time from the window start become initial wheel indexes. Hours
        // count from 9, the first hour offered. Minutes become a ten-minute step, e.g. minute 37
        // gives index 3.
        if (intent.hasExtra("date_time")) {
            Calendar currentCalendar = DateUtils.shiftDate(currentTime, 0, 0, false);
            resYear = currentCalendar.get(Calendar.YEAR) - startYear;
            resMonth = currentCalendar.get(Calendar.MONTH) - startMonth;
            resDay = currentCalendar.get(Calendar.DAY_OF_MONTH) - startDay;
            resHour = currentCalendar.get(Calendar.HOUR_OF_DAY) - 9;
            resMinu = currentCalendar.get(Calendar.MINUTE) / 10;
        }

        // Negative offsets, e.g. a current hour before 9, are clamped to index 0.
        if (resYear < 0) {
            resYear = 0;
        }
        if (resMonth < 0) {
            resMonth = 0;
        }
        if (resDay < 0) {
            resDay = 0;
        }
        if (resHour < 0) {
            resHour = 0;
        }
        if (resMinu < 0) {
            resMinu = 0;
        }

        // These locals shadow the fields. The month wheel runs to December when the window crosses
        // a year boundary, and the day wheel ends at endDay only for a single-year window whose
        // end month equals the start month.
        int endMonth, endDay;
        Object[] year = {startYear, endYear, "%1$d年", resYear};
        if (this.endYear > startYear) {
            endMonth = 12;
            isOneYear = false;
        } else {
            endMonth = this.endMonth;
        }
        Object[] month = {startMonth, endMonth, "%1$d月", resMonth};
        if (isOneYear && this.endMonth == startMonth) {
            endDay = this.endDay;
        } else {
            endDay = totalDays;
        }
        Object[] day = {startDay, endDay, "%1$d日", resDay};
        // Hours 9 to 16 give 8 entries and minute steps 0 to 5 give 6, the counts that
        // selectAfterTime checks before restoring the full ranges. The extra 10 on the minute row
        // goes to the base class with the rest.
        Object[] hour = {9, 16, "%1$d时", resHour};
        Object[] min = {0, 5, "%1$d分", resMinu, 10};

        // Any of the day, year or month extras makes a date-only picker with three wheels;
        // otherwise all five wheels are shown.
        if (intent.hasExtra("date_day") || intent.hasExtra("date_year") || intent.hasExtra("date_month")) {
            mResParams = new Object[][]{year, month, day};
        } else {
            mResParams = new Object[][]{year, month, day, hour, min};
        }

        // With a given time, the defaults are rebuilt from the start time. 12:55 rolls to 13:00, a
        // time after 16 rolls to 9:00 the next day, and a day past totalDays rolls to day 1 of the
        // next month.
        if (intent.hasExtra("date_time")) {
            int defaultDay = startTime.get(Calendar.DAY_OF_MONTH);
            int defaultHour = startTime.get(Calendar.HOUR_OF_DAY);
            int defaultMin = startTime.get(Calendar.MINUTE);

            if (defaultMin >= 50) {
                defaultHour = defaultHour + 1;
                defaultMin = 0;
            }
            if (defaultHour > 16) {
                defaultDay += 1;
                defaultHour = 9;
                defaultMin = 0;
            }
            if (defaultDay > totalDays) {
                defaultDay = 1;
                startMonth += 1;
                totalDays = 6;
            }

            // Rolling past December pins the year and month wheels to the next year's January,
            // each with a single entry.
            if (startMonth > 12) {
                year = new Object[]{startYear + 1, startYear + 1, "%1$d年", 0};
                month = new Object[]{1, 1, "%1$d月", 0};
            } else {
                month = new Object[]{startMonth, endMonth, "%1$d月", 0};
            }
            day = getDateParams("dd", defaultDay, defaultHour, defaultMin);
            hour = getDateParams("HH", defaultDay, defaultHour, defaultMin);
            min = getDateParams("date_min", defaultDay, defaultHour, defaultMin);
            // This branch always produces five wheels, even when a date-only extra was also given.
            mResParams = new Object[][]{year, month, day, hour, min};
        }

        // Runs after every assignment to mResParams above.
        super.initView();
    }

    @Override
    public void launchForward() {
        // Wheel texts carry a unit suffix ("年", "月", "日", "时", "分"). It is stripped so the result
        // reads like "year-month-day" or "year-month-day hour:minute". Numbers are not
        // zero-padded.
        super.launchForward();
        try {
            String year = mWvAdapters[0].getItemText(mWvs[0].getCurrentItem()).toString().replace("年", "");
            String month = mWvAdapters[1].getItemText(mWvs[1].getCurrentItem()).toString().replace("月", "");
            String day = mWvAdapters[2].getItemText(mWvs[2].getCurrentItem()).toString().replace("日", "");

            Intent intent = new Intent();

            // The same extras that chose three wheels in initView decide here whether hour and
            // minute are read, so the two must stay in step.
            if (getIntent().hasExtra("date_day") || getIntent().hasExtra("date_year") || getIntent().hasExtra("date_month")) {
                intent.putExtra("date_time", year + "-" + month + "-" + day);
            } else {
                String hour = mWvAdapters[3].getItemText(mWvs[3].getCurrentItem()).toString().replace("时", "");
                String minu = mWvAdapters[4].getItemText(mWvs[4].getCurrentItem()).toString().replace("分", "");

                intent.putExtra("date_time", year + "-" + month + "-" + day + " " + hour + ":" + minu);
            }
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.getInstance().show("请选择正确的时间");
        }
    }

    /**
     * Month numbers as strings, with 31 and 30 days; the remaining month, 2, falls through to the
     * leap-year rule.
     */
    private final List<String> list_big = Arrays.asList(new String[]{"1", "3", "5", "7", "8", "10", "12"});
    private final List<String> list_little = Arrays.asList(new String[]{"4", "6", "9", "11"});

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {

        // A picker opened with a start time uses the rules that keep the pick after the current
        // time; other pickers only adjust day counts.
        if (intent.hasExtra("date_time")) {
            selectAfterTime(wheel);
        } else {

            int realYear = startYear + newValue;
            // The month wheel starts at startMonth only in the first year, so its index plus this
            // base gives the month number. For example, starting at March, index 2 gives May and
            // so 31 days.
            int realMonth = mWvs[0].getCurrentItem() == 0 ? startMonth : 1;
            realYear = startYear + mWvs[0].getCurrentItem();

            if (list_big.contains(String.valueOf(mWvs[1].getCurrentItem() + realMonth))) {
                totalDays = 31;
            } else if (list_little.contains(String.valueOf((realMonth + mWvs[1].getCurrentItem())))) {
                totalDays = 30;
            } else {
                // Gregorian rule: divisible by 4 but not 100, or divisible by 400, gives 29 days.
                if (((realYear % 4 == 0) && (realYear % 100 != 0)) || (realYear % 400 == 0)) {
                    totalDays = 29;
                } else {
                    totalDays = 28;
                }
            }

            // On the last year and last month the day count is cut to endDay, overriding the month
            // length.
            if (mWvs[0].getCurrentItem() == mWvAdapters[0].getItemCount() - 1 && mWvs[1].getCurrentItem() == mWvAdapters[1].getItemCount() - 1) {
                totalDays = endDay;
            }

            if (wheel == mWvs[0]) {
                if (endYear > startYear) {
                    //只看年份
                    if (newValue == endYear - startYear) {
                        isFirstYear = false;
                        isLastYear = true;
                        //截止到月
                        if (endMonth > 1) {
                            setAdapter(2, 1, totalDays, "%1$d日");
                        } else {
                            setAdapter(2, 1, endDay, "%1$d日");
                        }
                        setAdapter(1, 1, endMonth, "%1$d月");

                    } else if (newValue == 0) {
                        isFirstYear = true;
                        isLastYear = false;

                        // In the first year, the day count is recomputed from the month under the
                        // wheel offset from startMonth. When startMonth is 1, the value from above
                        // is kept.
                        if (startMonth != 1) {
                            //月日的设置
                            if (list_big.contains(String.valueOf(mWvs[1].getCurrentItem() + startMonth))) {
                                totalDays = 31;
                            } else if (list_little.contains(String.valueOf(mWvs[1].getCurrentItem() + startMonth))) {
                                totalDays = 30;
                            } else {
                                if (((startYear % 4 == 0) && (startYear % 100 != 0)) || (startYear % 400 == 0)) {
                                    totalDays = 29;
                                } else {
                                    totalDays = 28;
                                }
                            }
                        }
                        setAdapter(1, startMonth, 12, "%1$d月");
                        setAdapter(2, startDay, totalDays, "%1$d日");
                    } else {
                        isFirstYear = false;
                        isLastYear = false;
                        setAdapter(1, 1, 12, "%1$d月");
                        setAdapter(2, 1, totalDays, "%1$d日");
                    }
                }
            } else if (wheel == mWvs[1]) {
                // Index 0 in the first year is startMonth, whose days begin at startDay. Index
                // endMonth - 1 in the last year is endMonth only when the month wheel starts at 1,
                // and then days stop at endDay.
                if (isFirstYear && newValue == 0) {
                    setAdapter(2, startDay, totalDays, "%1$d日");
                } else if (isLastYear && newValue == endMonth - 1) {
                    setAdapter(2, 1, endDay, "%1$d日");
                } else {
                    setAdapter(2, 1, totalDays, "%1$d日");
                }
            }
        }
    }

    /**
     * 滚轮选择之后的时间，应当大于当前时间，即之前选择的想要的时间
     */
    private void selectAfterTime(WheelView wheel) {

        // An empty item text, e.g. after a wheel's range shrank under its index, snaps that wheel
        // to its last entry before its text is parsed.
        if (TextUtils.isEmpty(mWvAdapters[1].getItemText(mWvs[1].getCurrentItem()))) {
            mWvs[1].setCurrentItem(mWvAdapters[1].getItemCount() - 1);
        }
        if (TextUtils.isEmpty(mWvAdapters[2].getItemText(mWvs[2].getCurrentItem()))) {
            mWvs[2].setCurrentItem(mWvAdapters[2].getItemCount() - 1);
        }
        String realDay = mWvAdapters[2].getItemText(mWvs[2].getCurrentItem()).toString().replace("日", "");
        String realHour = mWvAdapters[3].getItemText(mWvs[3].getCurrentItem()).toString().replace("时", "");

        // The current minute is read on every change, so the lower bounds follow the clock rather
        // than the time the screen opened with.
        String currentTime = DateUtils.currentMinuteString();
        Calendar now = DateUtils.shiftDate(currentTime, 0, 0, false);

        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMin = now.get(Calendar.MINUTE);

        if (wheel == mWvs[4]) {
            // 滚动分钟时无需联动其他滚轮
        } else if (wheel == mWvs[3]) {
            // The selected day and hour are matched by number against now. When both match, the
            // minute wheel starts at the next ten-minute step and is reset to its first entry.
            if (currentHour == Integer.parseInt(realHour)) {
                if (currentDay == Integer.parseInt(realDay)) {
                    setAdapter(4, getDateParams("date_min", currentDay, currentHour, currentMin));
                    mWvs[4].setCurrentItem(0);
                } else {
                    // Rebuilding is skipped when the wheel already has its full 6 or 8 entries, so
                    // the current selection is kept.
                    if (mWvAdapters[4].getItemCount() != 6) {
                        setAdapter(4, new Object[]{0, 5, "%1$d分", 0, 10});
                    }
                }

            } else {
                if (mWvAdapters[4].getItemCount() != 6) {
                    setAdapter(4, new Object[]{0, 5, "%1$d分", 0, 10});
                }
            }

        } else if (wheel == mWvs[2]) {

            // All three date wheels at index 0 means the earliest day, so the day, hour and minute
            // wheels are rebuilt from now with getDateParams and reset to their first entries.
            if (mWvs[0].getCurrentItem() == 0 && mWvs[1].getCurrentItem() == 0 && mWvs[2].getCurrentItem() == 0) {
                mWvs[2].setCurrentItem(0);
                mWvs[3].setCurrentItem(0);
                mWvs[4].setCurrentItem(0);

                setAdapter(2, getDateParams("dd", currentDay, currentHour, currentMin));
                setAdapter(3, getDateParams("HH", currentDay, currentHour, currentMin));
                setAdapter(4, getDateParams("date_min", currentDay, currentHour, currentMin));

            } else {
                if (mWvAdapters[3].getItemCount() != 8) {
                    setAdapter(3, new Object[]{9, 16, "%1$d时", 0});
                }
                if (mWvAdapters[4].getItemCount() != 6) {
                    setAdapter(4, new Object[]{0, 5, "%1$d分", 0, 10});
                }
            }

        } else {
            // A year change rebuilds the month range, from startMonth in the first year, to
            // endMonth in the last, 1 to 12 otherwise, and resets the month wheel to its first
            // entry.
            if (wheel == mWvs[0]) {
                if (mWvs[0].getCurrentItem() == 0) {
                    setAdapter(1, new Object[]{startMonth, 12, "%1$d月"});
                } else if (mWvs[0].getCurrentItem() == mWvAdapters[0].getItemCount() - 1) {
                    setAdapter(1, new Object[]{1, endMonth, "%1$d月"});
                } else {
                    setAdapter(1, new Object[]{1, 12, "%1$d月"});
                }
                mWvs[1].setCurrentItem(0);
            }

            if (mWvs[0].getCurrentItem() == 0 && mWvs[1].getCurrentItem() == 0) {
                mWvs[2].setCurrentItem(0);
                mWvs[3].setCurrentItem(0);
                mWvs[4].setCurrentItem(0);

                setAdapter(2, getDateParams("dd", currentDay, currentHour, currentMin));
                setAdapter(3, getDateParams("HH", currentDay, currentHour, currentMin));
                setAdapter(4, getDateParams("date_min", currentDay, currentHour, currentMin));
            } else if (mWvs[0].getCurrentItem() == mWvAdapters[0].getItemCount() - 1 && mWvs[1].getCurrentItem() == mWvAdapters[1].getItemCount() - 1) {
                setAdapter(2, new Object[]{1, endDay, "%1$d日", 0});
                if (mWvAdapters[3].getItemCount() != 8) {
                    setAdapter(3, new Object[]{9, 16, "%1$d时", 0});
                }
                if (mWvAdapters[4].getItemCount() != 6) {
                    setAdapter(4, new Object[]{0, 5, "%1$d分", 0, 10});
                }
            } else {
                // Outside the first and last months, the day count is read from the month's own
                // text, and the year's text feeds the leap-year rule for the remaining month.
                String str = mWvAdapters[1].getItemText(mWvs[1].getCurrentItem()).toString().replace("月", "");
                if (list_big.contains(str)) {
                    setAdapter(2, new Object[]{1, 31, "%1$d日"});
                } else if (list_little.contains(str)) {
                    setAdapter(2, new Object[]{1, 30, "%1$d日"});
                } else {
                    int realyear = Integer.parseInt(mWvAdapters[0].getItemText(mWvs[0].getCurrentItem()).toString().replace("年", ""));
                    if (((realyear % 4 == 0) && (realyear % 100 != 0)) || (realyear % 400 == 0)) {
                        setAdapter(2, new Object[]{1, 29, "%1$d日"});
                    } else {
                        setAdapter(2, new Object[]{1, 28, "%1$d日"});
                    }
                }

                if (mWvAdapters[3].getItemCount() != 8) {
                    setAdapter(3, new Object[]{9, 16, "%1$d时", 0});
                }
                if (mWvAdapters[4].getItemCount() != 6) {
                    setAdapter(4, new Object[]{0, 5, "%1$d分", 0, 10});
                }
            }
        }

    }

    /**
     * 设置不同参数下加减之后的默认参数值
     */
    private Object[] getDateParams(String type, int defaultDay, int defaultHour, int defaultMin) {
        Object[] day;
        Object[] hour;
        Object[] min;

        // From 50 minutes on there is no later ten-minute step in the hour, so the time moves to
        // the next hour. Before 9 it moves to 9:00.
        if (defaultMin >= 50) {
            defaultHour += 1;
            defaultMin = 0;
        }
        if (defaultHour < 9) {
            defaultHour = 9;
            defaultMin = 0;
        }
        // After 16 no hour is left today. Days start tomorrow and run to defaultDay + mIntentDay,
        // capped at totalDays, and the hour and minute wheels get their full ranges.
        if (defaultHour > 16) {

            if ((mIntentDay + defaultDay) < totalDays) {
                day = new Object[]{defaultDay + 1, mIntentDay + defaultDay, "%1$d日", 0};
            } else {
                day = new Object[]{defaultDay + 1, totalDays, "%1$d日", 0};
            }
            hour = new Object[]{9, 16, "%1$d时", 0};
            min = new Object[]{0, 5, "%1$d分", 0, 10};
        } else {
            // The minute is rounded up to a ten-minute step, e.g. 20 gives 2 and 23 gives 3, so
            // the earliest minute offered is never before the given one.
            int minuteIndex = defaultMin;
            if (minuteIndex % 10 == 0) {
                minuteIndex = minuteIndex / 10;
            } else {
                minuteIndex = minuteIndex / 10 + 1;
            }
            // The day range holds mIntentDay days from defaultDay, capped at totalDays. For
            // example, day 10 with 6 days and 30 days in the month gives 10 to 15.
            if ((mIntentDay + defaultDay - 1) < totalDays) {
                day = new Object[]{defaultDay, mIntentDay + defaultDay - 1, "%1$d日", 0};
            } else {
                day = new Object[]{defaultDay, totalDays, "%1$d日", 0};
            }
            hour = new Object[]{defaultHour, 16, "%1$d时", 0};
            min = new Object[]{minuteIndex, 5, "%1$d分", 0, 10};
        }

        // Only "dd", "HH" and "date_min" select a row; any other type returns null.
        if (type.equals("dd")) {
            return day;
        } else if (type.equals("HH")) {
            return hour;
        } else if (type.equals("date_min")) {
            return min;
        } else {
            return null;
        }

    }


}
