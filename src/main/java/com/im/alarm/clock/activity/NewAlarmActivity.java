/*
 * Lets the user create or edit one alarm, chosen by the "type" extra. Type 1 fills a working copy
 * with defaults at the current time. Type 2 copies every field from the AlarmClock passed as
 * "alarm_clock". The time wheels, day toggles, volume bar and vibrate row all write straight into
 * that copy. The done menu item inserts or updates it through AlarmClockDao and schedules it when
 * enabled. onResume and onWindowFocusChanged redraw the ring, remind and day views from the copy
 * after other screens or dialogs return.
 */
package com.im.alarm.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.client.c;
import com.im.alarm.clock.AlarmClock;
import com.im.alarm.clock.AlarmClockBuilder;
import com.im.alarm.clock.AlarmClockLab;
import com.im.alarm.clock.R;
import com.im.alarm.clock.RingPickerDialog;
import com.im.alarm.clock.data.AlarmClockDao;
import com.im.alarm.clock.util.AlarmScheduler;
import com.im.alarm.clock.util.ScreenAdapter;
import com.im.alarm.clock.view.WheelItemAdapter;
import com.mrgeneralw.wheelview.view.WheelView;
import com.mrgeneralw.wheelview.view.b;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewAlarmActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RelativeLayout ringLayout;
    private TextView ringText, remindText;
    private AppCompatSeekBar volumeBar;
    private ImageView vibrateIcon;
    /**
     * Working copy taken from AlarmClockBuilder. Every control writes into it, and it is what gets
     * saved on done.
     */
    private AlarmClockLab alarmClock;
    private RelativeLayout remindLayout;
    /**
     * Current hour and minute, filled only for a new alarm.
     */
    private int[] defaultTime;
    /**
     * 1 means a new alarm and 2 means editing. Any other value keeps the builder's alarm as it is
     * and saves nothing on done.
     */
    private int type;
    private TextView titleText;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    /**
     * 1 for AM and 2 for PM. It decides how the 12-hour wheel position maps to alarmClock.hour.
     */
    private int period;
    private LinearLayout adBanner;

    /**
     * onCreate reads the passed alarm's fields when type is 2, so an alarm must be supplied in
     * that case.
     */
    public static Intent newIntent(Context context, int type, AlarmClock alarmClock) {

        Intent intent = new Intent(context, NewAlarmActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("alarm_clock", alarmClock);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter.init(this, 1080, 1920);
        setContentView(R.layout.activity_add_alarm);

        type = getIntent().getIntExtra("type", 0);
        alarmClock = new AlarmClockBuilder().getAlarmClock(0);
        titleText = (TextView) findViewById(R.id.id_toolbar_title);
        // A new alarm starts enabled at the current time, repeating Monday to Friday, with ring
        // position 0, volume 7, no vibration and remind value 3.
        if (type == 1) {

            defaultTime = currentTime();
            alarmClock.setEnable(true);
            alarmClock.setHour(defaultTime[0]);
            alarmClock.setMinute(defaultTime[1]);
            alarmClock.setRepeat("Week day");

            alarmClock.setSunday(false);
            alarmClock.setMonday(true);
            alarmClock.setTuesday(true);
            alarmClock.setWednesday(true);
            alarmClock.setThursday(true);
            alarmClock.setFriday(true);
            alarmClock.setSaturday(false);

            alarmClock.setRingPosition(0);
            alarmClock.setRing("Sweet morning");
            alarmClock.setVolume(7);
            alarmClock.setVibrate(false);
            alarmClock.setRemind(3);

        } else if (type == 2) {

            AlarmClock clock = getIntent().getParcelableExtra("alarm_clock");
            // Copies fields one by one into a fresh builder instance, including the id that the
            // update on done relies on.
            alarmClock = new AlarmClockBuilder().getAlarmClock(0);
            alarmClock.setId(clock.id);
            alarmClock.setName(clock.name);
            alarmClock.setEnable(clock.enable);
            alarmClock.setHour(clock.hour);
            alarmClock.setMinute(clock.minute);
            alarmClock.setRepeat(clock.repeat);

            alarmClock.setSunday(clock.sunday);
            alarmClock.setMonday(clock.monday);
            alarmClock.setTuesday(clock.tuesday);
            alarmClock.setWednesday(clock.wednesday);
            alarmClock.setThursday(clock.thursday);
            alarmClock.setFriday(clock.friday);
            alarmClock.setSaturday(clock.saturday);

            alarmClock.setRingPosition(clock.ringPosition);
            alarmClock.setRing(clock.ring);
            alarmClock.setVolume(clock.volume);
            alarmClock.setVibrate(clock.vibrate);
            alarmClock.setRemind(clock.remind);

        }
        // 1 = AM, 2 = PM
        period =  alarmClock.hour < 12 ? 1 : 2;
        // Runs after period is set above, because the hour wheel's starting position depends on
        // it.
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        ringLayout = (RelativeLayout) findViewById(R.id.id_add_ring_whole);
        ringText = (TextView) findViewById(R.id.id_add_ring_content);
        volumeBar = (AppCompatSeekBar) findViewById(R.id.add_volume_bar);
        vibrateIcon = (ImageView) findViewById(R.id.add_vibrate_switch);
        remindLayout = (RelativeLayout) findViewById(R.id.add_remind_whole);
        remindText = (TextView) findViewById(R.id.id_add_remind_content);
        adBanner  = (LinearLayout) findViewById(R.id.ad_banner);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.add_picker_whole);
        // Always builds the 12-hour picker. Inflating with a root attaches the layout and returns
        // that root, so the wheels are looked up inside the picker container.
        setupTimePicker(2,
                LayoutInflater.from(this).inflate(R.layout.new_time_picker_layout_12, relativeLayout));
        ScreenAdapter.adapt(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.close_icon);

        findViewById(R.id.id_custom_mon).setOnClickListener(this);
        findViewById(R.id.id_custom_thu).setOnClickListener(this);
        findViewById(R.id.id_custom_tue).setOnClickListener(this);
        findViewById(R.id.id_custom_fri).setOnClickListener(this);
        findViewById(R.id.id_custom_sat).setOnClickListener(this);
        findViewById(R.id.id_custom_sun).setOnClickListener(this);
        findViewById(R.id.id_custom_wed).setOnClickListener(this);

        // Matches each day view's selected state to the copy's seven day flags.
        refreshDaySelection();
        ringText.setText(alarmClock.ring);
        vibrateIcon.setImageResource(alarmClock.vibrate ? R.drawable.item_on : R.drawable.item_off);
        ringLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        findViewById(R.id.id_add_repeat_whole).setOnClickListener(this);

        // Volume runs from 0 to 7, so a new alarm's default of 7 starts at the top.
        volumeBar.setMax(7);
        volumeBar.setProgress(alarmClock.volume);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The copy's volume changes only when the drag ends, not on every progress step.
            @Override public void onStopTrackingTouch(SeekBar seekBar) {

                alarmClock.volume = seekBar.getProgress();
                c.a("音量大小", "点击次数", "", 1);
            }
        });
        findViewById(R.id.vibrate_whole).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                if (alarmClock.vibrate) {
                    alarmClock.setVibrate(false);
                    vibrateIcon.setImageResource(R.drawable.item_off);
                } else {
                    alarmClock.setVibrate(true);
                    vibrateIcon.setImageResource(R.drawable.item_on);
                }
                c.a("震动开关", "点击次数", "", 1);
            }
        });
    }

    /**
     * Redraws the labels on every return to this screen. The remind label is set only here, not in
     * onCreate.
     */
    @Override protected void onResume() {
        super.onResume();
        ringText.setText(alarmClock.ring);
        remindText.setText(getRemindLabel(alarmClock.remind));
        refreshDaySelection();

    }

    /**
     * Focus comes back when a dialog over this screen, such as the ring picker, closes without
     * onResume running, so the ring label is refreshed here as well.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ringText.setText(alarmClock.ring);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A new alarm is inserted, then the first row of AlarmClockDao.queryAll is scheduled if
     * enabled. An edited alarm is updated using the copied id and scheduled from the copy. After
     * that it calls showFullStart, sets RESULT_OK and finishes.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.id_finish) {
            if (type == 1) {
                AlarmClockDao.insert(this, alarmClock);
                AlarmClock clock = AlarmClockDao.queryAll(NewAlarmActivity.this).get(0);
                if (clock.enable)
                    AlarmScheduler.scheduleAlarm(getApplicationContext(), clock);
            } else if (type == 2) {
                AlarmClockDao.update(this, alarmClock);
                if (alarmClock.enable)
                    AlarmScheduler.scheduleAlarm(getApplicationContext(), alarmClock);
            }
            c.a("添加闹钟完成按钮", "点击次数", "", 1);

            showFullStart("full_finish", " ");

            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Acts only when c.f("show_inter") is true. It increments the counter read and written through
     * com.android.b.c.a() under show_inter and calls c.b(from) on odd counts. Counts 1 and 3 call
     * it; counts 2 and 4 do not.
     */
    public void showFullStart(String from, String str){
        if (c.f("show_inter")) {
            int shown = com.android.b.c.a().a("show_inter", 0);
            shown++;
            com.android.b.c.a().a("show_inter", Integer.valueOf(shown));
            if (shown % 2 != 0)
                c.b(from);
        }
    }

    @Override public void onClick(View v) {

        // Each day button flips its own flag and mirrors the new value in the view's selected
        // state. The ring row opens RingPickerDialog, and the repeat and remind rows start their
        // activities.
        switch (v.getId()) {

            case R.id.id_custom_mon:
                alarmClock.setMonday(!alarmClock.monday);
                v.setSelected(alarmClock.monday);
                break;

            case R.id.id_custom_tue:
                alarmClock.setTuesday(!alarmClock.tuesday);
                v.setSelected(alarmClock.tuesday);
                break;

            case R.id.id_custom_wed:
                alarmClock.setWednesday(!alarmClock.wednesday);
                v.setSelected(alarmClock.wednesday);
                break;

            case R.id.id_custom_thu:
                alarmClock.setThursday(!alarmClock.thursday);
                v.setSelected(alarmClock.thursday);
                break;

            case R.id.id_custom_fri:
                alarmClock.setFriday(!alarmClock.friday);
                v.setSelected(alarmClock.friday);
                break;

            case R.id.id_custom_sat:
                alarmClock.setSaturday(!alarmClock.saturday);
                v.setSelected(alarmClock.saturday);
                break;

            case R.id.id_custom_sun:
                alarmClock.setSunday(!alarmClock.sunday);
                v.setSelected(alarmClock.sunday);
                break;

            case R.id.id_add_ring_whole:
                new RingPickerDialog()
                        .show(getSupportFragmentManager(), "ring");
                c.a("选择铃声", "点击次数", "", 1);
                break;

            case R.id.id_add_repeat_whole:
                startActivity(RepeatActivity.newIntent(this));
                c.a("选择重复", "点击次数", "", 1);
                break;

            case R.id.add_remind_whole:
                startActivity(new Intent(this, RemindActivity.class));
                c.a("选择提醒时间", "点击次数", "", 1);
                break;
        }
    }

    /**
     * @param timeType 1 for a 24-hour picker, anything else for a 12-hour picker with AM/PM
     */
    private void setupTimePicker(int timeType, View v) {
        // Both wheels show three rows and loop, so scrolling past the last entry wraps to the
        // first.
        hourWheel = (WheelView) v.findViewById(R.id.hour_view);
        minuteWheel = (WheelView) v.findViewById(R.id.minute_view);
        b style = new b();
        style.c = ContextCompat.getColor(this, R.color.A3);
        style.d = ContextCompat.getColor(this, R.color.A2);
        style.a = ContextCompat.getColor(this, R.color.A8);
        hourWheel.setWheelSize(3);
        minuteWheel.setWheelSize(3);
        // 24 gives a list 00 to 23. 12 gives 12, 01 to 11.
        int hour = timeType == 1 ? 24 : 12;
        hourWheel.setWheelData(buildHourList(hour));
        minuteWheel.setWheelData(buildMinuteList());
        hourWheel.setLoop(true);
        minuteWheel.setLoop(true);
        hourWheel.setWheelAdapter(new WheelItemAdapter(this, 1));
        minuteWheel.setWheelAdapter(new WheelItemAdapter(this, 1));
        hourWheel.setStyle(style);
        minuteWheel.setStyle(style);
        minuteWheel.setListViewSelection(alarmClock.minute);
        Log.e("chfq", "==alarmClockLab.minute==" + alarmClock.minute);
        minuteWheel.setOnWheelItemSelectedListener(new WheelView.b() {
            @Override
            public void a(int position, Object o) {
                Log.e("chfq", "==alarmClockLab.minute==position==" + position);
                // A minute's position equals its value, because the list runs 00 to 59; position 7
                // stores minute 7.
                alarmClock.minute = position;
            }
        });
        Log.e("chfq", "==type==" + timeType + "==noon==" + period);
        if (timeType == 1) {
            // In 24-hour mode the wheel position equals the hour.
            hourWheel.setListViewSelection(alarmClock.hour);
            hourWheel.setOnWheelItemSelectedListener(new WheelView.b() {
                @Override public void a(int position, Object o) {

                    alarmClock.hour = position;
                }
            });

        } else {
            // PM hours are shown as hour minus 12. Hour 15 selects position 3, shown as 03. Hours
            // 12 and 0 both select position 0, shown as 12.
            hourWheel.setListViewSelection(period == 1 ? alarmClock.hour :
                    alarmClock.hour - 12);
            hourWheel.setOnWheelItemSelectedListener(new WheelView.b() {
                @Override
                public void a(int position, Object o) {
                    // Maps a position back using the current period: position 3 stores 3 in AM and
                    // 15 in PM.
                    alarmClock.hour = period != 1 ? position + 12 : position;
                }
            });
            WheelView noon = (WheelView) v.findViewById(R.id.noon_view);
            b noonStyle = new b();
            noonStyle.c = ContextCompat.getColor(this, R.color.A3);
            noonStyle.d = ContextCompat.getColor(this, R.color.A2);
            noonStyle.a = ContextCompat.getColor(this, R.color.A8);
            noonStyle.e = ScreenAdapter.scaledHeight(12);
            noonStyle.f = ScreenAdapter.scaledHeight(16);
            noon.setWheelSize(3);
            noon.setStyle(noonStyle);
            List<String> label = new ArrayList<>();
            label.add("AM");
            label.add("PM");
            noon.setWheelData(label);
            noon.setWheelAdapter(new WheelItemAdapter(this, 2));
            // Position 0 is AM and 1 is PM, matching the label list order.
            int pos = period == 1 ? 0 : 1;
            noon.setListViewSelection(pos);

            noon.setOnWheelItemSelectedListener(new WheelView.b() {
                @Override public void a(int position, Object o) {

                    // Changing AM/PM recomputes the hour from the hour wheel's current selection,
                    // because the hour listener only runs when that wheel moves. Position 5 with
                    // PM gives 17.
                    period = position + 1;
                    alarmClock.hour = period == 1 ?
                            hourWheel.getSelection() : hourWheel.getSelection() + 12;
                }
            });
        }
    }

    void refreshDaySelection() {
        findViewById(R.id.id_custom_mon).setSelected(alarmClock.monday);
        findViewById(R.id.id_custom_thu).setSelected(alarmClock.thursday);
        findViewById(R.id.id_custom_tue).setSelected(alarmClock.tuesday);
        findViewById(R.id.id_custom_fri).setSelected(alarmClock.friday);
        findViewById(R.id.id_custom_sat).setSelected(alarmClock.saturday);
        findViewById(R.id.id_custom_sun).setSelected(alarmClock.sunday);
        findViewById(R.id.id_custom_wed).setSelected(alarmClock.wednesday);
    }

    /**
     * Maps a remind value to its string. Only 3, 5, 10, 20 and 30 have labels; any other value
     * returns an empty string.
     */
    private String getRemindLabel(int remind) {

        String label = "";
        if (remind == 3) {
            label = getString(R.string.three_minute);
        } else if (remind == 5) {
            label = getString(R.string.five_minutes);
        } else if (remind == 10) {
            label = getString(R.string.ten_minutes);
        } else if (remind == 20) {
            label = getString(R.string.twenty_minutes);
        } else if (remind == 30) {
            label = getString(R.string.half_an_hour);
        }
        return label;
    }

    /**
     * Uses HOUR_OF_DAY (0 to 23), so the result fits alarmClock.hour directly.
     */
    private int[] currentTime() {
        int[] times = new int[2];
        Calendar calendar = Calendar.getInstance();
        times[0] = calendar.get(Calendar.HOUR_OF_DAY);
        times[1] = calendar.get(Calendar.MINUTE);
        return times;
    }

    /**
     * For max 12 the list puts "12" at index 0 and then 01 to 11, so index 0 stands for hour 0 or
     * 12. Any other max gives 00 up to max minus 1. Values under 10 get a leading zero.
     */
    private List<String> buildHourList(int max) {
        List<String> list = new ArrayList<>();
        int i = 0;
        if (max == 12) {
            list.add("12");
            i = 1;
        }
        for (; i < max; i++) {
            list.add((i < 10 ? "0" : "") + i);
        }
        return list;
    }

    /**
     * Sixty entries from 00 to 59, each at the index equal to its minute.
     */
    private List<String> buildMinuteList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            list.add((i < 10 ? "0" : "") + i);
        }
        return list;
    }
}
