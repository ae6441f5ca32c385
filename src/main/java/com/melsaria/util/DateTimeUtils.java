/*
 * Builds a label from a string resource, followed by the month and day of a timestamp in the
 * default time zone.
 */
package com.melsaria.util;

import com.melsaria.PPApp;
import com.melsaria.R;

import java.util.Calendar;

public class DateTimeUtils {
    private DateTimeUtils() { }

    public static String getWeeklyString(long timeMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        // Calendar.MONTH is zero-based, hence the +1; March 5 yields the text plus "3/5", without
        // zero padding.
        return PPApp.getInstance().getApplicationContext().getResources().getString(R.string.pp_muck_reads_muck_reads_weekly_text) + " " +
               (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
    }

}
