/*
 * Shows the seven day buttons of the alarm that AlarmClockBuilder.getAlarmClock returns. Each tap
 * flips one day and writes all seven flags back through setDays.
 */
package com.im.alarm.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.im.alarm.clock.AlarmClockBuilder;
import com.im.alarm.clock.AlarmClockLab;
import com.im.alarm.clock.R;
import com.im.alarm.clock.util.ScreenAdapter;

/**
 * Toggles single days of the alarm being edited; back returns to the editor.
 */
public class CustomizeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sunday first, so index i here matches index i of getDays and setDays.
     */
    private static final int[] DAY_IDS = {R.id.id_custom_sun, R.id.id_custom_mon, R.id.id_custom_tue,
            R.id.id_custom_wed, R.id.id_custom_thu, R.id.id_custom_fri, R.id.id_custom_sat};
    private AlarmClockLab alarmClock;

    public static Intent newIntent(Context context) {
        return new Intent(context, CustomizeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter.init(this, 1080, 1920);
        setContentView(R.layout.activity_customize);
        ScreenAdapter.adapt(this);
        alarmClock = new AlarmClockBuilder().getAlarmClock(0);
        boolean[] days = alarmClock.getDays();
        for (int i = 0; i < DAY_IDS.length; i++) {
            View day = findViewById(DAY_IDS[i]);
            day.setSelected(days[i]);
            day.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Reread on every tap so each change builds on the current flags. For example, tapping
        // Tuesday when all days are false sets days[2] to true and selects that view.
        boolean[] days = alarmClock.getDays();
        for (int i = 0; i < DAY_IDS.length; i++) {
            if (DAY_IDS[i] == v.getId()) {
                days[i] = !days[i];
                v.setSelected(days[i]);
            }
        }
        // Writes all seven flags back, even though only one changed.
        alarmClock.setDays(days);
    }
}
