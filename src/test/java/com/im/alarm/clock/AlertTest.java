/*
 * Checks the ringing screen under Robolectric, starting it the way AlarmManager would. ring stores
 * a 7:30 alarm, schedules it and opens the activity from the saved intent of the scheduled
 * PendingIntent. Every MediaPlayer created is recorded so the tests can inspect the ring, and drag
 * simulates a swipe on the root layout. The tests then check playback, vibration, the database and
 * the scheduled alarm.
 */
package com.im.alarm.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.im.alarm.clock.activity.AlertAlarmActivity;
import com.im.alarm.clock.data.AlarmClockDao;
import com.im.alarm.clock.util.AlarmScheduler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlertTest extends AppTest {
    /**
     * Filled by the create listener; the last entry is the player the alert started.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void watchPlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Stores an alarm at 7:30, schedules it, and starts the alert as its AlarmManager alarm would. */
    private ActivityController<AlertAlarmActivity> ring(String repeat, boolean weekdays) {
        // Vibrate is on and remind is 10, which the snooze test relies on; skipCount only ends the
        // builder chain.
        AlarmClockDao.insert(app, new AlarmClockBuilder().name("test").enable(true).hour(7).minute(30)
                .repeat(repeat).sunday(false).monday(weekdays).tuesday(weekdays).wednesday(weekdays)
                .thursday(weekdays).friday(weekdays).saturday(false).ringPosition(0).ring("Sweet morning")
                .volume(5).vibrate(true).remind(10).skipCount(0));
        // Read back to get the database id; it is the newest row, so it sits at index 0.
        AlarmClock alarm = AlarmClockDao.queryAll(app).get(0);
        AlarmScheduler.scheduleAlarm(app, alarm);
        // Starting from the scheduled intent tests the extras AlarmScheduler actually sends. setup
        // runs create, start and resume.
        return Robolectric.buildActivity(AlertAlarmActivity.class,
                shadowOf(scheduled(alarm.id).operation).getSavedIntent()).setup();
    }

    /** Drags the screen up from 90% of its height to the given share, lets go and lets it settle. */
    private static View drag(AlertAlarmActivity alert, float to) {
        View decor = alert.getWindow().getDecorView();
        View sliding = ((ViewGroup) decor).getChildAt(0);
        assertTrue(sliding instanceof SlidingLayout);
        int height = sliding.getHeight();
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp. The move runs from 90% of the height to the target
        // share, so 0.4 drags through half the height.
        sliding.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, height * 0.9f, 0));
        sliding.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, height * to, 0));
        sliding.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, height * to, 0));
        // Advances the main looper by 400 ms so that anything posted on release, such as a settle
        // or spring-back, can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Two draw passes run the view tree's draw code after the wait, before callers read the
        // scroll.
        decor.draw(canvas);
        decor.draw(canvas);
        return sliding;
    }

    @Test
    public void ringsVibratesAndSwipeUpStopsAndReschedulesARepeatingAlarm() {
        ActivityController<AlertAlarmActivity> alert = ring("Week day", true);
        int id = AlarmClockDao.queryAll(app).get(0).id;
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());

        // A 50% drag finishes the screen. Destroying it must stop sound and vibration, and the
        // weekday alarm must be set for its next 7:30.
        drag(alert.get(), 0.4f);
        assertTrue(alert.get().isFinishing());
        alert.pause().stop().destroy();
        assertFalse(player.isPlaying());
        assertFalse(vibrator.isVibrating());
        assertEquals(AlarmScheduler.getNextTime(7, 30, "2,3,4,5,6,"), scheduled(id).triggerAtTime);
    }

    @Test
    public void swipeUpDeletesAnOnlyOnceAlarm() {
        ActivityController<AlertAlarmActivity> alert = ring(app.getString(R.string.only_once), false);
        int id = AlarmClockDao.queryAll(app).get(0).id;
        drag(alert.get(), 0.4f);
        assertTrue(alert.get().isFinishing());
        // An only-once alarm is unscheduled and deleted rather than rescheduled.
        assertNull(scheduled(id));
        assertTrue(AlarmClockDao.queryAll(app).isEmpty());
    }

    @Test
    public void shortDragSpringsBack() {
        AlertAlarmActivity alert = ring("Week day", true).get();
        // Going from 90% to 80% drags only a tenth of the height, which is too short to dismiss,
        // so the layout returns to scroll 0.
        View sliding = drag(alert, 0.8f);
        assertEquals(0, sliding.getScrollY());
        assertFalse(alert.isFinishing());
    }

    @Test
    public void snoozeRingsAgainAfterTheRemindMinutes() {
        AlertAlarmActivity alert = ring("Week day", true).get();
        int id = AlarmClockDao.queryAll(app).get(0).id;
        alert.findViewById(R.id.snooze).performClick();
        assertTrue(alert.isFinishing());
        // remind 10 gives 600000 ms; the 5000 ms tolerance covers the time that passes between the
        // click and this line.
        long expected = System.currentTimeMillis() + 10 * 60 * 1000L;
        assertEquals(expected, scheduled(id).triggerAtTime, 5000);
    }
}
