/*
 * Draws an analog clock in a square view and redraws it once per second, aligned to the next whole
 * second. onMeasure fixes the side, radius and unitScale. onDraw reads the current time into three
 * hand angles, then passes to one of three painters chosen by clockStyle. Style 1 draws a bitmap
 * face with tick lines and path hands, style 2 draws a ring face entirely with the Paint, and
 * style 3 draws the bitmap face with drawable hands. The painters give all lengths in unitScale
 * units, which map a 118.5-unit radius onto the real one.
 */
package com.im.alarm.clock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.im.alarm.clock.R;

import java.util.Calendar;

/**
 * @Description: 自定义视图，表盘时钟
 */

public class MyClockView extends View {

    /**
     * Replaced with a fresh instance on every draw, so it always holds the time of the latest
     * frame.
     */
    private Calendar calendar;

    /*画笔*/
    private Paint paint;

    /*刻度长短单位*/
    private float unitScale;

    private Bitmap faceBitmap;
    private Drawable hourDrawable;
    private Drawable minuteDrawable;
    private Drawable secondDrawable;

    /**
     * hourAngle is fractional, so the hour hand creeps between hours. The minute and second angles
     * are whole degrees that jump once per minute or second.
     */
    private float hourAngle;
    private int minuteAngle;
    private int secondAngle;

    /*表盘绘制区域*/
    private Rect bounds = new Rect();

    /*表盘背景颜色*/
    private int faceColor;

    /**
     * Half the measured side, set in onMeasure; it stays 0 until the first measure.
     */
    private float radius;

    /*样式：1 刻度条 2 圆环 3 表盘*/
    private int clockStyle;

    /*时刻度颜色*/
    private int markerColor;
    /*整点刻度颜色*/
    private int hourTickColor;
    /*分刻度颜色*/
    private int minuteTickColor;
    /*时针颜色*/
    private int hourHandColor;
    /*分针颜色*/
    private int minuteHandColor;
    /*秒针颜色*/
    private int secondHandColor;

    public MyClockView(Context context) {
        this(context, null);
    }

