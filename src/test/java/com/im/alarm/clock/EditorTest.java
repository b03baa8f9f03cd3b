/*
 * Drives the alarm editor from the UI and checks what it stores and schedules. Adding and editing
 * alarms scroll the hour, minute and AM/PM wheels. The tests then compare the DAO's rows and the
 * AlarmManager trigger time with AlarmScheduler.getNextTime. The repeat, customize and remind
 * screens finish back to the editor. The editor shows their choice after a pause and resume, and a
 * new AlarmClockBuilder().getAlarmClock(0) already holds it, so that state is shared. A provider
 * registered under the media store authority gives the ring picker one system ring to list.
 */
package com.im.alarm.clock;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.im.alarm.clock.activity.CustomizeActivity;
import com.im.alarm.clock.activity.MainActivity;
import com.im.alarm.clock.activity.NewAlarmActivity;
import com.im.alarm.clock.activity.RemindActivity;
import com.im.alarm.clock.activity.RepeatActivity;
import com.im.alarm.clock.data.AlarmClockDao;
import com.im.alarm.clock.util.AlarmScheduler;
import com.mrgeneralw.wheelview.view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTest {
    /**
     * Sunday first, so every days() string reads Sunday to Saturday; "0111110" is Monday to
     * Friday.
     */
    private static final int[] DAYS = {R.id.id_custom_sun, R.id.id_custom_mon, R.id.id_custom_tue,
            R.id.id_custom_wed, R.id.id_custom_thu, R.id.id_custom_fri, R.id.id_custom_sat};

    /** Scrolls the wheel until the row shows the label, then taps it. */
    private static void pick(NewAlarmActivity editor, int wheelId, String label) {
        WheelView wheel = editor.findViewById(wheelId);
        // Up to 80 scroll steps of one row each; if the label never shows, the AssertionError
        // below ends the test.
        for (int step = 0; step < 80; step++) {
            for (int i = 0; i < wheel.getChildCount(); i++) {
                View child = wheel.getChildAt(i);
                // Only visible children count, and each is matched on its item_name text.
                if (child.getVisibility() == View.VISIBLE && label.equals(text(child, R.id.item_name))) {
                    // Children are reused while scrolling, so the adapter position is the first
                    // visible position plus the child's index.
                    int position = wheel.getFirstVisiblePosition() + i;
                    wheel.performItemClick(child, position, position);
                    return;
                }
            }
            // Scrolls by the first child's height; the idle lets the wheel lay out the new rows
            // before the next scan.
            wheel.scrollListBy(wheel.getChildAt(0).getHeight());
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row " + label);
    }

    private static String days(NewAlarmActivity editor) {
        StringBuilder selected = new StringBuilder();
        for (int day : DAYS) {
            selected.append(editor.findViewById(day).isSelected() ? '1' : '0');
        }
        return selected.toString();
    }

    private ActivityController<NewAlarmActivity> newAlarmEditor() {
        // Opens the editor straight from newIntent with 1 and null, without going through the main
        // list.
        return Robolectric.buildActivity(NewAlarmActivity.class, NewAlarmActivity.newIntent(app, 1, null)).setup();
    }

    @Test
    public void addingAnAlarmWithTheWheelsStoresSchedulesAndListsIt() {
        MainActivity main = launch();
        main.findViewById(R.id.alarm_floating_action_button).performClick();
        // peek leaves the intent queued for started(), and keeps it to hand back a result below.
        Intent request = shadowOf(main).peekNextStartedActivity();
        NewAlarmActivity editor = started(main, NewAlarmActivity.class);
        // A new alarm starts on Monday to Friday.
        assertEquals("0111110", days(editor));
        pick(editor, R.id.hour_view, "07");
        pick(editor, R.id.minute_view, "45");
        pick(editor, R.id.noon_view, "PM");
        shadowOf(editor).clickMenuItem(R.id.id_finish);

        AlarmClock added = AlarmClockDao.queryAll(app).get(0);
        // "07" with "PM" is stored as hour 19.
        assertEquals(19, added.hour);
        assertEquals(45, added.minute);
        // Days are given as Calendar.DAY_OF_WEEK numbers with a trailing comma: Monday is 2 and
        // Friday is 6.
        assertEquals(AlarmScheduler.getNextTime(19, 45, "2,3,4,5,6,"), scheduled(added.id).triggerAtTime);
        assertTrue(editor.isFinishing());
        // The list only refreshes once the editor's RESULT_OK arrives and the background reload
        // has settled.
        shadowOf(main).receiveResult(request, android.app.Activity.RESULT_OK, null);
        settle();
        // Shown in 12-hour form: hour 19 reads "07" with "PM" beside it.
        assertEquals("07:45", text(row(main, 0), R.id.id_alarm_list_time));
        assertEquals("PM", text(row(main, 0), R.id.id_alarm_list_type));
    }

    @Test
    public void tappingARowEditsThatAlarmAndFinishUpdatesTheSameRow() {
        MainActivity main = launch();
        // Index 1 of the stored alarms and row 1 of the list are the same default weekend alarm.
        AlarmClock weekend = AlarmClockDao.queryAll(app).get(1);
        row(main, 1).performClick();
        NewAlarmActivity editor = started(main, NewAlarmActivity.class);
        // The editor loads the stored alarm: hour wheel at index 9, AM/PM wheel at index 0,
        // Saturday and Sunday, "Sweet morning", volume 7 and a three-minute snooze.
        assertEquals(9, ((WheelView) editor.findViewById(R.id.hour_view)).getSelection());
        assertEquals(0, ((WheelView) editor.findViewById(R.id.noon_view)).getSelection());
        assertEquals("1000001", days(editor));
        assertEquals("Sweet morning", text(editor.getWindow().getDecorView(), R.id.id_add_ring_content));
        assertEquals(7, ((SeekBar) editor.findViewById(R.id.add_volume_bar)).getProgress());
        assertEquals(app.getString(R.string.three_minute),
                text(editor.getWindow().getDecorView(), R.id.id_add_remind_content));

        pick(editor, R.id.minute_view, "30");
        shadowOf(editor).clickMenuItem(R.id.id_finish);
        AlarmClock edited = AlarmClockDao.queryAll(app).get(1);
        assertEquals(weekend.id, edited.id);
        assertEquals(30, edited.minute);
        // Editing updates in place: same id, and still three alarms.
        assertEquals(3, AlarmClockDao.queryAll(app).size());
        // "7,1," is Saturday and Sunday; the alarm is rescheduled under its own id at 9:30.
        assertEquals(AlarmScheduler.getNextTime(9, 30, "7,1,"), scheduled(weekend.id).triggerAtTime);
    }

    @Test
    public void closeIconLeavesWithoutSaving() {
        NewAlarmActivity editor = newAlarmEditor().get();
        // android.R.id.home is the toolbar's navigation item.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
        assertEquals(0, AlarmClockDao.queryAll(app).size());
    }

    @Test
    public void repeatPresetSetsTheDaysTheEditorShows() {
        ActivityController<NewAlarmActivity> editor = newAlarmEditor();
        editor.get().findViewById(R.id.id_add_repeat_whole).performClick();
        RepeatActivity repeat = started(editor.get(), RepeatActivity.class);
        repeat.findViewById(R.id.id_repeat_weekend_whole).performClick();
        assertTrue(repeat.isFinishing());
        // Pause and resume make the editor read the choice the finished repeat screen left behind.
        editor.pause().resume();
        assertEquals("1000001", days(editor.get()));
        assertEquals("Weekend", new AlarmClockBuilder().getAlarmClock(0).repeat);
    }

    @Test
    public void customizeTogglesSingleDays() {
        ActivityController<NewAlarmActivity> editor = newAlarmEditor();
        editor.get().findViewById(R.id.id_add_repeat_whole).performClick();
        RepeatActivity repeat = started(editor.get(), RepeatActivity.class);
        View customizeRow = repeat.findViewById(R.id.id_repeat_customize_whole);
        // getGlobalVisibleRect is false when the view lies wholly off screen, so this checks the
        // last row is reachable without scrolling.
        assertTrue("the last row fits the screen", customizeRow.getGlobalVisibleRect(new Rect()));
        customizeRow.performClick();
        CustomizeActivity customize = started(repeat, CustomizeActivity.class);
        View wednesday = customize.findViewById(R.id.id_custom_wed);
        // Wednesday starts selected from the Monday to Friday default, so one tap clears it.
        wednesday.performClick();
        assertTrue(!wednesday.isSelected());
        customize.findViewById(R.id.id_custom_sat).performClick();
        customize.onBackPressed();
        editor.pause().resume();
        // Monday to Friday minus Wednesday plus Saturday: Monday, Tuesday, Thursday, Friday and
        // Saturday.
        assertEquals("0110111", days(editor.get()));
    }

    @Test
    public void remindRowStoresTheSnoozeMinutes() {
        ActivityController<NewAlarmActivity> editor = newAlarmEditor();
        editor.get().findViewById(R.id.add_remind_whole).performClick();
        RemindActivity remind = started(editor.get(), RemindActivity.class);
        remind.findViewById(R.id.remind_ten_whole).performClick();
        assertTrue(remind.isFinishing());
        editor.pause().resume();
        assertEquals(app.getString(R.string.ten_minutes),
                ((TextView) editor.get().findViewById(R.id.id_add_remind_content)).getText().toString());
        assertEquals(10, new AlarmClockBuilder().getAlarmClock(0).remind);
    }

    /** The media store's alarm ringtones: one, "Beep". */
    public static class SystemRings extends ContentProvider {
        /**
         * Has rows only for the internal audio URI; any other URI gets an empty cursor with the
         * same four columns.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rings = new MatrixCursor(new String[]{"_id", "title", "uri", "title_key"});
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                rings.addRow(new Object[]{1, "Beep", "content://media/internal/audio/media", "beep"});
            }
            return rings;
        }

        /**
         * True tells the framework the provider loaded.
         */
        @Override public boolean onCreate() {
            return true;
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the ring picker and taps its second row, the system's ring. */
    private static Dialog pickTheSystemRing(NewAlarmActivity editor) {
        editor.findViewById(R.id.id_add_ring_whole).performClick();
        // The ring list is loaded off the main thread, so the dialog's rows exist only after
        // settling.
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.list_view);
        // Position 0 is the alarm's default ring, "Sweet morning"; position 1 is the provider's
        // "Beep".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_ring_item).performClick();
        return dialog;
    }

    @Test
    public void ringPickerPreviewsAndCancelRestoresTheOriginalRing() {
        // Media store queries resolve by this authority, so they reach SystemRings.
        Robolectric.setupContentProvider(SystemRings.class, MediaStore.AUTHORITY);
        NewAlarmActivity editor = newAlarmEditor().get();
        // Read once and checked after each action: the picker changes this same object.
        AlarmClockLab alarm = new AlarmClockBuilder().getAlarmClock(0);

        Dialog dialog = pickTheSystemRing(editor);
        // Two rows, the default ring and the one system ring.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.list_view)).getAdapter().getItemCount());
        // Tapping a row already sets the ring, before the dialog is confirmed.
        assertEquals("Beep", alarm.ring);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Cancel puts back both the name and the list position of the ring the editor opened with.
        assertEquals("Sweet morning", alarm.ring);
        assertEquals(0, alarm.ringPosition);

        pickTheSystemRing(editor).findViewById(R.id.close).performClick();
        settle();
        assertEquals("the close icon cancels too", "Sweet morning", alarm.ring);
    }
}
