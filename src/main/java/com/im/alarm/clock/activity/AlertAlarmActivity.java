/*
 * Rebuilds the alarm from the extras of the intent that started it, shows its time, plays its ring
 * and, if set, vibrates until the screen is destroyed. Snooze sets a one-off exact AlarmManager
 * alarm remind minutes ahead, using the same alarm intent, and then closes. The alarm is also
 * handed to the sliding layout. onDestroy stops the ring and the vibration and broadcasts so the
 * list reloads.
 */
package com.im.alarm.clock.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.im.alarm.clock.AlarmClock;
import com.im.alarm.clock.AlarmClockBuilder;
import com.im.alarm.clock.R;
import com.im.alarm.clock.RingPlayer;
import com.im.alarm.clock.util.AlarmScheduler;
import com.im.alarm.clock.util.ScreenAdapter;

/**
 * The ringing screen that AlarmScheduler's alarm opens. Swiping up (SlidingLayout) dismisses it;
 * snooze rings the same alarm again after its remind minutes.
 */
public class AlertAlarmActivity extends MrGeneralSlidingActivity {
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter.init(this, 1080, 1920);
        setContentView(R.layout.activity_alert_alarm);
        ScreenAdapter.adapt(this);
        Intent it = getIntent();
        // If an extra is missing, the alarm falls back to enabled, 00:00, no days, ring 0, volume
        // 7, no vibration and a 3-minute snooze.
        AlarmClockBuilder builder = new AlarmClockBuilder()
                .name(it.getStringExtra("name"))
                .enable(it.getBooleanExtra("enable", true))
                .hour(it.getIntExtra("hour", 0))
                .minute(it.getIntExtra("minute", 0))
                .repeat(it.getStringExtra("repeat"))
                .sunday(it.getBooleanExtra("sunday", false))
                .monday(it.getBooleanExtra("monday", false))
                .tuesday(it.getBooleanExtra("tuesday", false))
                .wednesday(it.getBooleanExtra("wednesday", false))
                .thursday(it.getBooleanExtra("thursday", false))
                .friday(it.getBooleanExtra("friday", false))
                .saturday(it.getBooleanExtra("saturday", false))
                .ringPosition(it.getIntExtra("ringPosition", 0))
                .ring(it.getStringExtra("ring"))
                .volume(it.getIntExtra("volume", 7))
                .vibrate(it.getBooleanExtra("vibrate", false))
                .remind(it.getIntExtra("remind", 3));
        final AlarmClock alarm = new AlarmClock(it.getIntExtra("id", 0), builder);
        ((TextView) findViewById(R.id.alert_time)).setText(
                String.format("%02d:%02d", alarm.hour, alarm.minute));
        findViewById(R.id.snooze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alarm id is the request code. FLAG_CANCEL_CURRENT drops a matching earlier
                // PendingIntent, so the snooze intent carries this alarm's current extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(AlertAlarmActivity.this, alarm.id,
                        AlarmScheduler.buildIntent(AlertAlarmActivity.this, alarm), PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP fires at wall-clock time and wakes the device. With remind 10 the
                // alarm rings 600000 ms after now, and the trailing 1000L makes the product a
                // long.
                am.setExact(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + alarm.remind * 60 * 1000L, pendingIntent);
                finish();
            }
        });
        slidingLayout.bindActivity(this, alarm);
        RingPlayer.playRing(this, alarm.ringPosition, true, alarm.volume);
        if (alarm.vibrate) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern waits 0 ms, vibrates 1000 ms, then pauses 1000 ms. Repeat index 0 loops
            // it until cancel is called in onDestroy.
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RingPlayer.stopRing();
        // Null when the alarm does not vibrate, because the vibrator is fetched only in that case.
        if (vibrator != null) {
            vibrator.cancel();
        }
        // The alarm list, if open, rereads the database.
        sendBroadcast(new Intent("com.ivy.alarmclock.REST_TIME"));
    }
}
