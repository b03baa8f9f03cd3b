// Stand-in for the ad and analytics SDK's lifecycle/event entry point, which can't be had:
// hands every call on to c (and so to its "AdSdk" log).
package com.android.client;

import android.app.Activity;

public final class ClientSdk {
    public static void onCreate(Activity activity) { c.a(activity, new c.a_2()); }

    public static void onResume(Activity activity) { c.b(activity); }

    public static void onPause() { c.c(); }

    public static void onStart() { c.log("onStart"); }

    public static void onStop() { c.log("onStop"); }

    public static void logEvent(String category, String action, String label, int value) {
        c.a(category, action, label, value);
    }
}
