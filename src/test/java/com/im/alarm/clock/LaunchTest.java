/*
 * Checks MainActivity's launch-time behaviour: the launch counter in the "boot" preferences, the
 * three default alarms, the rate prompt, the update prompt and the exit dialog. The counter reads
 * 0 after the first launch and 1 after the second. The defaults are added once, even when the list
 * fragment or the activity is rebuilt. The rate prompt is absent on the first launch and appears
 * on the second. Once answered, it is not shown again. The update prompt depends on a remote
 * config passed in through a system property.
 */
package com.im.alarm.clock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.im.alarm.clock.activity.MainActivity;
import com.im.alarm.clock.data.AlarmClockDao;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    private SharedPreferences boot() {
        // The file that holds "count" and "isPraise".
        return app.getSharedPreferences("boot", Context.MODE_PRIVATE);
    }

    @After
    public void noRemoteConfig() {
        // System properties are JVM-wide and outlive the test's Application, so a config set by
        // one test must not reach the next.
        System.clearProperty("sdk.remote_config");
    }

    @Test
    public void firstLaunchStoresAndListsTheThreeDefaultAlarmsNewestFirst() {
        MainActivity main = launch();
        // -1 is returned only if "count" was never written; the first launch writes 0.
        assertEquals(0, boot().getInt("count", -1));
        List<String> times = Arrays.asList(text(row(main, 0), R.id.id_alarm_list_time),
                text(row(main, 1), R.id.id_alarm_list_time), text(row(main, 2), R.id.id_alarm_list_time));
        // The list shows 08:00, 09:00 and 06:00 from the top, which is not the stored order of the
        // alarms.
        assertEquals(Arrays.asList("08:00", "09:00", "06:00"), times);
        assertEquals("AM", text(row(main, 2), R.id.id_alarm_list_type));
        List<AlarmClock> stored = AlarmClockDao.queryAll(main);
        assertEquals(Arrays.asList("Week day", "Weekend", "Every day"),
                Arrays.asList(stored.get(0).repeat, stored.get(1).repeat, stored.get(2).repeat));
        // Only the third default, every day, starts disabled.
        assertTrue(stored.get(0).enable && stored.get(1).enable && !stored.get(2).enable);
        assertTrue(stored.get(1).saturday && stored.get(1).sunday && !stored.get(1).monday);
        assertNull("no rate prompt on the first launch", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstRunListAddsTheDefaultsOnceWhenItsViewOrScreenIsRebuilt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        FragmentManager fragments = main.get().getSupportFragmentManager();
        Fragment list = fragments.getFragments().get(0);
        // Detach then attach rebuilds the fragment's view but keeps the fragment; commitNow
        // applies each step at once.
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        settle();
        assertEquals(3, AlarmClockDao.queryAll(app).size());
        // Rebuilds the whole activity as on a configuration change, which must not add the
        // defaults again.
        main.recreate();
        settle();
        assertEquals(3, AlarmClockDao.queryAll(app).size());
    }

    @Test
    public void laterLaunchCountsWithoutAddingDefaultsAgainAndAsksForARatingUntilAnswered() {
        launch();
        launch();
        // Two launches leave the counter at 1.
        assertEquals(1, boot().getInt("count", -1));
        assertEquals(3, AlarmClockDao.queryAll(app).size());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_title), text(rate.getWindow().getDecorView(), R.id.title));
        // Even the negative button sets isPraise, which is what keeps the prompt away on the third
        // launch.
        rate.findViewById(R.id.negative_button).performClick();
        assertTrue(boot().getBoolean("isPraise", false));

        // Clears the recorded latest dialog, so null afterwards means the third launch showed
        // none.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerRemoteVersionShowsTheUpdatePromptWhoseGoodButtonOpensTheStore() {
        // A version_code of 2 shows the prompt, while 1 in the next test shows none.
        System.setProperty("sdk.remote_config", "{\"check_version\":{\"version_code\":2}}");
        MainActivity main = launch();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.findViewById(R.id.main_good).performClick();
        assertFalse(update.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // ACTION_VIEW with a link ending in the app's own package id.
        assertTrue(store.getDataString().endsWith("id=com.im.alarm.clock"));
    }

    @Test
    public void sameRemoteVersionShowsNoUpdatePrompt() {
        System.setProperty("sdk.remote_config", "{\"check_version\":{\"version_code\":1}}");
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = launch();
        // The first back press is answered with the negative button, so the activity stays.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.negative_button).performClick();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_msg), text(exit.getWindow().getDecorView(), R.id.msg));
        exit.findViewById(R.id.positive_button).performClick();
        // The positive button of the exit dialog finishes the activity.
        assertTrue(main.isFinishing());
    }
}
