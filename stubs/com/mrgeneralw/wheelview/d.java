// Stand-in for the wheel picker library's adapter base, which can't be had.
package com.mrgeneralw.wheelview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class d {
    /** Adapter base: {@code a} is the data (set by WheelView); positions are data indices. */
    public abstract static class a_2<T> extends BaseAdapter {
        protected List<T> a;

        public void setData(List<T> data) {
            a = data;
            notifyDataSetChanged();
        }

        protected abstract View a(int position, View convertView, ViewGroup parent);

        @Override public int getCount() { return a == null ? 0 : a.size(); }

        @Override public T getItem(int position) { return a.get(position); }

        @Override public long getItemId(int position) { return position; }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            return a(position, convertView, parent);
        }
    }
}
