/*
 * Lets the user choose how an alarm repeats: once, on weekdays, every day, at weekends, or on
 * custom days. The chosen mode is stored on the alarm object as the row's visible label text, and
 * the seven day flags are set to match. AlarmScheduler.getRepeatDays later turns those flags into
 * day numbers to compute the next ring time. onCreate marks the row whose label equals the stored
 * repeat text, and onClick applies a choice and closes the screen, opening CustomizeActivity first
 * for the custom row.
 */
package com.im.alarm.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.client.EventLogger;
import com.im.alarm.clock.AlarmClockBuilder;
import com.im.alarm.clock.AlarmClockLab;
import com.im.alarm.clock.R;

public class RepeatActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout onceWhole;
    private RelativeLayout weekdayWhole;
    private RelativeLayout everydayWhole;
    private RelativeLayout weekendWhole;
    private RelativeLayout customizeWhole;
    private TextView onceText;
    private TextView weekdayText;
    private TextView everydayText;
    private TextView weekendText;
    private TextView customizeText;
    private ImageView onceIcon;
    private ImageView weekdayIcon;
    private ImageView everydayIcon;
    private ImageView weekendIcon;
    private ImageView customizeIcon;
    private AlarmClockLab alarmClock;

    /**
     * Builds the explicit intent callers use to open this screen; it carries no extras because the
     * alarm is fetched inside onCreate.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, RepeatActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat);
        //初始化
        alarmClock = new AlarmClockBuilder().getAlarmClock(0);
        onceWhole = (RelativeLayout) findViewById(R.id.id_repeat_once_whole);
        weekdayWhole = (RelativeLayout) findViewById(R.id.id_repeat_weekday_whole);
        everydayWhole = (RelativeLayout) findViewById(R.id.id_repeat_everyday_whole);
        weekendWhole = (RelativeLayout) findViewById(R.id.id_repeat_weekend_whole);
        customizeWhole = (RelativeLayout) findViewById(R.id.id_repeat_customize_whole);
        onceText = (TextView) findViewById(R.id.id_repeat_once_text);
        weekdayText = (TextView) findViewById(R.id.id_repeat_weekday_text);
        everydayText = (TextView) findViewById(R.id.id_repeat_everyday_text);
        weekendText = (TextView) findViewById(R.id.id_repeat_weekend_text);
        customizeText = (TextView) findViewById(R.id.id_repeat_customize_text);
        onceIcon = (ImageView) findViewById(R.id.id_repeat_once_icon);
        weekdayIcon = (ImageView) findViewById(R.id.id_repeat_weekday_icon);
        everydayIcon = (ImageView) findViewById(R.id.id_repeat_everyday_icon);
        weekendIcon = (ImageView) findViewById(R.id.id_repeat_weekend_icon);
        customizeIcon = (ImageView) findViewById(R.id.id_repeat_customize_icon);
        onceWhole.setOnClickListener(this);
        weekdayWhole.setOnClickListener(this);
        everydayWhole.setOnClickListener(this);
        weekendWhole.setOnClickListener(this);
        customizeWhole.setOnClickListener(this);
        // Matching is by string equality against the labels as currently shown, so the stored
        // repeat text must have come from the same label resources; a text that matches none of
        // the five, such as one saved under a different language, leaves all rows unmarked.
        String position = alarmClock.repeat;
        if (position.equals(onceText.getText().toString())) {
            onceText.setTextColor(ContextCompat.getColor(this, R.color.A1));
            onceIcon.setVisibility(View.VISIBLE);
        } else if (position.equals(weekdayText.getText().toString())) {
            weekdayText.setTextColor(ContextCompat.getColor(this, R.color.A1));
            weekdayIcon.setVisibility(View.VISIBLE);
        } else if (position.equals(everydayText.getText().toString())) {
            everydayText.setTextColor(ContextCompat.getColor(this, R.color.A1));
            everydayIcon.setVisibility(View.VISIBLE);
        } else if (position.equals(weekendText.getText().toString())) {
            weekendText.setTextColor(ContextCompat.getColor(this, R.color.A1));
            weekendIcon.setVisibility(View.VISIBLE);
        } else if (position.equals(customizeText.getText().toString())) {
            customizeText.setTextColor(ContextCompat.getColor(this, R.color.A1));
            customizeIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each preset row sets all seven flags, so switching from weekday to weekend also clears
        // Monday to Friday rather than adding to them.
        switch (v.getId()) {
            case R.id.id_repeat_once_whole:
                onceText.setTextColor(ContextCompat.getColor(this, R.color.A1));
                onceIcon.setVisibility(View.VISIBLE);
                // Clearing every flag makes getRepeatDays return null, so getNextTime schedules a
                // single ring today or tomorrow.
                alarmClock.setRepeat(onceText.getText().toString());
                alarmClock.setSunday(false);
                alarmClock.setMonday(false);
                alarmClock.setTuesday(false);
                alarmClock.setWednesday(false);
                alarmClock.setThursday(false);
                alarmClock.setFriday(false);
                alarmClock.setSaturday(false);
                EventLogger.logEvent("只响一次","点击次数", "", 1);
                break;
            case R.id.id_repeat_weekday_whole:
                // Monday to Friday on, Saturday and Sunday off; getRepeatDays renders this as day
                // numbers 2 to 6.
                alarmClock.setRepeat(weekdayText.getText().toString());
                alarmClock.setSunday(false);
                alarmClock.setMonday(true);
                alarmClock.setTuesday(true);
                alarmClock.setWednesday(true);
                alarmClock.setThursday(true);
                alarmClock.setFriday(true);
                alarmClock.setSaturday(false);
                EventLogger.logEvent("工作日响","点击次数", "", 1);
                break;
            case R.id.id_repeat_everyday_whole:
                // All seven flags on, giving day numbers 1 to 7.
                alarmClock.setRepeat(everydayText.getText().toString());
                alarmClock.setSunday(true);
                alarmClock.setMonday(true);
                alarmClock.setTuesday(true);
                alarmClock.setWednesday(true);
                alarmClock.setThursday(true);
                alarmClock.setFriday(true);
                alarmClock.setSaturday(true);
                EventLogger.logEvent("每天都响","点击次数", "", 1);
                break;
            case R.id.id_repeat_weekend_whole:
                // Only Saturday and Sunday, giving day numbers 7 and 1.
                alarmClock.setRepeat(weekendText.getText().toString());
                alarmClock.setSunday(true);
                alarmClock.setMonday(false);
                alarmClock.setTuesday(false);
                alarmClock.setWednesday(false);
                alarmClock.setThursday(false);
                alarmClock.setFriday(false);
                alarmClock.setSaturday(true);
                EventLogger.logEvent("周末响","点击次数", "", 1);
                break;
            case R.id.id_repeat_customize_whole:
                // The day flags are left as they were; the custom screen is started before this
                // one finishes, so the user lands on it directly.
                alarmClock.setRepeat(customizeText.getText().toString());
                startActivity(CustomizeActivity.newIntent(this));
                EventLogger.logEvent("自定义哪天响","点击次数", "", 1);
                break;
        }
        // Reached after every row click, so this screen never stays open after a choice.
        finish();
    }
}
