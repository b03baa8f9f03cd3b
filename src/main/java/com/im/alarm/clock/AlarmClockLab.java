/*
 * Keeps one shared AlarmClock for the process, created lazily on the first getInstance call.
 */
package com.im.alarm.clock;

public class AlarmClockLab extends AlarmClock {

    private static volatile AlarmClockLab instance;

    private AlarmClockLab(int id, AlarmClockBuilder builder) {
        super(id, builder);
    }

    /**
     * Only the first call's id and builder are used; later calls return the existing instance
     * unchanged, and setId changes its id afterwards.
     */
    public static AlarmClockLab getInstance(int id, AlarmClockBuilder builder) {
        if (instance == null) {
            synchronized (AlarmClockLab.class) {
                if (instance == null) {
                    instance = new AlarmClockLab(id, builder);
                }
            }
        }
        return instance;
    }

    public void setId(int id) {
        this.id = id;
    }
}
