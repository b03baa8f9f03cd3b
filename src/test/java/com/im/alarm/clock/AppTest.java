/*
 * Base for the app's Robolectric tests, which each run against a new Application. Before each
 * test, the shadow media player gets media info for any source: 1000 ms long, prepared with no
 * delay. This lets rings play without real audio. After each test, the DAO's static database
 * helper is closed and cleared, so the next test opens its own database. The helpers launch
 * MainActivity and then pump the main looper. They read list rows and texts, follow the activity a
 * screen started, and find the AlarmManager alarm for an alarm id.
 */
package com.im.alarm.clock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.im.alarm.clock.activity.MainActivity;
import com.im.alarm.clock.data.AlarmClockDao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: a fresh database each test, and ways to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Taken per test instance, so it is the Application of the environment this test runs in.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void playAnyRing() {
        // The shadow player looks up media info for each data source it is given; this provider
        // answers every source the same way.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void closeDatabase() throws Exception {
        // The DAO keeps its helper statically; each test has a new application and database.
        Field field = AlarmClockDao.class.getDeclaredField("helper");
        // The field is private and static, hence setAccessible and the null receiver in get and
        // set.
        field.setAccessible(true);
        SQLiteOpenHelper helper = (SQLiteOpenHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        // Cleared after closing, so the next test's first DAO call builds a helper on its own
        // Application.
        field.set(null, null);
    }

    /** Runs the main looper while the app's background threads finish. */
    protected static void settle() {
        // Ten rounds of a 20 ms sleep and an idle, about 200 ms in all. Work that finishes later
        // than that is not run here. An interrupt becomes an AssertionError, so the test fails
        // instead of going on.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    protected static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.alarm_alarm_list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The activity that from started last, as Android would start it. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call takes
        // the next start. The assert checks the component before the activity is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the very intent that was started, so the new activity sees its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The AlarmManager alarm that rings the alarm with this id, or null. */
    protected ShadowAlarmManager.ScheduledAlarm scheduled(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            // Matches on the PendingIntent's request code, so this finds an alarm only if the app
            // scheduled it with the alarm id as request code. The first match wins.
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }
}
