// Stand-in for the ad and analytics SDK, which can't be had: no network, no ads; every call is
// logged (tag "AdSdk", message "<method>(<args joined by ", ">)"). The remote config is the
// system property "sdk.remote_config" (default "{}").
package com.android.client;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Remembers only the last non-null activity given to a(Activity, a_2), weakly; c(String) returns
 * true and a(String, int, d.a_2) inflates the layout only while that activity is still alive,
 * otherwise false and null.
 */
public final class c {
    public static class a_2 {
    }

    private static WeakReference<Activity> act = new WeakReference<>(null);

    static void log(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) sb.append(i > 0 ? ", " : "").append(args[i]);
        Log.i("AdSdk", sb.append(')').toString());
    }

    private static String name(Activity a) {
        return a == null ? "null" : a.getClass().getSimpleName();
    }

    public static void a(Activity activity, a_2 listener) {
        log("a", name(activity), "a_2");
        if (activity != null) act = new WeakReference<>(activity);
    }

    public static void a(String category, String action, String label, int value) {
        log("a", category, action, label, value);
    }

    public static void e(String event) { log("e", event); }

    public static void b(String placement) { log("b", placement); }

    public static void a(String placement, int position) { log("a", placement, position); }

    public static void a(String placement) { log("a", placement); }

    public static void b(Activity activity) { log("b", name(activity)); }

    public static void c() { log("c"); }

    public static void f() { log("f"); }

    public static void g() { log("g"); }

    private static String config() {
        return System.getProperty("sdk.remote_config", "{}");
    }

    public static String h() {
        log("h");
        return config();
    }

    public static boolean f(String key) {
        log("f", key);
        try {
            return new JSONObject(config()).optBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean c(String placement) {
        log("c", placement);
        return act.get() != null;
    }

    public static View a(String placement, int layoutId, d.a_2 listener) {
        log("a", placement, layoutId, "a_2");
        Activity a = act.get();
        return a == null ? null : LayoutInflater.from(a).inflate(layoutId, null);
    }
}
