// Stand-in for the SDK's main-thread helper, which can't be had.
package com.android.b;

import android.os.Handler;
import android.os.Looper;

public final class d {
    public static void a(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
