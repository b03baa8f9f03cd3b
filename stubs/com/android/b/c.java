// Stand-in for the SDK's key-value store, which can't be had: an in-memory map in one instance.
package com.android.b;

import java.util.HashMap;
import java.util.Map;

public final class c {
    private static final c INSTANCE = new c();
    private final Map<String, Object> map = new HashMap<>();

    public static c a() { return INSTANCE; }

    public synchronized void a(String key, Object value) { map.put(key, value); }

    public synchronized boolean a(String key) {
        Object v = map.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public synchronized int a(String key, int def) {
        Object v = map.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public synchronized void c(String key) { map.remove(key); }
}
