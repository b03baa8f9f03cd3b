package com.im.alarm.clock;

/**
 * Fluent builder of alarms, one method per alarm field. skipCount ends a chain with a new
 * AlarmClock, so one builder can be reused for several alarms.
 */
public class AlarmClockBuilder {
    String name;
    boolean enable;
    int hour;
    int minute;
    String repeat;
    boolean sunday, monday, tuesday, wednesday, thursday, friday, saturday;
    int ringPosition;
    String ring;
    int volume;
    boolean vibrate;
    int remind;

    public AlarmClockBuilder name(String name) {
        this.name = name;
        return this;
    }

    public AlarmClockBuilder enable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public AlarmClockBuilder hour(int hour) {
        this.hour = hour;
        return this;
    }

    public AlarmClockBuilder minute(int minute) {
        this.minute = minute;
        return this;
    }

    public AlarmClockBuilder repeat(String repeat) {
        this.repeat = repeat;
        return this;
    }

    public AlarmClockBuilder sunday(boolean sunday) {
        this.sunday = sunday;
        return this;
    }

    public AlarmClockBuilder monday(boolean monday) {
        this.monday = monday;
        return this;
    }

    public AlarmClockBuilder tuesday(boolean tuesday) {
        this.tuesday = tuesday;
        return this;
    }

    public AlarmClockBuilder wednesday(boolean wednesday) {
        this.wednesday = wednesday;
        return this;
    }

    public AlarmClockBuilder thursday(boolean thursday) {
        this.thursday = thursday;
        return this;
    }

    public AlarmClockBuilder friday(boolean friday) {
        this.friday = friday;
        return this;
    }

    public AlarmClockBuilder saturday(boolean saturday) {
        this.saturday = saturday;
        return this;
    }

    public AlarmClockBuilder ringPosition(int ringPosition) {
        this.ringPosition = ringPosition;
        return this;
    }

    public AlarmClockBuilder ring(String ring) {
        this.ring = ring;
        return this;
    }

    public AlarmClockBuilder volume(int volume) {
        this.volume = volume;
        return this;
    }

    public AlarmClockBuilder vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public AlarmClockBuilder remind(int remind) {
        this.remind = remind;
        return this;
    }

    /**
     * Ends the chain. An alarm keeps no skip count, so the value is not stored; the database gives
     * the id when the alarm is inserted.
     */
    public AlarmClock skipCount(int skipCount) {
        return new AlarmClock(0, this);
    }

    /**
     * The one shared alarm that the editor fills and the ring, repeat, customize and remind
     * screens edit.
     */
    public AlarmClockLab getAlarmClock(int id) {
        return AlarmClockLab.getInstance(id, this);
    }
}
