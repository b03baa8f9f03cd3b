/*
 * Turns an alarm's hour, minute and day flags into the next wall-clock ring time and registers it
 * so AlertAlarmActivity opens then. scheduleAlarm builds the launch intent, gets the day list from
 * getRepeatDays, computes the time with getNextTime, records it on the alarm and sets the system
 * alarm; cancelAlarm removes it. Both use the alarm id as the PendingIntent request code, which
 * ties a cancel to its earlier schedule.
 */
package com.im.alarm.clock.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.im.alarm.clock.AlarmClock;
import com.im.alarm.clock.activity.AlertAlarmActivity;

import java.util.Calendar;

public class AlarmScheduler {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void scheduleAlarm(Context context, AlarmClock alarm) {
        Intent intent = buildIntent(context, alarm);
        // FLAG_CANCEL_CURRENT drops any pending intent already held for this id, so rescheduling
        // carries the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long nextTime = getNextTime(alarm.hour, alarm.minute, getRepeatDays(alarm));
        alarm.setNextTime(nextTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, plain set may be deferred, so setExact is used; RTC_WAKEUP wakes the
            // device at the wall-clock time.
            am.setExact(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
            Log.d("TAG", alarm.toString());
            Log.d("TAG", alarm.repeat.toString());
        } else {
            am.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
        }
    }

    /**
     * Builds a list of Calendar.DAY_OF_WEEK numbers, Sunday 1 to Saturday 7; weekday flags give
     * "2,3,4,5,6," with a trailing comma, and no flags gives null, a one-off alarm.
     */
    public static String getRepeatDays(AlarmClock alarm) {
        StringBuilder sb = new StringBuilder();
        if (alarm.monday) sb.append("2,");
        if (alarm.tuesday) sb.append("3,");
        if (alarm.wednesday) sb.append("4,");
        if (alarm.thursday) sb.append("5,");
        if (alarm.friday) sb.append("6,");
        if (alarm.saturday) sb.append("7,");
        if (alarm.sunday) sb.append("1,");
        String repeat = sb.toString();
        try {
            repeat.substring(0, repeat.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return repeat.isEmpty() ? null : repeat;
    }

    /**
     * Without repeat days, an alarm set for 07:00 returns today 07:00 when called at 06:00, and
     * tomorrow 07:00 when called at 08:30.
     */
    public static long getNextTime(int hour, int minute, String repeat) {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long time = c.getTimeInMillis();
        if (repeat == null) {
            if (time > now)
                return time;
            else {
                c.add(Calendar.DATE, 1);
                return c.getTimeInMillis();
            }
        } else {
            long next = 0;
            //repeat=[2,4,5]
            String[] days = repeat.split(",");
            for (String day : days) {
                int value = Integer.parseInt(day);
                c.set(Calendar.DAY_OF_WEEK, value);
                time = c.getTimeInMillis();
                // A weekday already past this week, or exactly now, is pushed forward one calendar
                // week; for example Monday 08:00 checked on Wednesday moves to next Monday 08:00.
                if (time <= now) {
                    Calendar nextWeek = (Calendar) c.clone();
                    nextWeek.add(Calendar.DATE, 7);
                    time = nextWeek.getTimeInMillis();
                }
                // Zero means no candidate yet; the earliest candidate wins, so days 2 and 7 at
                // 08:00, checked on a Wednesday, give that Saturday.
                if (next == 0)
                    next = time;
                else
                    next = Math.min(time, next);
            }
            return next;
        }
    }


    public static void cancelAlarm(Context context, int alarmId) {
        // PendingIntent matching ignores extras, so the same activity and request code match what
        // scheduleAlarm registered.
        Intent intent = new Intent(context, AlertAlarmActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    public static Intent buildIntent(Context context, AlarmClock alarm) {
        // Each alarm field goes into an extra keyed by its field name; the receiver must read the
        // same keys.
        Intent it = new Intent(context, AlertAlarmActivity.class);
        it.putExtra("id", alarm.id);
        it.putExtra("name", alarm.name);
        it.putExtra("enable", alarm.enable);
        it.putExtra("hour", alarm.hour);
        it.putExtra("minute", alarm.minute);
        it.putExtra("repeat", alarm.repeat);
        it.putExtra("sunday", alarm.sunday);
        it.putExtra("monday", alarm.monday);
        it.putExtra("tuesday", alarm.tuesday);
        it.putExtra("wednesday", alarm.wednesday);
        it.putExtra("thursday", alarm.thursday);
        it.putExtra("friday", alarm.friday);
        it.putExtra("saturday", alarm.saturday);
        it.putExtra("ringPosition", alarm.ringPosition);
        it.putExtra("ring", alarm.ring);
        it.putExtra("volume", alarm.volume);
        it.putExtra("vibrate", alarm.vibrate);
        it.putExtra("remind", alarm.remind);
        return it;
    }
}
