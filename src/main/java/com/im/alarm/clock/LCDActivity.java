/*
 * Full-screen activity that shows either a clock fragment or an ad fragment, chosen by an integer
 * "type" extra. It keeps the screen on and hides the status and navigation bars on resume and
 * whenever focus returns. The start helper is the entry point that puts that extra in the
 * launching intent.
 */
package com.im.alarm.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.im.alarm.clock.util.ScreenAdapter;

public class LCDActivity extends SingleFragmentActivity {
    private int clockType;

    public static void start(Context context,int type){
        Intent intent = new Intent(context,LCDActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.d("TAG", "ActivityOnCreate");
        // Read before super.onCreate because the base class calls createFragment from there; a
        // missing extra defaults to 1, the clock.
        clockType = getIntent().getIntExtra("type",1);
        Log.d("TAG","==type=="+clockType);
        super.onCreate(savedInstanceState);
        ScreenAdapter.init(this,1920,1080);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected Fragment createFragment() {
        // Type 1 gives the clock fragment; any other value, e.g. 2, gives the ad fragment.
        return clockType==1?LcdClockFragment.newInstance():LcdAdFragment.newInstance();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied when focus returns, as well as in onResume, so the bars are hidden again after
        // the window has been covered and uncovered.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    /**
     * Sticky immersive mode lets a swipe show the bars briefly and hides them again without
     * clearing these flags; the layout flags let content be laid out under where the bars would
     * be.
     */
    private void hideSystemUi() {
        //隐藏虚拟按键，并且全屏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY// 粘性模式
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏底部三个键
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
