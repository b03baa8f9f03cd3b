/*
 * Wraps an activity's whole content so the user can drag it upward and release to dismiss a
 * ringing alarm. bindActivity moves the decor view's first child inside this layout; onTouchEvent
 * scrolls the content with the finger, and on release a Scroller animates either back to rest or
 * up by one full view height. computeScroll drives that animation and, once it settles at full
 * height, reschedules or deletes the alarm, logs the event and finishes the activity.
 */
package com.im.alarm.clock;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.android.client.ClientSdk;
import com.im.alarm.clock.data.AlarmClockDao;
import com.im.alarm.clock.util.AlarmScheduler;

/**
 * 实现闹钟上滑关闭
 */
public class SlidingLayout extends FrameLayout {
    /**
     * Set by bindActivity; computeScroll dereferences it when a dismiss completes, so bindActivity
     * must run before then.
     */
    private AlarmClock alarmClock;
    /**
     * Holds the Y of the last handled event, not the first press, so each move scrolls by the
     * delta since the previous event.
     */
    private int touchStartY;
    private Activity activity;
    private Scroller scroller;

    public SlidingLayout(Activity activity) {
        this(activity,null);
    }

    public SlidingLayout(Activity activity, AttributeSet attrs) {
        this(activity, attrs,0);
    }

    public SlidingLayout(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        initView(activity);
    }

    private int viewHeight = -1;
    private int dragThreshold;
    private Drawable shadowDrawable;
    private int shadowWidth;

    private void initView(Activity activity) {
        this.activity = activity;
        scroller = new Scroller(this.activity);
        shadowDrawable = getResources().getDrawable(R.drawable.left_shadow);
        // The cast truncates density before multiplying, e.g. density 2.75 gives 2 * 16 = 32 px.
        shadowWidth = (int) activity.getResources().getDisplayMetrics().density * 16;
    }

    /**
     * Reparenting the content into this layout means scrolling this layout moves everything the
     * activity shows.
     */
    public void bindActivity(Activity activity, AlarmClock alarmClock) {
        this.alarmClock = alarmClock;
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        View view = contentView.getChildAt(0);
        contentView.removeView(view);
        addView(view);
        contentView.addView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) event.getY();
                viewHeight = getHeight();
                // Example: height 1920 gives a threshold of 192, so moves with the finger in the
                // top 192 px scroll nothing.
                dragThreshold = viewHeight / 10;
                break;
            case MotionEvent.ACTION_MOVE:
                //与上次触摸点的纵向距离
                int movedY = (int) event.getY() - touchStartY;
                Log.d("slide","getScrollX="+getScrollX()+"movedY="+movedY+"--(int) event.getX()="+(int) event.getX());
                // Stops the content going below rest: with scrollY 30 and a 40 px downward move,
                // -30 + 40 >= 0, so it snaps to 0 rather than scrolling to -10.
                if (-getScrollY()+movedY>=0){
                    scrollTo(0,0);
                }else if ((int) event.getY()>dragThreshold){
                    //滑动
                    scrollBy(0,-movedY);
                }
                touchStartY= (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // With height 1920, one third is 640; releasing at scrollY 500 springs back, while
                // 700 dismisses.
                if (getScrollY()<(viewHeight/3)){
                    resetScroll();
                } else {
                    scrollToDismiss();
                }
                break;
        }
        return true;
    }

    /**
     * 重置滑动位置
     */
    private void resetScroll(){
        int startY = getScrollY();
        int dy = -getScrollY();
        scroller.startScroll(0,startY,0,dy,300);
        invalidate();
    }

    /**
     * 滑动至取消
     */
    private void scrollToDismiss(){
        int startY = getScrollY();
        // Ends the animation exactly at scrollY == viewHeight, which computeScroll checks; e.g.
        // 1920 - 700 = 1220.
        int dy = -getScrollY()+viewHeight;
        Log.d("slide","dy = "+dy);
        scroller.startScroll(0,startY,0,dy,300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        //判断Scroller是否执行完毕
        if (scroller.computeScrollOffset()) {
            // postInvalidate triggers another draw, which calls computeScroll again, repeating
            // until the Scroller reports the animation finished.
            scrollTo(0,scroller.getCurrY());
            //通知View重绘
            postInvalidate();
        }else {
            // Dismiss runs once, when the animation has settled at full height and the activity is
            // not yet finishing. A repeating alarm is scheduled for its next time; a one-off alarm
            // is cancelled and removed.
            if (getScrollY() == viewHeight && !activity.isFinishing()){
                // Any repeat value other than the only-once string counts as repeating.
                if (!alarmClock.repeat.equals(activity.getString(R.string.only_once))) {
                    // 找到下一个符合条件的时间开启闹钟
                    AlarmScheduler.scheduleAlarm(activity, alarmClock);
                }else{
                    AlarmScheduler.cancelAlarm(activity, alarmClock.id);
                    AlarmClockDao.delete(activity, alarmClock.id);
                }
                ClientSdk.logEvent("上滑关闭闹钟","上滑次数","",1);
                activity.finish();
            }
        }
        super.computeScroll();
    }

    /**
     * 绘制阴影
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    /**
     * Paints the shadow in a strip of shadowWidth just left of x = 0 over the full height; save
     * and restore undo the translate for later drawing.
     */
    private void drawShadow(Canvas canvas) {
        canvas.save();
        shadowDrawable.setBounds(0,0,shadowWidth,getHeight());
        canvas.translate(-shadowWidth,0);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }
}
