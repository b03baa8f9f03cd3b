/*
 * Couples a header with a list so that vertical nested scrolls from the list first slide the list
 * up over the header, or back down, before the list scrolls itself. onFinishInflate picks the two
 * children and the header's first two children. onNestedPreScroll consumes drags while the list's
 * translationY lies between the collapsed limit (title height minus header height) and 0, and sets
 * the subtitle and title alphas from that translation. When the gesture ends, onStopNestedScroll
 * animates the translation and both alphas to the end the last consumed drag was heading for.
 * scrollDirection carries that direction from the scroll callback to the stop callback.
 */
package com.im.alarm.clock.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 头部与内容联动的嵌套滚动布局，内容上滑时头部标题渐显、副标题渐隐
 */
public class DragLayout extends LinearLayout implements NestedScrollingParent {

    /**
     * First child; it must be a ViewGroup, and its first two children become headerTitle and
     * headerSubtitle.
     */
    private View header;
    /**
     * Second child; onNestedPreScroll casts it to RecyclerView, so it must be one. Only its
     * translationY changes, never its layout position.
     */
    private View content;
    private View headerTitle;
    private View headerSubtitle;
    /**
     * Set only when a drag is consumed and not cleared on stop, so a later gesture that consumes
     * nothing snaps in the previous direction.
     */
    private int scrollDirection; // 0:初始 1:向上滚动 2:向下滚动
    private int nestedScrollCount;
    private NestedScrollingParentHelper nestedScrollHelper;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: index 0 is the header and index 1 the content, and the header
        // needs at least two children of its own.
        header = getChildAt(0);
        content = getChildAt(1);
        headerTitle = ((ViewGroup) header).getChildAt(0);
        headerSubtitle = ((ViewGroup) header).getChildAt(1);
        // 最开始初始化的时候，设置headerTitle的透明度为0（完全透明）
        headerTitle.setAlpha(0);
    }

    /**
     * 设置content的高度，使其等于控件高度减去headerTitle的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置content的高度
        LayoutParams layoutParams = (LayoutParams) content.getLayoutParams();
        // Content height is the layout height minus the title height, so when fully slid up the
        // content fills everything below the title strip. Before the first layout pass both
        // heights are 0, the result is 0, and the declared height is kept.
        int contentHeight = getHeight() - headerTitle.getHeight();
        if (contentHeight != 0) {
            layoutParams.height = contentHeight;
            content.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every nested scroll, whatever its axis; onNestedPreScroll acts only on dy.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        // nestedScrollHelper is created in init(), which both constructors run, so it exists
        // before any callback arrives.
        nestedScrollHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        /**
         * 向上滚动但是大于最大滚动高度且内容中有子项 或者
         * 向下滚动但是小于0且列表已滚动到顶端
         */
        if ((dy > 0 && content.getTranslationY() > headerTitle.getHeight() - header.getHeight() && ((RecyclerView) content).getChildCount() > 0 ||
                dy < 0 && content.getTranslationY() < 0 && !ViewCompat.canScrollVertically(target, -1))) {
            // 标记当前滚动的方向
            scrollDirection = dy > 0 ? 1 : 2;
            // The whole dy is reported consumed even when the clamp below moves the content less,
            // so the list does not scroll in the same step. With a limit of -100, a translation of
            // -90 and dy 30 give -120, which is clamped to -100, while all 30 px count as
            // consumed.
            consumed[1] = dy;
            content.setTranslationY(Math.max(headerTitle.getHeight() - header.getHeight(),
                    Math.min(0, content.getTranslationY() - dy)));
            // 根据内容的位移计算标题和副标题的透明度
            headerSubtitle.setAlpha((headerTitle.getHeight() - header.getHeight() - content.getTranslationY() * 2)
                    / (headerTitle.getHeight() - header.getHeight()));
            // With headerTitle 50 and header 150 the range is -100; at translation -50 both alphas
            // are 0, so the subtitle fades out over the first half and the title fades in over the
            // second half, each going negative over the other half.
            headerTitle.setAlpha((content.getTranslationY() * 2 - (headerTitle.getHeight() - header.getHeight()))
                    / (headerTitle.getHeight() - header.getHeight()));
        }
        nestedScrollCount++;
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollHelper.onStopNestedScroll(target);

        nestedScrollCount = 0;
        // 根据方向，计算需要移动到的目的地
        float endY = scrollDirection
                == 1 ? headerTitle.getHeight() - header.getHeight() : 0;

        // Direction 1 (last drag upward) ends collapsed at title height minus header height; 0 and
        // 2 end at 0. All three animators start from the current values, so a gesture released
        // halfway finishes the move instead of leaving the header half faded.
        ObjectAnimator flingMove = ObjectAnimator.ofFloat(content, "translationY",
                content.getTranslationY(), endY);
        // The target is endY over the same range: collapsed (endY equal to the range) gives 1 and
        // expanded (endY 0) gives 0. The subtitle target below is the complement, 0 or 1.
        ObjectAnimator titleMove = ObjectAnimator.ofFloat(headerTitle, "alpha",
                headerTitle.getAlpha(),
                endY / (headerTitle.getHeight() - header.getHeight()));
        ObjectAnimator subTitleMove = ObjectAnimator.ofFloat(headerSubtitle, "alpha",
                headerSubtitle.getAlpha(),
                (headerTitle.getHeight() - header.getHeight() - endY) / (headerTitle.getHeight() - header.getHeight()));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(flingMove).with(titleMove).with(subTitleMove);
        animatorSet.start();
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // SDK版本低于21的情况下，直接消费掉惯性滑动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ViewGroup's own nested-scroll callbacks exist only from API 21, so super is called
            // only there. Below that level the fling is reported as consumed and the list does not
            // fling.
            return super.onNestedPreFling(target, velocityX, velocityY);
        }
        return true;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // SDK版本低于21的情况下不做处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same API 21 limit; on older versions any unconsumed scroll is dropped.
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    private void init() {
        nestedScrollHelper = new NestedScrollingParentHelper(this);
        scrollDirection = 0;
        nestedScrollCount = 0;
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.y;
    }

    /**
     * 获取顶部状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system defines no such dimension, so the result stays
        // 0. The navigation bar lookup below works the same way.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 底部导航栏高度
     */
    private int getNavigationBarHeight() {
        int navigationBarHeight = 0;
        Resources rs = getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }


    /**
     * 回到一开始的状态
     */
    public void goToBack() {
        // The translation and the title and subtitle alphas return to their initial values.
        content.setTranslationY(0);
        // Applied at once without animation, and scrollDirection keeps its last value.
        headerTitle.setAlpha(0);
        headerSubtitle.setAlpha(1);
    }
}
