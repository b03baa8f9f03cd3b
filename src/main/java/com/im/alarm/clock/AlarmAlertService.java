package com.im.alarm.clock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.im.alarm.clock.data.AlarmClockDao;
import com.im.alarm.clock.util.AlarmScheduler;

/**
 * Started by the alarm list after each load: sets the AlarmManager alarm of every enabled stored
 * alarm, then stops.
 */
public class AlarmAlertService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (AlarmClock alarm : AlarmClockDao.queryAll(this)) {
            if (alarm.enable) {
                AlarmScheduler.scheduleAlarm(this, alarm);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
