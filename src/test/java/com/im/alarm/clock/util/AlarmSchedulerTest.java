/*
 * Checks AlarmScheduler.getNextTime with a time one minute ago, which has already passed today.
 * Without days, the next time falls within the next 24 hours. With only today's weekday, it falls
 * about a week ahead. With all seven days, it equals the no-days result. The second test moves the
 * default zone into a summer-time change and checks the week-ahead time keeps its hour and minute.
 */
package com.im.alarm.clock.util;

import org.junit.Test;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlarmSchedulerTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void nextTimeIsNeverInThePast() {
        Calendar past = Calendar.getInstance();
        // One minute back, so today's slot for this hour and minute is already past.
        past.add(Calendar.MINUTE, -1);
        int hour = past.get(Calendar.HOUR_OF_DAY), minute = past.get(Calendar.MINUTE);
        long now = System.currentTimeMillis();

        long once = AlarmScheduler.getNextTime(hour, minute, null);
        assertTrue(once > now && once <= now + DAY);

        // One weekday as a Calendar.DAY_OF_WEEK number with a trailing comma, for example "4," on
        // a Wednesday.
        long sameWeekday = AlarmScheduler.getNextTime(hour, minute, past.get(Calendar.DAY_OF_WEEK) + ",");
        // In a zone without a shift, this is seven days minus one minute: at 10:00 an alarm for
        // 09:59 next rings at 09:59 a week later.
        assertTrue(sameWeekday > now + 6 * DAY && sameWeekday <= now + 7 * DAY);

        long everyDay = AlarmScheduler.getNextTime(hour, minute, "2,3,4,5,6,7,1,");
        // "2,3,4,5,6,7,1," lists every day, so tomorrow's slot is chosen, as with no days.
        assertEquals(once, everyDay);
    }

    @Test
    public void nextWeekKeepsTheClockTimeAcrossADaylightSavingChange() {
        // The default zone is JVM-wide, so it is put back in the finally block.
        TimeZone saved = TimeZone.getDefault();
        // Tomorrow is taken in UTC, which matches the new zone's raw offset of 0.
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        tomorrow.add(Calendar.DATE, 1);
        int month = tomorrow.get(Calendar.MONTH), day = tomorrow.get(Calendar.DAY_OF_MONTH);
        // Summer time starts tomorrow and ends half a year later.
        TimeZone.setDefault(new SimpleTimeZone(0, "Summer", month, day, 0, 0, (month + 6) % 12, 1, 0, 0));
        // With a day-of-week of 0, SimpleTimeZone reads both days as exact dates. The zone moves
        // forward at midnight tomorrow, inside the week the alarm spans.
        try {
            Calendar past = Calendar.getInstance();
            past.add(Calendar.MINUTE, -1);
            int hour = past.get(Calendar.HOUR_OF_DAY), minute = past.get(Calendar.MINUTE);
            Calendar next = Calendar.getInstance();
            next.setTimeInMillis(AlarmScheduler.getNextTime(hour, minute, past.get(Calendar.DAY_OF_WEEK) + ","));
            // Adding a fixed seven days of milliseconds would be an hour off after the shift, so
            // matching hour and minute shows the week is stepped in clock time.
            assertEquals(hour, next.get(Calendar.HOUR_OF_DAY));
            assertEquals(minute, next.get(Calendar.MINUTE));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
