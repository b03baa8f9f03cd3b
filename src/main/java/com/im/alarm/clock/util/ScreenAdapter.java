/*
 * Rescales a view tree's pixel sizes, paddings, margins and text sizes by the ratio of the real
 * screen width to a design width. init stores that ratio in static fields, and adapt walks the
 * window's views depth-first, changing each value in place. Because values are multiplied as
 * found, init must come first (before it the factors are 0 and everything shrinks to zero), and a
 * tree adapted twice is scaled twice.
 */
package com.im.alarm.clock.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Activity UI 适配类
 */
public class ScreenAdapter {

    private static float scaleWidth;
    private static float scaleHeight;

    /**
     * Set Activity view size.
     *
     * @param act            Activity {@link Activity}
     * @param designWidth    屏幕宽度基准(由开发指定)
     * @param designHeight   屏幕高度基准(由开发指定)
     */
    @SuppressWarnings("deprecation")
    public static void init(Activity act, int designWidth, int designHeight) {
        if (act == null || designWidth < 1 || designHeight < 1) {
            throw new RuntimeException("act " + act + " designWidth " + designWidth + " designHeight " + designHeight);
        }
        int mScreenWidth = act.getWindowManager().getDefaultDisplay().getWidth();
        // Example: a 720 pixel wide screen with a 1080 design width gives about 0.667, so a 90
        // pixel margin becomes 60.
        scaleWidth = (float) mScreenWidth / designWidth;
        // Height uses the width factor too, so proportions are kept; designHeight is only checked
        // for being positive.
        scaleHeight = scaleWidth;
    }

    /**
     * Set Activity view size.
     *
     * @param act Activity {@link Activity}
     */
    public static void adapt(Activity act) {
        adaptView(act.getWindow().getDecorView());
    }

    /**
     * Set Activity view size.
     *
     * @param view Activity根视图
     */
    public static void adaptView(View view) {
        if (view == null) {
            return;
        }

        // 基本View尺寸
        adaptTextSize(view);
        adaptSize(view);
        adaptPadding(view);
        adaptMargin(view);

        // 遍历ViewGroup
        if (view instanceof ViewGroup) {
            adaptChildren((ViewGroup) view);
        }
    }

    private static void adaptChildren(ViewGroup vg) {

        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);
            if (child == null) {
                continue;
            }
            ScreenAdapter.adaptView(child);
        }
    }

    /**
     * 调整View的边缩进距离
     *
     * @param view view
     */
    public static void adaptMargin(View view) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.leftMargin = scaledWidth(params.leftMargin);
        params.topMargin = scaledHeight(params.topMargin);
        params.rightMargin = scaledWidth(params.rightMargin);
        params.bottomMargin = scaledHeight(params.bottomMargin);
    }

    /**
     * 调整View的填充距离
     *
     * @param view view
     */
    public static void adaptPadding(View view) {
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setPadding(scaledWidth(paddingLeft), scaledHeight(paddingTop),
                scaledWidth(paddingRight), scaledHeight(paddingBottom));
    }

    /**
     * 调整View的宽高大小
     *
     * @param view view
     */
    public static void adaptSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }

        // Compared before scaling so a square view stays square: its height copies the scaled
        // width instead of being scaled separately.
        boolean widthEqualHeight = (params.width == params.height);
        // Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative constants and
        // stay untouched.
        if (params.width > 0) {
            params.width = scaledWidth(params.width);
        }
        if (params.height > 0) {
            params.height = widthEqualHeight ? params.width : scaledHeight(params.height);
        }
    }

    /**
     * 调整View的字体大小
     *
     * @param view view
     */
    public static void adaptTextSize(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        // getTextSize returns pixels, so the scaled size is set back in pixel units to avoid a
        // second density conversion.
        float textSize = tv.getTextSize();
        textSize *= scaleWidth;
        tv.setIncludeFontPadding(false);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public static int scaledWidth(int sz) {
        // The cast truncates toward zero, so 25 scaled by 0.667 gives 16.
        return (int) (sz * scaleWidth);
    }

    public static int scaledHeight(int sz) {
        return (int) (sz * scaleHeight);
    }
}
