package com.im.alarm.clock.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlarmSchedulerTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void nextTimeIsNeverInThePast() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        int hour = past.get(Calendar.HOUR_OF_DAY), minute = past.get(Calendar.MINUTE);
        long now = System.currentTimeMillis();

        long once = AlarmScheduler.getNextTime(hour, minute, null);
        assertTrue(once > now && once <= now + DAY);

        long sameWeekday = AlarmScheduler.getNextTime(hour, minute, past.get(Calendar.DAY_OF_WEEK) + ",");
        assertTrue(sameWeekday > now + 6 * DAY && sameWeekday <= now + 7 * DAY);

        long everyDay = AlarmScheduler.getNextTime(hour, minute, "2,3,4,5,6,7,1,");
        assertEquals(once, everyDay);
    }
}
