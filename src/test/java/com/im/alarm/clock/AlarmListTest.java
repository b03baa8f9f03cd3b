/*
 * Checks the alarm list screen under Robolectric, using the three stored alarms the tests read
 * back. Newest first, these are an 8:00 weekday alarm, a 9:00 alarm that includes Sunday, both on,
 * and a 6:00 every-day alarm that is off. Each test drives the screen through views, broadcasts or
 * dialog buttons. It then checks the database, the AlarmManager shadow or the row texts.
 */
package com.im.alarm.clock;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.im.alarm.clock.activity.DeleteDialogActivity;
import com.im.alarm.clock.activity.MainActivity;
import com.im.alarm.clock.data.AlarmClockDao;
import com.im.alarm.clock.util.AlarmScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmListTest extends AppTest {

    /**
     * Builds the expected row text from the whole minutes left until nextTime, split into hours
     * and remainder; for example, 125 minutes formats as 2 and 5.
     */
    private String countdown(long nextTime) {
        long minutes = (nextTime - System.currentTimeMillis()) / 1000 / 60;
        return app.getString(R.string.next_alarm_time, (int) (minutes / 60), (int) (minutes % 60));
    }

    @Test
    public void rowsShowDaysAndTheCountdownOrAlarmOff() {
        MainActivity main = launch();
        // Row 1 is the 9:00 alarm, which shows a countdown. Row 2 is off, so it shows the off text
        // instead.
        String expected = countdown(AlarmScheduler.getNextTime(9, 0, "7,1,"));
        assertEquals(expected, text(row(main, 1), R.id.id_alarm_list_desc));
        assertEquals(app.getString(R.string.alarm_off), text(row(main, 2), R.id.id_alarm_list_desc));
        Spanned days = (Spanned) ((TextView) row(main, 1).findViewById(R.id.id_alarm_list_sun)).getText();
        ForegroundColorSpan[] colours = days.getSpans(0, days.length(), ForegroundColorSpan.class);
        assertEquals(0xff68bd7c, colours[0].getForegroundColor());   // Sunday set
        assertEquals(0xffe6e6e6, colours[1].getForegroundColor());   // Monday not
        assertEquals(View.GONE, main.findViewById(R.id.no_alarm_tip).getVisibility());
    }

    @Test
    public void tickKeepsTheListButRestTimeRereadsTheDatabase() {
        MainActivity main = launch();
        // Empties the database without telling the screen, so the two broadcasts below show which
        // one rereads it.
        for (AlarmClock alarm : AlarmClockDao.queryAll(main)) {
            AlarmClockDao.delete(main, alarm.id);
        }
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        settle();
        RecyclerView list = main.findViewById(R.id.alarm_alarm_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.no_alarm_tip).getVisibility());
        // Only this action makes the list reload, after which the no-alarm tip appears.
        main.sendBroadcast(new Intent("com.ivy.alarmclock.REST_TIME"));
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_alarm_tip).getVisibility());
    }

    @Test
    public void listStartsTheServiceThatArmsEveryEnabledAlarm() {
        MainActivity main = launch();
        // Launching the list starts AlarmAlertService, and running its command sets the alarms.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(AlarmAlertService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AlarmAlertService.class, service).create().startCommand(0, 1);
        List<AlarmClock> stored = AlarmClockDao.queryAll(main);
        // Index 0 is the newest stored row, the 8:00 weekday alarm, and its PendingIntent must
        // open the ringing screen.
        ShadowAlarmManager.ScheduledAlarm weekday = scheduled(stored.get(0).id);
        assertEquals(AlarmScheduler.getNextTime(8, 0, "2,3,4,5,6,"), weekday.triggerAtTime);
        assertEquals("com.im.alarm.clock.activity.AlertAlarmActivity",
                shadowOf(weekday.operation).getSavedIntent().getComponent().getClassName());
        assertNotNull(scheduled(stored.get(1).id));
        // Row 2 is disabled, so the service skips it.
        assertNull(scheduled(stored.get(2).id));
    }

    @Test
    public void switchingARowOffCancelsItsAlarmAndOnSchedulesIt() {
        MainActivity main = launch();
        int id = AlarmClockDao.queryAll(main).get(2).id;
        // The switch turns row 2 on, so it is scheduled at its next 6:00 and the change is saved.
        row(main, 2).findViewById(R.id.id_alarm_list_enable).performClick();
        assertEquals(AlarmScheduler.getNextTime(6, 0, "2,3,4,5,6,7,1,"), scheduled(id).triggerAtTime);
        assertTrue(AlarmClockDao.queryAll(main).get(2).enable);

        row(main, 2).findViewById(R.id.id_alarm_list_enable).performClick();
        assertNull(scheduled(id));
        assertEquals(app.getString(R.string.alarm_off), text(row(main, 2), R.id.id_alarm_list_desc));
        // A second launch rereads the database, which proves the off state was stored.
        assertEquals(app.getString(R.string.alarm_off), text(row(launch(), 2), R.id.id_alarm_list_desc));
    }

    @Test
    public void longPressAndYesDeletesTheAlarmNoKeepsIt() {
        MainActivity main = launch();
        int id = AlarmClockDao.queryAll(main).get(0).id;
        // Scheduled first so the test can show that No leaves the alarm set and Yes cancels it.
        AlarmScheduler.scheduleAlarm(main, AlarmClockDao.queryAll(main).get(0));

        row(main, 0).performLongClick();
        DeleteDialogActivity ask = started(main, DeleteDialogActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.negative_button).performClick();
        assertTrue(ask.isFinishing());
        assertEquals(3, AlarmClockDao.queryAll(main).size());
        assertNotNull(scheduled(id));

        row(main, 0).performLongClick();
        // Kept so the dialog's result can be delivered back to main below.
        Intent request = shadowOf(main).peekNextStartedActivity();
        ask = started(main, DeleteDialogActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delete_msg), text(dialog.getWindow().getDecorView(), R.id.msg));
        dialog.findViewById(R.id.positive_button).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(ask).getResultCode());
        assertNull(scheduled(id));
        // Delivering the result makes the list reload: two alarms remain and the 9:00 alarm moves
        // to the top.
        shadowOf(main).receiveResult(request, android.app.Activity.RESULT_OK, null);
        settle();
        assertEquals(2, AlarmClockDao.queryAll(main).size());
        assertEquals("09:00", text(row(main, 0), R.id.id_alarm_list_time));
    }

    @Test
    public void collapsingTheHeaderFadesTheClockAndShowsTheTitle() {
        MainActivity main = launch();
        AppBarLayout appBar = main.findViewById(R.id.appbar);
        // Collapses without animation; the measure and layout pass below applies the new offset
        // before alpha and colour are read.
        appBar.setExpanded(false, false);
        View content = main.getWindow().getDecorView();
        content.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
        content.layout(0, 0, content.getWidth(), content.getHeight());
        assertEquals(0f, main.findViewById(R.id.clock).getAlpha(), 0.01f);
        Toolbar toolbar = main.findViewById(R.id.topbar);
        TextView title = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) title = (TextView) toolbar.getChildAt(i);
        }
        // The >>> 24 shift keeps only the alpha byte, so a fully opaque colour such as 0xff000000
        // yields 0xff.
        assertEquals(0xff, title.getCurrentTextColor() >>> 24);
    }
}
