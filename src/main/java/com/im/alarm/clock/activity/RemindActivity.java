/*
 * Lets the user pick how many minutes a reminder follows the alarm, from the fixed choices 3, 5,
 * 10, 20 and 30. onCreate scales the layout to the screen, loads the alarm object and marks the
 * row whose minute value equals its remind field. A click on a row writes that value back to the
 * same object, logs the choice and closes the screen. The close button closes it without changing
 * the value.
 */
package com.im.alarm.clock.activity;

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
import com.im.alarm.clock.util.ScreenAdapter;

public class RemindActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout threeWhole;
    private RelativeLayout fiveWhole;
    private RelativeLayout tenWhole;
    private RelativeLayout twentyWhole;
    private RelativeLayout halfWhole;
    private TextView threeText;
    private TextView fiveText;
    private TextView tenText;
    private TextView twentyText;
    private TextView halfText;
    private ImageView threeImage;
    private ImageView fiveImage;
    private ImageView tenImage;
    private ImageView twentyImage;
    private ImageView halfImage;
    private AlarmClockLab alarmClock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ScreenAdapter keeps its scale factor in static fields, so init must run before adapt;
        // the layout's pixel sizes are read as if meant for a 1080 pixel wide screen.
        ScreenAdapter.init(this, 1080, 1920);
        setContentView(R.layout.activity_remind);
        // Runs after setContentView so the inflated views are already inside the decor view that
        // gets walked and scaled.
        ScreenAdapter.adapt(this);
        // Both the highlight in onCreate and the writes in onClick go through this one object,
        // fetched with index 0.
        alarmClock = new AlarmClockBuilder().getAlarmClock(0);
        //初始化
        threeWhole = (RelativeLayout) findViewById(R.id.remind_three_whole);
        fiveWhole = (RelativeLayout) findViewById(R.id.remind_five_whole);
        tenWhole = (RelativeLayout) findViewById(R.id.remind_ten_whole);
        twentyWhole = (RelativeLayout) findViewById(R.id.remind_twenty_whole);
        halfWhole = (RelativeLayout) findViewById(R.id.remind_half_whole);
        threeText = (TextView) findViewById(R.id.remind_three_text);
        fiveText = (TextView) findViewById(R.id.remind_five_text);
        tenText = (TextView) findViewById(R.id.remind_ten_text);
        twentyText = (TextView) findViewById(R.id.remind_twenty_text);
        halfText = (TextView) findViewById(R.id.remind_half_text);
        threeImage = (ImageView) findViewById(R.id.remind_three_image);
        fiveImage = (ImageView) findViewById(R.id.remind_five_image);
        tenImage = (ImageView) findViewById(R.id.remind_ten_image);
        twentyImage = (ImageView) findViewById(R.id.remind_twenty_image);
        halfImage = (ImageView) findViewById(R.id.remind_half_image);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        threeWhole.setOnClickListener(this);
        fiveWhole.setOnClickListener(this);
        tenWhole.setOnClickListener(this);
        twentyWhole.setOnClickListener(this);
        halfWhole.setOnClickListener(this);
        // Only an exact match is highlighted; a remind value outside 3, 5, 10, 20 and 30 leaves
        // every row unmarked, for example 15 shows no check image.
        int position = alarmClock.remind;
        if (position == 3) {
            threeText.setTextColor(ContextCompat.getColor(this, R.color.A2));
            threeImage.setVisibility(View.VISIBLE);
        } else if (position == 5) {
            fiveText.setTextColor(ContextCompat.getColor(this, R.color.A2));
            fiveImage.setVisibility(View.VISIBLE);
        } else if (position == 10) {
            tenText.setTextColor(ContextCompat.getColor(this, R.color.A2));
            tenImage.setVisibility(View.VISIBLE);
        } else if (position == 20) {
            twentyText.setTextColor(ContextCompat.getColor(this, R.color.A2));
            twentyImage.setVisibility(View.VISIBLE);
        } else if (position == 30) {
            halfText.setTextColor(ContextCompat.getColor(this, R.color.A2));
            halfImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the five rows are registered with this listener, so one case always matches; each
        // stores a minute count, not a row index.
        switch (v.getId()) {
            case R.id.remind_three_whole:
                alarmClock.setRemind(3);
                EventLogger.logEvent("三分钟后提醒","点击次数", "", 1);
                break;
            case R.id.remind_five_whole:
                alarmClock.setRemind(5);
                EventLogger.logEvent("五分钟后提醒","点击次数", "", 1);
                break;
            case R.id.remind_ten_whole:
                alarmClock.setRemind(10);
                EventLogger.logEvent("十分钟后提醒","点击次数", "", 1);
                break;
            case R.id.remind_twenty_whole:
                alarmClock.setRemind(20);
                EventLogger.logEvent("二十分钟后提醒","点击次数", "", 1);
                break;
            case R.id.remind_half_whole:
                alarmClock.setRemind(30);
                EventLogger.logEvent("三十分钟后提醒","点击次数", "", 1);
                break;
        }
        // Runs after every row click, so the choice takes effect without a confirm step.
        finish();
    }
}
