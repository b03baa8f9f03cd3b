/*
 * Lays out custom views and drawables at fixed sizes with native graphics and reads single pixels
 * from what they draw. The tests cover both MyClockView styles, ArcBarDrawable before and at full
 * progress, and DragLayout's handling of a nested pre-scroll. They also check TestTextView's log
 * line and that PlayActivity starts. A plain Activity serves as the context for every view.
 */
package com.im.alarm.clock.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.im.alarm.clock.ArcBarDrawable;
import com.im.alarm.clock.R;
import com.im.alarm.clock.activity.PlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * A field initializer, so each test method gets its own new activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static Bitmap drawn(View view) {
        layout(view, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Pixels the view does not draw stay 0, fully transparent.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void ringStyleClockDrawsItsFaceAndCentreDot() {
        // Attribute values are given as strings, as they would appear in XML.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.clockStyle, "2")
                .addAttribute(R.attr.clockFaceColor, "#ff0000ff")
                .addAttribute(R.attr.clockSecondHandColor, "#ff00ff00")
                .build();
        Bitmap bitmap = drawn(new MyClockView(activity, attrs));
        // The centre is exactly the opaque green second-hand colour, and the corner at (2, 2)
        // stays transparent.
        assertEquals(0xff00ff00, bitmap.getPixel(120, 120));
        assertEquals(0, bitmap.getPixel(2, 2));
    }

    @Test
    public void tickStyleClockCentresItsFace() {
        Bitmap bitmap = drawn(new MyClockView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.clockStyle, "1").build()));
        // A point near the left edge at mid-height is drawn, and the lower-right corner is not, so
        // the face sits in the middle.
        assertNotEquals(0, bitmap.getPixel(12, 120));
        assertEquals(0, bitmap.getPixel(232, 232));
    }

    @Test
    public void listArcBackgroundDrawsTheSameBeforeAndAtFullProgress() {
        ArcBarDrawable arc = new ArcBarDrawable();
        arc.setColor(0xffffffff);
        arc.setBarHeight(90);
        arc.setOffsetTop(30);
        arc.setArc(180, 360);
        arc.setBounds(0, 0, 240, 240);
        Bitmap bounded = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        arc.draw(new Canvas(bounded));
        // Drawn once before any setProgress call and once after setProgress(1); the two bitmaps
        // must match pixel for pixel.
        arc.setProgress(1);
        Bitmap full = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        arc.draw(new Canvas(full));
        assertTrue(bounded.sameAs(full));
    }

    @Test
    public void nestedScrollMovesTheContentAndCrossFadesTheHeader() {
        DragLayout drag = new DragLayout(activity);
        drag.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.VERTICAL);
        header.addView(new TextView(activity), new LinearLayout.LayoutParams(-1, 50));
        header.addView(new TextView(activity), new LinearLayout.LayoutParams(-1, 100));
        RecyclerView content = new RecyclerView(activity);
        drag.addView(header);
        drag.addView(content, new LinearLayout.LayoutParams(-1, 300));
        // Called by hand because the layout is built in code, not inflated.
        drag.onFinishInflate();
        // 450 is the header's 50 + 100 plus the content's 300.
        layout(drag, 200, 450);

        content.setTranslationY(-50);
        int[] consumed = new int[2];
        // A downward pre-scroll of 20 while the content is raised by 50.
        drag.onNestedPreScroll(content, 0, -20, consumed);
        // All 20 pixels are consumed, which moves the content from -50 to -30 and sets the
        // header's second child to alpha 0.4.
        assertEquals(-20, consumed[1]);
        assertEquals(-30f, content.getTranslationY(), 0.01f);
        assertEquals(0.4f, header.getChildAt(1).getAlpha(), 0.01f);
    }

    @Test
    public void testTextViewLogsEachTextSizeChange() {
        // Cleared first, so the last "setTextSize" entry is the one this call wrote.
        ShadowLog.clear();
        new TestTextView(activity).setTextSize(20f);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("setTextSize");
        assertEquals("setTextSize: 20.0 unit sp", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void playActivityStarts() {
        // Only checks that the activity is not finishing once set up.
        assertFalse(Robolectric.buildActivity(PlayActivity.class).setup().get().isFinishing());
    }
}
