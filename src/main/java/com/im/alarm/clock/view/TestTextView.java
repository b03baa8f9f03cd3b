/*
 * A text view that logs every text size change together with the caller's stack. Each setTextSize
 * override lets TextView apply the size first. It then logs the size and unit and prints the trace
 * of a RuntimeException that it throws and catches at once.
 */
package com.im.alarm.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 调试用TextView，设置字号时打印字号和调用栈
 */

public class TestTextView extends AppCompatTextView {
    public TestTextView(Context context) {
        super(context);
    }

    public TestTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        try {
            Log.e("setTextSize","setTextSize: "+size+" unit "+unit);
            // Thrown only to get a stack trace; it is caught right here, so callers see a normal
            // return.
            throw new RuntimeException();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        try {
            // The one-argument form takes scaled pixels, hence the fixed "sp" in the message.
            Log.e("setTextSize","setTextSize: "+size+" unit sp");
            throw new RuntimeException();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
