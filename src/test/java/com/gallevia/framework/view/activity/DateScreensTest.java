/*
 * Robolectric tests that launch the wheel date pickers with intent extras, move their wheels
 * through mWvs, read wheel sizes from mWvAdapters and read the date_time string the confirm button
 * returns.
 */
package com.gallevia.framework.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gallevia.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The wheel date pickers: what they return on confirm, and the ranges their wheels offer. */
@RunWith(RobolectricTestRunner.class)
public class DateScreensTest {

    private static <T extends BaseDateActivity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume so its wheels are built.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String confirm(Activity picker) {
        // Clicks confirm, then idles the main looper so posted work finishes; a null result means
        // the picker set no result.
        picker.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(picker).getResultIntent();
        return result == null ? null : result.getStringExtra("date_time");
    }

    @Test
    public void normalDateReturnsTheDayWithinItsLimits() {
        NormalDateActivity picker = start(NormalDateActivity.class, new Intent().putExtra("date_time", "2001-1-31").putExtra("date_year", 1995));
        // Starting on 2001-01-31, month index 1 is February, which 2001 gives 28 days; day index 9
        // is then the 10th.
        picker.mWvs[1].setCurrentItem(1);
        assertEquals(28, picker.mWvAdapters[2].getItemCount());
        picker.mWvs[2].setCurrentItem(9);
        // The returned date is zero-padded.
        assertEquals("2001-02-10", confirm(picker));

        // no start year given: the wheel starts at 1900 again, not at the launch before's 1995
        NormalDateActivity endOfMonth = start(NormalDateActivity.class, new Intent().putExtra("date_time", "1993-1-31"));
        endOfMonth.mWvs[1].setCurrentItem(1); // the day stays within February's days
        // January 31 moved to February of 1993, not a leap year, clamps to the 28th.
        assertEquals("1993-02-28", confirm(endOfMonth));

        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // date_before with a date next year is refused: no result, a toast, and the screen stays
        // open.
        NormalDateActivity future = start(NormalDateActivity.class, new Intent().putExtra("date_time", nextYear + "-1-1").putExtra("date_before", true));
        assertEquals(null, confirm(future));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("选择日期不能超过"));
        assertFalse(future.isFinishing());
    }

    @Test
    public void bookDateReturnsTomorrowsFirstSlot() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String day = tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH);
        // With no extras the book picker starts at tomorrow, with hour 9 and minute 0 unpadded.
        assertEquals(day + " 9:0", confirm(start(BookDateActivity.class, new Intent())));
    }

    @Test
    public void bookDateWheelsReachTheRangesLastDay() {
        // a month on from January 31 ends on February 28; the 31st itself stays bookable
        BookDateActivity picker = start(BookDateActivity.class, new Intent().putExtra("date_time", "2030-1-30 10:00").putExtra("date_month", 1));
        // From 2030-1-30 with date_month 1 the month wheel offers January and February.
        assertEquals(2, picker.mWvAdapters[1].getItemCount());
        // Confirm gives 2030-1-31 with no time part.
        assertEquals("2030-1-31", confirm(picker));
    }

    @Test
    public void bookDateYearRangeSpansThatManyYears() {
        BookDateActivity picker = start(BookDateActivity.class, new Intent().putExtra("date_year", 2));
        // date_year 2 gives three years on the wheel; index 2 is the current year plus two, shown
        // from month 1.
        assertEquals(3, picker.mWvAdapters[0].getItemCount());
        picker.mWvs[0].setCurrentItem(2);
        assertTrue(confirm(picker).startsWith((Calendar.getInstance().get(Calendar.YEAR) + 2) + "-1-"));

        // February's days follow the year chosen, not the month wheel's index
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Finds the first offset k from 2 whose leap status differs from that of first + 1, so
        // February's count depends on the year chosen.
        int first = tomorrow.get(Calendar.YEAR), k = 2;
        GregorianCalendar leap = new GregorianCalendar();
        while (leap.isLeapYear(first + k) == leap.isLeapYear(first + 1)) k++;
        BookDateActivity later = start(BookDateActivity.class, new Intent().putExtra("date_year", 6));
        later.mWvs[0].setCurrentItem(k);
        later.mWvs[1].setCurrentItem(1);
        assertEquals(leap.isLeapYear(first + k) ? 29 : 28, later.mWvAdapters[2].getItemCount());
    }
}
