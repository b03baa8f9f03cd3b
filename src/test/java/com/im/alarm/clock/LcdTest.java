/*
 * Tests LCDActivity, opened from the main header or through LCDActivity.start with type 1 or 2.
 * The tests check its formatted time and date fields and its battery icon, which is redrawn from
 * battery-changed broadcasts. They also check that returning to the list logs "b(lcd)" under the
 * "AdSdk" tag just once. With type 2, one view is placed in its ad container.
 */
package com.im.alarm.clock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.im.alarm.clock.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LcdTest extends AppTest {

    private static long fullScreenAds() {
        // Counts AdSdk log entries whose message is exactly "b(lcd)".
        return ShadowLog.getLogsForTag("AdSdk").stream().filter(log -> log.msg.equals("b(lcd)")).count();
    }

    private static Intent battery(int percent) {
        // With a scale of 100, the level is the percent itself.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void headerOpensTheClockWhoseBackMakesTheListShowItsAdOnce() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        main.get().findViewById(R.id.collapsing_topbar_layout).performClick();
        LCDActivity lcd = started(main.get(), LCDActivity.class);
        View screen = lcd.getWindow().getDecorView();
        // Time as two digits colon two digits, seconds as colon plus two digits, and date as
        // year/month/day with an English weekday.
        assertTrue(text(screen, R.id.clock).matches("\\d\\d:\\d\\d"));
        assertTrue(text(screen, R.id.clock_second).matches(":\\d\\d"));
        assertTrue(text(screen, R.id.ampm).matches("AM|PM"));
        assertTrue(text(screen, R.id.lcd_sunday).matches("\\d{4}/\\d\\d/\\d\\d (Sun|Mon|Tue|Wed|Thu|Fri|Sat)"));
        // Sent from the activity's context, so its own registered receiver gets it once the looper
        // runs.
        lcd.sendBroadcast(battery(50));
        settle();
        assertNotNull(((ImageView) lcd.findViewById(R.id.lcd_battery_value)).getDrawable());

        lcd.findViewById(R.id.back).performClick();
        assertTrue(lcd.isFinishing());
        main.pause().resume();
        // Two resume cycles, yet the count below must stay at 1.
        main.pause().resume();
        assertEquals(1, fullScreenAds());
        // c's a(String) is true only for a stored Boolean true, so the "lcd_return" key does not
        // hold true after the return.
        assertFalse(com.android.b.c.a().a("lcd_return"));
    }

    /**
     * Native graphics so the battery bitmap has real pixels to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void batteryIconShowsTheLatestLevel() {
        MainActivity main = launch();
        LCDActivity.start(main, 1);
        LCDActivity lcd = started(main, LCDActivity.class);
        lcd.sendBroadcast(battery(80));
        // 80 then 20: the icon must follow the later broadcast.
        lcd.sendBroadcast(battery(20));
        settle();
        ImageView battery = lcd.findViewById(R.id.lcd_battery_value);
        Bitmap bar = ((BitmapDrawable) battery.getDrawable()).getBitmap();
        // For 20%, the pixel at a tenth of the width is filled and the one at half the width is
        // left transparent.
        assertNotEquals(0, bar.getPixel(bar.getWidth() / 10, bar.getHeight() / 2));
        assertEquals(0, bar.getPixel(bar.getWidth() / 2, bar.getHeight() / 2));
    }

    @Test
    public void otherTypeShowsTheNativeAdInPortrait() {
        MainActivity main = launch();
        LCDActivity.start(main, 2);
        LCDActivity lcd = started(main, LCDActivity.class);
        assertEquals(1, ((ViewGroup) lcd.findViewById(R.id.lcd2_ad_container)).getChildCount());
    }
}