    public MyClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
        // size / 2 is integer division, so an odd side drops half a pixel: a side of 201 gives a
        // radius of 100.
        radius = size / 2;
        bounds.left = 0;
        bounds.right = size;
        bounds.top = 0;
        bounds.bottom = size;
        //规定绘制区域的坐标参数是针对118.5半径的画布参数坐标
        unitScale = (float) (radius / 118.5);
        if (hourDrawable != null) {
            // Drawable hands are stretched over the whole square and rotated about its center, so
            // their images must show the hand pointing at 12 with the pivot at the image center.
            hourDrawable.setBounds(0, 0, size, size);
        }
        if (minuteDrawable != null) {
            minuteDrawable.setBounds(0, 0, size, size);
        }
        if (secondDrawable != null) {
            secondDrawable.setBounds(0, 0, size, size);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calendar.HOUR gives 0 to 11, which maps straight onto the 12-hour dial.
        calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);
        // Example: 3:30:00 gives ((30 + 0) / 60 + 3) * 30 = 105 degrees, halfway between 3 and 4;
        // minuteAngle is then 180 and secondAngle 0.
        hourAngle = ((min + sec / 60f) / 60f + hour) * 360f / 12f;
        minuteAngle = min * 360 / 60;
        secondAngle = sec * 360 / 60;
        // Any other style value draws nothing but still schedules the next frame.
        if (clockStyle == 1) {
            drawTickClock(canvas);
        } else if (clockStyle == 2) {
            drawRingClock(canvas);
        } else if (clockStyle == 3) {
            drawBitmapHands(canvas);
        }
        // Waits only for the rest of the current second: at 250 ms past the second it waits 750
        // ms, so each frame lands just after the second changes and does not drift.
        postInvalidateDelayed(1000 - ms);
    }

    private void drawBitmapHands(Canvas canvas) {
        float centerX = getMeasuredWidth() / 2;
        float centerY = getMeasuredHeight() / 2;
        // faceBitmap is decoded only for styles 1 and 3, which are the styles that draw it.
        canvas.drawBitmap(faceBitmap, null, bounds, null);
        if (hourDrawable != null) {
            // Each rotation is wrapped in save/restore so the angles of different hands do not add
            // up.
            canvas.save();
            canvas.rotate(hourAngle, centerX, centerY);
            hourDrawable.draw(canvas);
            canvas.restore();
        }
        if (minuteDrawable != null) {
            canvas.save();
            canvas.rotate(minuteAngle, centerX, centerY);
            minuteDrawable.draw(canvas);
            canvas.restore();
        }
        if (secondDrawable != null) {
            canvas.save();
            canvas.rotate(secondAngle, centerX, centerY);
            secondDrawable.draw(canvas);
            canvas.restore();
        }
    }


    /**
     * 获取表盘自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyClockView);
        faceColor = a.getColor(R.styleable.MyClockView_clockFaceColor, Color.WHITE);
        markerColor = a.getColor(R.styleable.MyClockView_clockMarkerColor, Color.BLACK);
        // Falls back to the markerColor already read rather than to a fixed color, so setting only
        // the marker color tints both.
        hourTickColor = a.getColor(R.styleable.MyClockView_clockHourTickColor, markerColor);
        minuteTickColor = a.getColor(R.styleable.MyClockView_clockMinuteTickColor, Color.BLACK);
        hourHandColor = a.getColor(R.styleable.MyClockView_clockHourHandColor, Color.BLACK);
        minuteHandColor = a.getColor(R.styleable.MyClockView_clockMinuteHandColor, Color.BLACK);
        secondHandColor = a.getColor(R.styleable.MyClockView_clockSecondHandColor, Color.BLACK);

        hourDrawable = a.getDrawable(R.styleable.MyClockView_clockHourHand);
        minuteDrawable = a.getDrawable(R.styleable.MyClockView_clockMinuteHand);
        secondDrawable = a.getDrawable(R.styleable.MyClockView_clockSecondHand);

        // Defaults to style 1 when the attribute is absent.
        clockStyle = a.getInt(R.styleable.MyClockView_clockStyle, 1);
        if (clockStyle == 1 || clockStyle == 3) {
            faceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock);
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this.
        a.recycle();
    }


    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 响应LayoutParams的测量规则
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // The 200 px default is used as-is when the parent sets no limit (UNSPECIFIED).
        int result = 200;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // With AT_MOST the result is 200 px, or the limit when that is smaller.
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * 响应LayoutParams的测量规则
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Same rule as measureWidth; onMeasure then takes the smaller of the two sides.
        int result = 200;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }


    /**
     * 绘制刻度条样式表盘
     */
    private void drawTickClock(Canvas canvas) {
        //绘制表盘
        canvas.drawBitmap(faceBitmap, null, bounds, null);
        // From here the origin is the dial center and negative y points at 12. A rotation of 0
        // therefore leaves a hand pointing at 12, and positive angles turn clockwise.
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        //绘制12条短刻度
        canvas.save();
        paint.setColor(hourTickColor);
        paint.setStrokeWidth(unitScale);
        paint.setStyle(Paint.Style.FILL);
        int start = 0, end = 12;
        // Runs 13 times with a 30-degree turn each, and the last line lands on the first. This
        // gives 12 marks between 73 and 78 units from the center.
        for (int i = start; i <= end; i++) {
            canvas.drawLine(0, -78 * unitScale, 0, -73 * unitScale, paint);
            canvas.rotate(30);
        }
        canvas.restore();

        //绘制时针
        canvas.save();
        // Half width of the hour hand at its 15-unit tail. The hand tapers to a 1-unit half width
        // at its tip, 50 units out.
        float width = (float) (unitScale * 1.6);
        //画时针
        paint.setColor(hourHandColor);
        paint.setStrokeWidth(0);
        Path hourPath = new Path();
        //梯形，上窄下宽
        hourPath.moveTo(-width, 15 * unitScale);
        hourPath.lineTo(width, 15 * unitScale);
        hourPath.lineTo(unitScale, -50 * unitScale);
        hourPath.lineTo(-unitScale, -50 * unitScale);
        hourPath.close();
        canvas.rotate(hourAngle);
        canvas.drawPath(hourPath, paint);
        canvas.restore();

        //画分针
        canvas.save();
        paint.setColor(minuteHandColor);
        //梯形
        hourPath.reset();
        hourPath.moveTo((float) (-1.5 * unitScale), 15 * unitScale);
        hourPath.lineTo((float) (1.5 * unitScale), 15 * unitScale);
        hourPath.lineTo((float) (0.8 * unitScale), -63 * unitScale);
        hourPath.lineTo((float) (-0.8 * unitScale), -63 * unitScale);
        hourPath.close();
        canvas.rotate(minuteAngle);
        canvas.drawPath(hourPath, paint);
        canvas.restore();

        //绘制秒钟
        canvas.save();
        paint.setColor(secondHandColor);
        paint.setStrokeWidth((float) (unitScale * 1.6));
        canvas.rotate(secondAngle);
        // A line from 72 units toward 12 to a 15-unit tail on the other side.
        canvas.drawLine(0, -72 * unitScale, 0, 15 * unitScale, paint);
        canvas.restore();

        //中心圆点的半径是4个单位
        paint.setStrokeWidth(0);
        // Still painted in the secondHandColor that the second hand left on the paint.
        canvas.drawCircle(0, 0, unitScale * 4, paint);
    }

    /**
     * 绘制圆环样式表盘
     */
    private void drawRingClock(Canvas canvas) {
        // The origin moves to the center first, so the face circle of full radius fills the
        // square.
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        canvas.save();
        //绘制表盘背景
        paint.setColor(faceColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, radius, paint);
        canvas.restore();
        //绘制表盘刻度
        canvas.save();
        paint.setColor(hourTickColor);
        paint.setStrokeWidth(0);
        RectF rectF = new RectF(-unitScale, -radius, unitScale, -radius + unitScale * 20);
        // Five 90-degree turns draw 20-unit bars at 12, 3, 6 and 9, with the fifth redrawing 12,
        // and leave the canvas turned 90 degrees net.
        for (int i = 0; i <= 4; i++) {
            canvas.drawRoundRect(rectF, unitScale, unitScale, paint);
            canvas.rotate(90);
        }
        //绘制时刻度
        paint.setColor(markerColor);
        RectF hrF = new RectF(-unitScale, -radius, unitScale, -radius + unitScale * 31);
        // The loop starts from that 90-degree offset, so the indices divisible by 3 fall on 3, 6,
        // 9 and 12, which already have bars. The other 8 hour marks are drawn, each 31 units long.
        for (int i = 0; i <= 12; i++) {
            if (i % 3 == 0) {
                //如果是3的整倍数就不画
            } else {
                canvas.drawRoundRect(hrF, unitScale, unitScale, paint);
            }
            canvas.rotate(30);
        }

        // 绘制内部分刻度
        paint.setColor(minuteTickColor);
        RectF minute = new RectF(-unitScale, -radius, unitScale, -radius + unitScale * 6);
        // After the hour loop the net turn is 120 degrees, a multiple of 30. Skipping indices
        // divisible by 5 therefore leaves out exactly the 12 hour positions and draws the other 48
        // minute ticks, each 6 units long.
        for (int i = 0; i <= 60; i++) {
            if (i % 5 == 0) {
                //如果是5的整倍数就不画
            } else {
                canvas.drawRoundRect(minute, unitScale, unitScale, paint);
            }
            canvas.rotate(6);
        }
        canvas.restore();

        //画时段
        canvas.save();
        float handHalfWidth = (float) (unitScale * 3.5);
        //画时针
        RectF hourArr = new RectF(-handHalfWidth, -unitScale * 61, handHalfWidth, 0);
        paint.setColor(hourHandColor);
        canvas.rotate(hourAngle);
        canvas.drawRoundRect(hourArr, handHalfWidth, handHalfWidth, paint);
        canvas.restore();
        // 画分针
        canvas.save();
        RectF minuteArr = new RectF(-handHalfWidth, -unitScale * 78, handHalfWidth, 0);
        paint.setColor(minuteHandColor);
        canvas.rotate(minuteAngle);
        canvas.drawRoundRect(minuteArr, handHalfWidth, handHalfWidth, paint);
        canvas.restore();

        //绘制秒钟指针
        canvas.save();
        float secondHalfWidth = (float) (unitScale * 1.5);
        // The second hand reaches the rim and has a 20-unit tail.
        RectF secondArr = new RectF(-secondHalfWidth, -radius, secondHalfWidth, unitScale * 20);
        paint.setColor(secondHandColor);
        canvas.rotate(secondAngle);
        canvas.drawRoundRect(secondArr, secondHalfWidth, secondHalfWidth, paint);
        canvas.restore();

        //设置时针颜色
        paint.setColor(hourHandColor);
        // The paint is shared across styles and frames, so its style and stroke width are set
        // before each use. This ring is stroked 2.5 units wide at a radius of 5.25 units.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) (unitScale * 2.5));
        canvas.drawCircle(0, 0, (float) (unitScale * 5.25), paint);

        //绘制最中心的小圆点
        paint.setColor(secondHandColor);
        // Set back to FILL so the dot is solid and the next frame starts from a filled style.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        canvas.drawCircle(0, 0, unitScale * 4, paint);

    }

}
