/*
 * Schedules a daily broadcast to PPUpdateReceiver carrying the update action. The first trigger is
 * 1:00 AM local time today, and it repeats about once a day.
 */
package com.melsaria.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melsaria.PPConstants;
import com.melsaria.receivers.PPUpdateReceiver;

import java.util.Calendar;

public class AlarmUtils {

    /**
     * Set or replace an alarm to periodically check for new content
     *
     * @param context a context that the alarm will be registered with
     */
    public static void setUpdateAlarm(Context context) {

        Intent alarmIntent = new Intent(context, PPUpdateReceiver.class);
        alarmIntent.setAction(PPConstants.MELSARIA_ACTION_UPDATE);
        // Request code 0 and an identical intent give a matching PendingIntent on every call, so
        // the alarm manager replaces the earlier alarm instead of adding one.
        PendingIntent restartAlarm = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // Today's date with the time cut to 01:00:00.000; if that moment has already passed, the
        // first delivery comes promptly instead of waiting a day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // RTC_WAKEUP follows wall-clock time and wakes the device, while inexact repeating lets
        // the system batch deliveries, so they may drift from 1:00.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                                         calendar.getTimeInMillis(),
                                         AlarmManager.INTERVAL_DAY,
                                         restartAlarm);
    }
}
