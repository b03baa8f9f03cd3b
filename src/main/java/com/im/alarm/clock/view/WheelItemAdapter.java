/*
 * Builds the row views for a wheel picker from String items. It inflates a time row or a noon row
 * depending on pickerType and caches each row's label in a ViewHolder stored in the view's tag.
 */
package com.im.alarm.clock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.im.alarm.clock.R;
import com.im.alarm.clock.util.ScreenAdapter;

public class WheelItemAdapter extends com.mrgeneralw.wheelview.d.a_2<String>{
    private Context context;
    /**
     * 1 selects the time row layout and any other value the noon layout. The value is fixed for
     * the adapter's life, so every view it inflates uses the same layout.
     */
    private int pickerType;

    public WheelItemAdapter(Context context, int pickerType) {
        this.context = context;
        this.pickerType = pickerType;
    }

    @Override
    protected View a(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 1: 时间选择器，其他: 上下午选择器
            if (pickerType == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.time_picker_item_list, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.noon_picker_item_list, null);
            }
            viewHolder.label = (TextView) convertView.findViewById(R.id.item_name);
            // Runs only on first inflation; reused rows skip it and keep the changes it made then.
            ScreenAdapter.adaptView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The text from a.get(position) is set on every call, so a reused row never shows its
        // previous item.
        viewHolder.label.setText(a.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView label;
    }
}
