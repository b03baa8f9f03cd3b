/*
 * Holds one alarm's settings as public fields and moves it between components as a Parcelable. The
 * builder constructor copies every setting except nextTime, which stays 0 until setNextTime is
 * called. The Parcel constructor and writeToParcel must read and write the same fields in the same
 * order. getDays and setDays turn the seven day flags into a Sunday-first array and back; the
 * parcel code and AlarmClockDao use them to handle days by index.
 */
package com.im.alarm.clock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm. hour is 0-23, repeat is the repeat label (such as "Week day"), remind the snooze
 * delay in minutes and nextTime the next ring time in epoch milliseconds.
 */
public class AlarmClock implements Parcelable {
    /**
     * Alarms made by the builder's skipCount get 0 here. The database assigns the real id, and the
     * update and delete queries match on that id.
     */
    public int id;
    public String name;
    public boolean enable;
    public int hour;
    public int minute;
    public String repeat;
    public boolean sunday, monday, tuesday, wednesday, thursday, friday, saturday;
    public int ringPosition;
    public String ring;
    public int volume;
    public boolean vibrate;
    public int remind;
    /**
     * Not copied from the builder and not stored in the database row; AlarmClockDao.queryAll fills
     * it on every read.
     */
    public long nextTime;

    public AlarmClock(int id, AlarmClockBuilder builder) {
        this.id = id;
        name = builder.name;
        enable = builder.enable;
        hour = builder.hour;
        minute = builder.minute;
        repeat = builder.repeat;
        sunday = builder.sunday;
        monday = builder.monday;
        tuesday = builder.tuesday;
        wednesday = builder.wednesday;
        thursday = builder.thursday;
        friday = builder.friday;
        saturday = builder.saturday;
        ringPosition = builder.ringPosition;
        ring = builder.ring;
        volume = builder.volume;
        vibrate = builder.vibrate;
        remind = builder.remind;
    }

    /**
     * Must mirror writeToParcel field for field, because a read out of order shifts every later
     * value. Booleans travel as ints, and any non-zero int reads back as true.
     */
    protected AlarmClock(Parcel in) {
        id = in.readInt();
        name = in.readString();
        enable = in.readInt() != 0;
        hour = in.readInt();
        minute = in.readInt();
        repeat = in.readString();
        // Sized 7 to match the array that getDays writes; readBooleanArray rejects an array whose
        // length differs from the one written.
        boolean[] days = new boolean[7];
        in.readBooleanArray(days);
        setDays(days);
        ringPosition = in.readInt();
        ring = in.readString();
        volume = in.readInt();
        vibrate = in.readInt() != 0;
        remind = in.readInt();
        nextTime = in.readLong();
    }

    /** The seven day flags, Sunday first. */
    public boolean[] getDays() {
        // Builds a new array on each call, so changing it does not touch the alarm until it is
        // passed back through setDays.
        return new boolean[]{sunday, monday, tuesday, wednesday, thursday, friday, saturday};
    }

    /**
     * Expects at least seven entries in Sunday-first order. A shorter array throws
     * ArrayIndexOutOfBoundsException partway through, with the earlier days already set.
     */
    public void setDays(boolean[] days) {
        sunday = days[0];
        monday = days[1];
        tuesday = days[2];
        wednesday = days[3];
        thursday = days[4];
        friday = days[5];
        saturday = days[6];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(enable ? 1 : 0);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(repeat);
        dest.writeBooleanArray(getDays());
        dest.writeInt(ringPosition);
        dest.writeString(ring);
        dest.writeInt(volume);
        dest.writeInt(vibrate ? 1 : 0);
        dest.writeInt(remind);
        dest.writeLong(nextTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Lets Parcel and Intent extras rebuild alarms through the Parcel constructor.
     */
    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {
        @Override
        public AlarmClock createFromParcel(Parcel in) {
            return new AlarmClock(in);
        }

        @Override
        public AlarmClock[] newArray(int size) {
            return new AlarmClock[size];
        }
    };

    public void setName(String name) {
        this.name = name;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public void setRingPosition(int ringPosition) {
        this.ringPosition = ringPosition;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    /**
     * AlarmClockDao.queryAll calls this with the time AlarmScheduler computes from the hour,
     * minute and repeat days.
     */
    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }
}
