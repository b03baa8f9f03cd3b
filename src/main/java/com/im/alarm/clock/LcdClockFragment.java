/*
 * Shows a digital clock screen: the date with a weekday abbreviation, AM or PM, 12-hour hours and
 * minutes, seconds, and a battery fill image. onCreate makes a Handler, prepares a bitmap as large
 * as the battery icon, and registers a receiver that redraws the fill on battery broadcasts and
 * refreshes date and time on a date change. onCreateView binds the views and starts tickRunnable,
 * which refreshes time and date every second and reposts itself until the destroyed flag is set.
 * onDestroy sets that flag, unregisters the receiver and removes any pending tick, and the back
 * control finishes the activity.
 */
package com.im.alarm.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.im.alarm.clock.util.ScreenAdapter;

import java.util.Calendar;

/**
 * Lcd Clock
 */

public class LcdClockFragment extends Fragment
{
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the two calls stay
     * paired on the same activity.
     */
    private BroadcastReceiver eventReceiver;
    private ImageView batteryView;
    private TextView dateView;
    private TextView amPmView;
    private TextView timeView;
    private TextView secondView;
    /**
     * Holds the second last read by updateTime.
     */
    private int secondValue;
    private Handler handler;
    /**
     * Set only in onDestroy; once true, tickRunnable stops rescheduling itself.
     */
    private boolean destroyed;
    private boolean hasAlarm = false;

    public LcdClockFragment() {
    }

    public static LcdClockFragment newInstance() {
        LcdClockFragment fragment = new LcdClockFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("TAG", "onCreate");
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread running onCreate, so ticks run
        // on that same thread and may touch the views.
        handler = new Handler();
        // The decoded icon is used for its width and height, which size the transparent fill
        // bitmap and set the full fill width.
        Bitmap imageBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable
                .battery_icon);
        Bitmap barBitmap = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(barBitmap);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getActivity(), R.color.lcd_light));
        paint.setStyle(Paint.Style.FILL);

        eventReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The battery broadcast is sticky, so registering delivers the current level at
                // once and the fill is drawn without waiting for a change.
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
                {
                    Log.d("TAG", "battery");
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                    // The earlier fill is cleared, then the filled width is the icon width
                    // scaled by level/scale. For example, a 40 px icon at level 50 of scale 100
                    // fills 20 px.
                    barBitmap.eraseColor(Color.TRANSPARENT);
                    // The fixed height of 100 is clipped to the bitmap's own height, so the bar
                    // always spans the full icon height.
                    canvas.drawRect(0, 0, (imageBitmap.getWidth() * level) / scale, 100, paint);
                    // Before onCreateView binds the view only the bitmap is redrawn; a later
                    // battery broadcast sets it on the view.
                    if (batteryView != null)
                    {
                        batteryView.setImageBitmap(barBitmap);
                    }
                }
                else if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED))
                {
                    // A date change refreshes both fields at once rather than waiting for the next
                    // tick.
                    updateDate();
                    updateTime();
                } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK))
                {
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        if (eventReceiver != null)
        {
            getActivity().registerReceiver(eventReceiver, filter);
        }
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception from the updates is ignored so the runnable still reschedules itself
            // below.
            try {
                updateTime();
                updateDate();
            } catch (Exception e) {
            }
            // The delay is counted from the end of each run, so the refresh interval is slightly
            // over one second.
            if (!destroyed)
                handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lcd, container, false);
        ScreenAdapter.adaptView(view);
        dateView = (TextView) view.findViewById(R.id.lcd_sunday);
        batteryView = (ImageView) view.findViewById(R.id.lcd_battery_value);
        amPmView = (TextView) view.findViewById(R.id.ampm);
        timeView = (TextView) view.findViewById(R.id.clock);
        secondView = (TextView) view.findViewById(R.id.clock_second);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Exceptions from finishing, or from the call on com.android.b.c.a() after it, are
                // printed rather than thrown.
                try
                {
                    getActivity().finish();
                    com.android.b.c.a().a("lcd_return", true);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // The loop starts only after all views are bound, because updateTime and updateDate write
        // to them.
        handler.post(tickRunnable);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasAlarm", hasAlarm);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The flag stops a tick already running from reposting, and removeCallbacks below drops
        // the one already pending.
        destroyed = true;
        if (eventReceiver != null)
        {
            getActivity().unregisterReceiver(eventReceiver);
        }
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes weeks_abbr from 0, which
     * needs seven entries starting with Sunday. MONTH is zero-based, so index 2 becomes 3;
     * single-digit month and day get a leading zero, as month 3 and day 7 show as 03 and 07.
     */
    private void updateDate()
    {
        Calendar calendar = Calendar.getInstance();
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String[] weekdays = getActivity().getResources().getStringArray(R.array.weeks_abbr);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthStr = month < 10 ? "0" + month : month + "";
        String dayStr = day < 10 ? "0" + day : day + "";
        dateView.setText(String.format("%d/%s/%s %s", year, monthStr, dayStr, weekdays[weekDay]));

    }

    /**
     * Writes the AM/PM label, the zero-padded hour and minute, and the seconds text.
     */
    private void updateTime()
    {
        Calendar calendar = Calendar.getInstance();
        int amPm = calendar.get(Calendar.AM_PM);
        // 上午下午
        if (amPm == Calendar.AM)
            amPmView.setText(R.string.am);
        else
            amPmView.setText(R.string.pm);
        // 12小时制
        int hour = calendar.get(Calendar.HOUR);
        // HOUR runs from 0 to 11, so noon reads 0 with PM and is shown as 12, while midnight stays
        // 0 and shows as 00.
        if (hour == 0 && amPm == Calendar.PM)
            hour = 12;
        int minute = calendar.get(Calendar.MINUTE);
        secondValue = calendar.get(Calendar.SECOND);
        // 时间 秒
        if (secondValue < 10)
            secondView.setText(":0" + secondValue);
        else
            secondView.setText(":" + secondValue);
        // Each part gets a leading zero below 10, so 9 hours and 7 minutes show as 09:07, and 4
        // seconds shows as :04.
        StringBuffer timeStr = new StringBuffer();
        if (hour < 10)
            timeStr.append(0);
        timeStr.append(hour);
        timeStr.append(':');
        if (minute < 10)
            timeStr.append(0);
        timeStr.append(minute);
        timeView.setText(timeStr.toString());
    }

}
