/*
 * Shows the stored alarms in a swipeable list under a collapsing clock header. The alarms are
 * loaded from AlarmClockDao on worker threads, and each load posts message 0 to a main-thread
 * Handler that refreshes the adapter and the empty-list tip. The worker threads replace the alarms
 * list and the alarmTimes array as whole objects before they post, and the adapter only reads them
 * afterwards. On the first run (count 0) three default alarms are inserted before the first query.
 * A receiver registered in initState and unregistered in onDestroy reacts to minute ticks and to
 * the rest-time action, and results from the add, edit and delete screens (request code 1) trigger
 * a reload.
 */
package com.im.alarm.clock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.im.alarm.clock.activity.DeleteDialogActivity;
import com.im.alarm.clock.activity.NewAlarmActivity;
import com.im.alarm.clock.data.AlarmClockDao;
import com.im.alarm.clock.util.AlarmScheduler;
import com.im.alarm.clock.util.ScreenAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmListFragment extends Fragment implements View.OnClickListener {

    /**
     * 0 means the default alarms have not been stored yet. It is read from the arguments and
     * written back as 1 once they are inserted.
     */
    private int count;
    private List<AlarmClock> alarms;
    private BroadcastReceiver timeReceiver;
    private float fullAlpha, zeroAlpha;
    /**
     * Hours, minutes and seconds until the nearest enabled alarm, as built by computeCountdown.
     * Each worker thread rewrites it before posting its message.
     */
    private int[] alarmTimes;
    private Context context;
    private AlarmAdapter adapter;
    /**
     * Main-thread handler built in initState. Only the first load from setupViews posts to it;
     * refreshAlarms and reloadAlarms build their own handlers.
     */
    private Handler handler;

    /**
     * Keeps count in the arguments bundle rather than a field, so that initState can read it and
     * the value of 1 written after the defaults are stored is read back when the fragment is
     * recreated.
     */
    public static AlarmListFragment newInstance(int count) {

        Bundle args = new Bundle();
        args.putInt("count", count);
        AlarmListFragment fragment = new AlarmListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the receiver and the handler exist before setupViews starts
        // the thread that posts to the handler.
        initState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm, container, false);
        ScreenAdapter.adaptView(rootView);
        // setupViews creates the adapter before its loading thread can post, and the handler calls
        // adapter.notifyDataSetChanged.
        setupViews(rootView);
        onViewReady();
        updateClock();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen started here (new alarm, edit and delete) uses request code 1. Any
        // result code, including a cancel, leads to a fresh query.
        if (requestCode == 1) {
            reloadAlarms();
            refreshAlarms(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call in initState. The context is the activity captured
        // there.
        context.unregisterReceiver(timeReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_floating_action_button:
                // Passes 1 and no alarm. A row click passes 2 with its alarm. Both results come
                // back under request code 1.
                Intent newAlarmIntent = NewAlarmActivity.newIntent(context, 1, null);
                startActivityForResult(newAlarmIntent, 1);
                com.android.client.c.a("添加闹钟按钮", "点击次数", "", 1);
                break;
            default:
                break;
        }
    }

    private void initState() {
        context = getActivity();

        fullAlpha = 1;
        zeroAlpha = 0;
        // Requires arguments set through newInstance, because getArguments is dereferenced
        // directly. A missing key reads as 0, so the defaults would be inserted.
        count = getArguments().getInt("count", 0);
        alarms = new ArrayList<>();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("com.ivy.alarmclock.REST_TIME");
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("receiver", "intent " + intent.getAction());
                // ACTION_TIME_TICK arrives once a minute. It only recomputes the countdown from
                // the cached list (refreshAlarms(false)), while REST_TIME queries the database
                // again.
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    updateClock();
                    refreshAlarms(false);
                } else if (intent.getAction().equals("com.ivy.alarmclock.REST_TIME")) {
                    Log.d("TAG", "REST_TIME");
                    refreshAlarms(true);
                    reloadAlarms();
                }
            }
        };
        // Registered on the activity context. It must be unregistered in onDestroy, or the
        // receiver outlives the fragment.
        context.registerReceiver(timeReceiver, intentFilter);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    adapter.notifyDataSetChanged();
                    updateEmptyTip();
                    // Starts AlarmAlertService after the first load has been shown.
                    context.startService(new Intent(context, AlarmAlertService.class));
                }
            }
        };
    }

    private void setupViews(View rootView) {
        ArcBarDrawable arcBarDrawable = new ArcBarDrawable();
        arcBarDrawable.setColor(Color.WHITE);
        int barHeight = ScreenAdapter.scaledHeight(193);
        arcBarDrawable.setBarHeight(barHeight);
        // The arc drawing is pushed down by a third of the scaled bar height, rounded down. A
        // scaled height of 193 gives an offset of 64.
        arcBarDrawable.setOffsetTop(barHeight / 3);
        arcBarDrawable.setArc(180, 360);

        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.alarm_alarm_list);
        recyclerView.setBackground(arcBarDrawable);

        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.topbar);

        View lcd = rootView.findViewById(R.id.lcd);
        // The LCD view and the whole collapsing header both open LCDActivity with the same
        // argument.
        lcd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCDActivity.start(context, 1);
                com.android.client.c.a("电子时钟", "点击次数", "", 1);
            }
        });
        rootView.findViewById(R.id.collapsing_topbar_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCDActivity.start(context, 1);
                com.android.client.c.a("电子时钟", "点击次数", "", 1);
            }
        });

        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.TRANSPARENT);

        final View clockView = rootView.findViewById(R.id.clock);

        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // a is 1 when the header is fully expanded (offset 0) and 0 when it is fully
                // collapsed (|offset| equals the scroll range). A range of 400 and an offset of
                // -100 give 0.75.
                float a = 1 - Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                arcBarDrawable.setProgress(a);

                float fraction = 1 - a;
                // Turns the collapsed fraction into an alpha byte and ORs it onto white. With a =
                // 0.75 the fraction is 0.25, which gives 63 and the colour 0x3FFFFFFF. The title
                // fades in as the clock fades out.
                fraction = (int) (0xff * fraction);
                int fractionColor = 0xffffff;
                int alpha = (int) fraction << 24;
                fractionColor = fractionColor | alpha;
                toolbar.setTitleTextColor(fractionColor);

                clockView.setAlpha(a);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new AlarmAdapter();
        recyclerView.setAdapter(adapter);
        ImageView addAlarmBtn = (ImageView) rootView.findViewById(R.id.alarm_floating_action_button);
        addAlarmBtn.setOnClickListener(this);

        // Database work runs off the main thread. The thread writes count, alarms and alarmTimes,
        // then hands control back through message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    addDefaultAlarms();
                    // The count moves on once the defaults are stored, so a rebuilt view or a
                    // restored fragment does not add them again.
                    count = 1;
                    getArguments().putInt("count", count);
                }
                // Replaces the list reference. The adapter shows the new rows only once
                // notifyDataSetChanged runs on the main thread.
                alarms = AlarmClockDao.queryAll(context);
                alarmTimes = computeCountdown();
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void updateClock() {
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.AM_PM);
        calendar.get(Calendar.HOUR);
        calendar.get(Calendar.MINUTE);
    }

    private void addDefaultAlarms() {
        AlarmClockBuilder builder = new AlarmClockBuilder();
        // Three defaults: 6:00 every day (disabled), 8:00 on weekdays (enabled) and 9:00 at
        // weekends (enabled). All use ring position 0, volume 7, vibrate and remind 3.
        AlarmClock ac1 = builder.name("sport")                 // name
                .enable(false)                           // isEnable
                .hour(6)                           // hour
                .minute(0)                            // minute
                .repeat("Every day")                   // repeat
                .sunday(true)                          //isSu
                .monday(true)                         // isMon
                .tuesday(true)                         // isTue
                .wednesday(true)                          // isWed
                .thursday(true)                          // isThu
                .friday(true)                         // isFri
                .saturday(true)                         // isSat
                .ringPosition(0)                           // ringPosition
                .ring("Sweet morning")             // ring
                .volume(7)                                //volume
                .vibrate(true)                        // vibrate
                .remind(3)                       // remind
                .skipCount(0);                       //skipCount

        AlarmClock ac2 = builder.name("ordinary")                 // name
                .enable(true)                           // isEnable
                .hour(8)                           // hour
                .minute(0)                            // minute
                .repeat("Week day")                   // repeat
                .sunday(false)                          //isSu
                .monday(true)                         // isMon
                .tuesday(true)                         // isTue
                .wednesday(true)                          // isWed
                .thursday(true)                          // isThu
                .friday(true)                         // isFri
                .saturday(false)                         // isSat
                .ringPosition(0)                           // ringPosition
                .ring("Sweet morning")
                .volume(7)                                //volume
                .vibrate(true)                        // vibrate
                .remind(3)                       // remind
                .skipCount(0);                       //skipCount

        AlarmClock ac3 = builder.name("weekend")                 // name
                .enable(true)                           // isEnable
                .hour(9)                           // hour
                .minute(0)                            // minute
                .repeat("Weekend")                   // repeat
                .sunday(true)                          //isSu
                .monday(false)                         // isMon
                .tuesday(false)                         // isTue
                .wednesday(false)                          // isWed
                .thursday(false)                          // isThu
                .friday(false)                         // isFri
                .saturday(true)                         // isSat
                .ringPosition(0)                           // ringPosition
                .ring("Sweet morning")
                .volume(7)                                //volume
                .vibrate(true)                        // vibrate
                .remind(3)                       // remind
                .skipCount(0);                       //skipCount

        // Inserted in the order sport, weekend, ordinary, which is not the order of their hours.
        AlarmClockDao.insert(context, ac1);
        AlarmClockDao.insert(context, ac3);
        AlarmClockDao.insert(context, ac2);
    }

    /**
     * Find the next time of the alarm which is nearest to now; we can find it
     * by finding the min nextTime.
     *
     * @return the next time of the alarm nearest current time. if it returns 0 , no alarm is needed.
     */
    private long nextAlarmTime() {
        // 0 means no enabled alarm has been seen yet. The first enabled alarm seeds the value so
        // that the minimum is not stuck at 0, and disabled alarms are skipped. Enabled times of
        // 1000 and 500 give 500.
        long nextTime = 0;
        for (AlarmClock ac : alarms) {
            if (ac.enable) {
                if (nextTime == 0) {
                    nextTime = ac.nextTime;
                }
                nextTime = Math.min(nextTime, ac.nextTime);
            }
        }
        return nextTime;
    }

    /**
     * Compute the countdown time for the next alert.
     * [0] is hour, [1] is minute, [2] is second.
     *
     * @return an integer array which save the countdown time.
     */

    private int[] computeCountdown() {
        int[] times = new int[3];
        long nextTime = nextAlarmTime();
        long countdown;
        // With no enabled alarm, the countdown is all zeros.
        if (nextTime == 0) {
            times[0] = 0;
            times[1] = 0;
            times[2] = 0;
        } else {
            // Works in whole seconds, then peels off the fields. 3725 s gives a seconds value of
            // 5. 3725 / 60 = 62 gives a minutes value of 2, and 62 / 60 = 1 gives the hours. A
            // time already past gives negative fields, because Java's remainder keeps the sign.
            countdown = (nextTime - System.currentTimeMillis()) / 1000;
            times[2] = (int) (countdown % 60);
            countdown /= 60;
            times[1] = (int) (countdown % 60);
            countdown /= 60;
            times[0] = (int) countdown;
        }
        return times;
    }

    @SuppressLint("StringFormatInvalid")
    private void updateEmptyTip() {
        try {
            // getView is null before the view exists and after it is destroyed, and a queued
            // handler message can arrive in either state.
            if (getView() != null) {
                if (alarms.size() == 0) {
                    getView().findViewById(R.id.no_alarm_tip).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.no_alarm_tip).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * if data changes , then we must refresh our adapter to show the latest data
     * and recompute the countdown time of the next alert
     */
    private void refreshAlarms(final boolean refreshNow) {
        // Builds its own handler on each call. Unlike the first load, it does not start
        // AlarmAlertService.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    updateEmptyTip();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // false keeps the cached list and only recomputes the countdown. The minute tick
                // uses this, and notifyDataSetChanged then redraws each row's remaining time from
                // nextTime.
                if (refreshNow) {
                    alarms = AlarmClockDao.queryAll(context);
                }
                alarmTimes = computeCountdown();
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Only re-queries and redraws. It does not touch the empty tip or alarmTimes.
     */
    private void reloadAlarms() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                alarms = AlarmClockDao.queryAll(context);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The library inflates each row through onCreateContentView and hands that view to
     * onCompatCreateViewHolder for wrapping.
     */
    private class AlarmAdapter extends SwipeMenuAdapter<AlarmViewHolder> {

        @Override
        public AlarmViewHolder onCompatCreateViewHolder(View itemView, int position) {
            return new AlarmViewHolder(itemView);
        }

        @Override
        public View onCreateContentView(ViewGroup parent, int position) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_list_item, parent, false);
            ScreenAdapter.adaptView(itemView);
            return itemView;
        }

        @Override
        public void onBindViewHolder(AlarmViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Reads the current alarms field, which worker threads may have replaced since the
            // last redraw.
            return alarms.size();
        }
    }

    /*
     * A viewholder represents an item of alarm list
     */
    private class AlarmViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private TextView hourText, typeText;
        private TextView daysText;
        private TextView desc;
        private ImageView enable;
        private AlarmClock alarmClock;

        public AlarmViewHolder(View rootView) {
            super(rootView);
            // The view passed in is cast directly, so it must be a FrameLayout.
            container = (FrameLayout) rootView;
            hourText = (TextView) rootView.findViewById(R.id.id_alarm_list_time);
            typeText = (TextView) rootView.findViewById(R.id.id_alarm_list_type);
            daysText = (TextView) rootView.findViewById(R.id.id_alarm_list_sun);
            desc = (TextView) rootView.findViewById(R.id.id_alarm_list_desc);
            enable = (ImageView) rootView.findViewById(R.id.id_alarm_list_enable);
        }

        /**
         * Active days are green (#68bd7c) and others light grey (#e6e6e6), each followed by a
         * space. For example, Monday on gives <font color="#68bd7c">M</font> and a space.
         */
        private void appendGreenDayText(StringBuffer sb, boolean isDay, char dayAlias) {
            if (isDay) {
                sb.append("<font color=\"#68bd7c\">");
                sb.append(dayAlias);
            } else {
                sb.append("<font color=\"#e6e6e6\">");
                sb.append(dayAlias);
            }
            sb.append("</font>").append(" ");
        }

        /**
         * Runs from Sunday to Saturday, so the two S letters and the two T letters differ only by
         * position.
         */
        private CharSequence getWeekDays(AlarmClock alarmClock) {
            StringBuffer sb = new StringBuffer();
            appendGreenDayText(sb, alarmClock.sunday, 'S');
            appendGreenDayText(sb, alarmClock.monday, 'M');
            appendGreenDayText(sb, alarmClock.tuesday, 'T');
            appendGreenDayText(sb, alarmClock.wednesday, 'W');
            appendGreenDayText(sb, alarmClock.thursday, 'T');
            appendGreenDayText(sb, alarmClock.friday, 'F');
            appendGreenDayText(sb, alarmClock.saturday, 'S');
            // Html.fromHtml turns the font tags into coloured spans.
            return Html.fromHtml(sb.toString());
        }

        public void bind(final int position) {
            // The bound alarm is kept in a field so that the listeners and the style methods below
            // act on it.
            alarmClock = alarms.get(position);
            //enable list item and choose the correct drawable
            enable.setImageResource(alarmClock.enable ? R.drawable.item_on : R.drawable.item_off);
            //set typeText
            typeText.setText(alarmClock.hour >= 12 ? "PM" : "AM");

            //Get the time and set it to hourText
            int hour = alarmClock.hour >= 12 ? alarmClock.hour - 12 : alarmClock.hour;
            // Converts 24-hour time to 12-hour time: 0 becomes 12 AM, 12 stays 12 PM and 13
            // becomes 1 PM.
            hour = hour == 0 ? 12 : hour;

            // Pads to two digits, so 9 hours and 5 minutes show as 09:05.
            String hours = hour >= 10 ? hour + "" : "0" + hour;
            String minutes = alarmClock.minute >= 10 ? alarmClock.minute + "" : "0" + alarmClock.minute;
            hourText.setText(hours + ":" + minutes);

            daysText.setText(getWeekDays(alarmClock));

            if (alarmClock.enable) {
                showEnabledStyle();
            } else {
                showDisabledStyle();
            }

            enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Flips the stored flag, updates the scheduler, the icon and the style, and
                    // both branches then write the alarm back with AlarmClockDao.update.
                    if (alarmClock.enable) {
                        alarmClock.setEnable(false);
                        AlarmScheduler.scheduleAlarm(context, alarmClock);
                        AlarmScheduler.cancelAlarm(context, alarmClock.id);
                        enable.setImageResource(R.drawable.item_off);
                        showDisabledStyle();
                    } else {
                        alarmClock.setEnable(true);
                        AlarmScheduler.scheduleAlarm(context, alarmClock);
                        enable.setImageResource(R.drawable.item_on);
                        showEnabledStyle();
                    }
                    AlarmClockDao.update(context, alarmClock);
                    com.android.client.c.a("闹钟开关", "点击次数", "", 1);
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, and the alarm is read from the current
                    // list when the click happens.
                    Intent intent = new Intent(NewAlarmActivity.newIntent(context,
                            2, alarms.get(position)));
                    startActivityForResult(intent, 1);
                    com.android.client.c.a("闹钟列表", "点击次数", "", 1);
                }
            });

            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the alarm id is passed to the delete dialog. Its result returns under
                    // request code 1 and reloads the list.
                    Intent intent = new Intent(DeleteDialogActivity.newIntent(context, alarms.get(position).id));
                    startActivityForResult(intent, 1);
                    com.android.client.c.a("闹钟列表", "长点次数", "", 1);
                    // Returning true consumes the long press, so the row's click listener does not
                    // fire as well.
                    return true;
                }
            });
        }

        private void showEnabledStyle() {
            // Rebuilds the coloured day letters, because showDisabledStyle replaces them with
            // plain text.
            daysText.setText(getWeekDays(alarmClock));
            int color = ContextCompat.getColor(context, R.color.A1);
            hourText.setTextColor(color);
            desc.setTextColor(color);
            typeText.setTextColor(color);
            desc.setTextColor(color);
            //show the countdown time
            showCountdown();
        }

        private void showCountdown() {
            //compute the countdown time
            long countdown = (alarmClock.nextTime - System.currentTimeMillis()) / 1000 / 60;
            int minute = (int) (countdown % 60);
            int hour = (int) (countdown / 60);
            desc.setText(context.getResources().getString(R.string.next_alarm_time, hour, minute));
        }

        private void showDisabledStyle() {
            // A disabled row shows the plain letters in the single colour A4 instead of the
            // coloured HTML.
            daysText.setText("S M T W T F S");

            int color = ContextCompat.getColor(context, R.color.A4);
            hourText.setTextColor(color);
            daysText.setTextColor(color);
            typeText.setTextColor(color);
            desc.setTextColor(color);
            desc.setText(R.string.alarm_off);
        }
    }

    private void onViewReady() {

    }

}
