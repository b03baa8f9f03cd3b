// Stand-in for the analytics SDK's event logger, which can't be had: hands on to c.
package com.android.client;

public final class EventLogger {
    public static void logEvent(String category, String action, String label, int value) {
        c.a(category, action, label, value);
    }
}
