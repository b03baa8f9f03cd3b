/*
 * Keeps one lazily created SQLiteOpenHelper for the whole app, and every public method reaches it
 * through db(). toValues maps an alarm to columns without id or nextTime, so insert lets SQLite
 * assign the id and update keeps the row's id through its WHERE clause. queryAll rebuilds each row
 * through AlarmClockBuilder and computes nextTime with AlarmScheduler at read time, so stored rows
 * never hold a ring time.
 */
package com.im.alarm.clock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.im.alarm.clock.AlarmClock;
import com.im.alarm.clock.AlarmClockBuilder;
import com.im.alarm.clock.util.AlarmScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the alarms in SQLite. queryAll returns them newest first, each with its next ring time.
 */
public class AlarmClockDao {
    private static final String TABLE = "alarm_clock";
    /**
     * Column names in Sunday-first order, matching the getDays indexes used in toValues.
     */
    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    private static DbHelper helper;

    /**
     * Synchronized so that concurrent first calls build only one helper. Using the application
     * context keeps the static helper from holding on to an activity. SQLiteOpenHelper caches the
     * open database, so repeated calls reuse it.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new DbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public static void insert(Context context, AlarmClock alarm) {
        // An alarm with id 0 gets a fresh AUTOINCREMENT id in the table, while the passed object
        // keeps 0.
        db(context).insert(TABLE, null, toValues(alarm));
    }

    public static void update(Context context, AlarmClock alarm) {
        // Matches by id only, so an alarm with the unassigned id 0 updates no row.
        db(context).update(TABLE, toValues(alarm), "id = ?", new String[]{String.valueOf(alarm.id)});
    }

    public static void delete(Context context, int id) {
        db(context).delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public static List<AlarmClock> queryAll(Context context) {
        List<AlarmClock> alarms = new ArrayList<>();
        // Ordering by id DESC puts the most recently inserted alarm first, since AUTOINCREMENT ids
        // only grow.
        Cursor c = db(context).query(TABLE, null, null, null, null, null, "id DESC");
        try {
            while (c.moveToNext()) {
                AlarmClockBuilder builder = new AlarmClockBuilder()
                        .name(c.getString(c.getColumnIndexOrThrow("name")))
                        .enable(c.getInt(c.getColumnIndexOrThrow("enable")) != 0)
                        .hour(c.getInt(c.getColumnIndexOrThrow("hour")))
                        .minute(c.getInt(c.getColumnIndexOrThrow("minute")))
                        .repeat(c.getString(c.getColumnIndexOrThrow("repeat")))
                        .sunday(c.getInt(c.getColumnIndexOrThrow("sunday")) != 0)
                        .monday(c.getInt(c.getColumnIndexOrThrow("monday")) != 0)
                        .tuesday(c.getInt(c.getColumnIndexOrThrow("tuesday")) != 0)
                        .wednesday(c.getInt(c.getColumnIndexOrThrow("wednesday")) != 0)
                        .thursday(c.getInt(c.getColumnIndexOrThrow("thursday")) != 0)
                        .friday(c.getInt(c.getColumnIndexOrThrow("friday")) != 0)
                        .saturday(c.getInt(c.getColumnIndexOrThrow("saturday")) != 0)
                        .ringPosition(c.getInt(c.getColumnIndexOrThrow("ring_position")))
                        .ring(c.getString(c.getColumnIndexOrThrow("ring")))
                        .volume(c.getInt(c.getColumnIndexOrThrow("volume")))
                        .vibrate(c.getInt(c.getColumnIndexOrThrow("vibrate")) != 0)
                        .remind(c.getInt(c.getColumnIndexOrThrow("remind")));
                AlarmClock alarm = new AlarmClock(c.getInt(c.getColumnIndexOrThrow("id")), builder);
                // Computed for every row, enabled or not, from the alarm's hour, minute and repeat
                // days.
                alarm.setNextTime(AlarmScheduler.getNextTime(alarm.hour, alarm.minute,
                        AlarmScheduler.getRepeatDays(alarm)));
                alarms.add(alarm);
            }
        } finally {
            // In finally so the cursor is closed even when a column lookup throws.
            c.close();
        }
        return alarms;
    }

    private static ContentValues toValues(AlarmClock alarm) {
        ContentValues values = new ContentValues();
        values.put("name", alarm.name);
        // Booleans are stored as INTEGER 1 or 0, which queryAll turns back into booleans with !=
        // 0.
        values.put("enable", alarm.enable);
        values.put("hour", alarm.hour);
        values.put("minute", alarm.minute);
        values.put("repeat", alarm.repeat);
        boolean[] days = alarm.getDays();
        for (int i = 0; i < DAYS.length; i++) {
            values.put(DAYS[i], days[i]);
        }
        values.put("ring_position", alarm.ringPosition);
        values.put("ring", alarm.ring);
        values.put("volume", alarm.volume);
        values.put("vibrate", alarm.vibrate);
        values.put("remind", alarm.remind);
        return values;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1; onCreate runs only on the first open, when the database file is created.
            super(context, "alarm_clock.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // These column names must match the keys in toValues and the lookups in queryAll,
            // since getColumnIndexOrThrow throws if a column is missing.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                    + " enable INTEGER, hour INTEGER, minute INTEGER, repeat TEXT, sunday INTEGER,"
                    + " monday INTEGER, tuesday INTEGER, wednesday INTEGER, thursday INTEGER,"
                    + " friday INTEGER, saturday INTEGER, ring_position INTEGER, ring TEXT,"
                    + " volume INTEGER, vibrate INTEGER, remind INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
