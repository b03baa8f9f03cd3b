// Stand-in for the wheel picker library's WheelView, which can't be had: a ListView showing
// wheelSize rows with the selected one in the middle; picks by tapping a row or by scrolling
// (the row nearest the middle when the scroll goes idle). Style colours/sizes of 0 are left alone.
package com.mrgeneralw.wheelview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mrgeneralw.wheelview.d;

import java.util.List;

/**
 * Lays the data out as list positions so that the chosen item can sit in the middle row. Without
 * looping, pad = size / 2 blank, invisible rows sit at each end: size 3 with 5 items gives 7
 * positions, with item i at position i + 1. With looping, the data repeats LOOPS times and starts
 * from the middle copy. refresh reapplies the data, clamps sel and scrolls so that center is pad
 * rows below the top. pick does the same for a user's pick and then calls the listener. The first
 * row's measured height fixes the view at exactly size rows.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class WheelView extends ListView {
    public interface b {
        void a(int position, Object item);
    }

    private static final int LOOPS = 1000;
    private int size = 3, sel, center, rowH;
    private boolean loop;
    private List data;
    private d.a_2 adapter;
    private com.mrgeneralw.wheelview.view.b style;
    private b listener;

    private final BaseAdapter wrap = new BaseAdapter() {
        @Override public int getCount() {
            int n = n();
            return n == 0 || adapter == null ? 0 : loop ? n * LOOPS : n + 2 * pad();
        }

        @Override public Object getItem(int p) {
            int i = index(p);
            return i < 0 ? null : data.get(i);
        }

        @Override public long getItemId(int p) { return p; }

        @Override public View getView(int p, View convertView, ViewGroup parent) {
            int i = index(p);
            View v = adapter.getView(i < 0 ? 0 : i, convertView, parent);
            v.setVisibility(i < 0 ? INVISIBLE : VISIBLE);
            paint(v, p == center);
            return v;
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        super.setAdapter(wrap);
        setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (index(position) >= 0) pick(position - pad());
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int state) {
                View c0 = getChildAt(0);
                if (state != SCROLL_STATE_IDLE || c0 == null) return;
                pick(getFirstVisiblePosition() + (-c0.getTop() > c0.getHeight() / 2 ? 1 : 0));
            }

            @Override public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setWheelSize(int wheelSize) { size = Math.max(1, wheelSize); refresh(); }

    public void setWheelData(List list) { data = list; refresh(); }

    public void setLoop(boolean loop) { this.loop = loop; refresh(); }

    public void setWheelAdapter(d.a_2 a) { adapter = a; refresh(); }

    public void setStyle(com.mrgeneralw.wheelview.view.b s) {
        style = s;
        if (s != null) setBackgroundColor(s.a);
        refresh();
    }

    public void setListViewSelection(int index) { sel = index; refresh(); }

    public int getSelection() { return sel; }

    public void setOnWheelItemSelectedListener(b l) { listener = l; }

    private int n() { return data == null ? 0 : data.size(); }

    private int pad() { return size / 2; }

    private int pos(int i) { return loop ? LOOPS / 2 * n() + i : i + pad(); }

    private int index(int p) {
        int n = n();
        if (n == 0) return -1;
        if (loop) return p % n;
        return p - pad() >= 0 && p - pad() < n ? p - pad() : -1;
    }

    private void refresh() {
        int n = n();
        if (adapter != null && data != null) adapter.setData(data);
        if (n > 0) sel = Math.max(0, Math.min(sel, n - 1));
        center = pos(sel);
        rowH = 0;
        wrap.notifyDataSetChanged();
        if (wrap.getCount() > 0) setSelectionFromTop(center - pad(), 0);
        requestLayout();
    }

    /** User pick: the row at list position top + pad becomes the selection, shown in the middle. */
    private void pick(int top) {
        int n = n();
        if (n == 0 || adapter == null) return;
        top = Math.max(0, Math.min(top, loop ? wrap.getCount() - size : n - 1));
        center = top + pad();
        sel = index(center);
        setSelectionFromTop(top, 0);
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) paint(getChildAt(i), first + i == center);
        if (listener != null) listener.a(sel, data.get(sel));
    }

    private void paint(View v, boolean selected) {
        if (style == null) return;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) paint(((ViewGroup) v).getChildAt(i), selected);
        } else if (v instanceof TextView) {
            int color = selected ? style.d : style.c, sp = selected ? style.f : style.e;
            if (color != 0) ((TextView) v).setTextColor(color);
            if (sp > 0) ((TextView) v).setTextSize(sp);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (rowH == 0 && wrap.getCount() > 0) {
            View v = adapter.getView(0, null, this);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            v.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), LayoutParams.MATCH_PARENT),
                    lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowH = v.getMeasuredHeight();
        }
        if (rowH > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(rowH * size + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
