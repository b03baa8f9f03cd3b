/*
 * A dialog that lists the bundled ring "Sweet morning" first, followed by the system alarm
 * ringtone titles. It edits the object returned by AlarmClockBuilder().getAlarmClock(0) in place.
 * Tapping a row plays that ring and writes its position and name onto the object. OK stops
 * playback and keeps the choice, while Cancel or the close icon stop playback and restore the
 * position saved in onCreate. List positions follow RingPlayer's numbering: 0 is the bundled asset
 * and n is system ringtone n-1.
 */
package com.im.alarm.clock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.im.alarm.clock.util.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class RingPickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The dialog sends no result of its own; the choice is only written onto this object.
     */
    private AlarmClockLab alarmClock;
    private List<String> ringNames;
    private RingAdapter ringAdapter;
    /**
     * The row currently highlighted. It is refreshed together with the new row when a different
     * ring is tapped.
     */
    private int selectedPosition;
    private LinearLayoutManager layoutManager;
    /**
     * The ring position when the dialog opened, restored by the negative button.
     */
    private int originalPosition;

    public RingPickerDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarmClock = new AlarmClockBuilder().getAlarmClock(0);
        selectedPosition = alarmClock.ringPosition;
        originalPosition = alarmClock.ringPosition;
        // Must be loaded before the adapter is used, because getItemCount and bind read ringNames.
        ringNames = loadRingNames(getActivity());
        ringAdapter = new RingAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置背景
        getDialog().getWindow().setBackgroundDrawable(getActivity().getResources().
                getDrawable(R.drawable.recyclerviewitem_bj2));
        // The width is scaled from 840, and the height is 7/12 of the screen height, divided first
        // in integer steps. A height of 1920 gives 160 * 7 = 1120.
        getDialog().getWindow().setLayout(ScreenAdapter.scaledWidth(840), getScreenSize()[1] / 12 * 7);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_ring, null, false);
        ScreenAdapter.adaptView(v);
        RecyclerView listView = (RecyclerView) v.findViewById(R.id.list_view);
        layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        // Scrolls so that the current ring sits at the top when the list first appears.
        layoutManager.scrollToPositionWithOffset(alarmClock.ringPosition, 0);
        listView.setAdapter(ringAdapter);
        builder.setView(v);
        builder.setPositiveButton("OK", this);
        builder.setNegativeButton("Cancel", this);
        final AlertDialog dialog = builder.create();
        // A tap outside cannot dismiss the dialog without going through onClick, which stops
        // playback.
        dialog.setCanceledOnTouchOutside(false);
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing stops the ring and restores the original one, as Cancel does.
                RingPickerDialog.this.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                // The close view is not a dialog button, so it must close the dialog itself after
                // running the Cancel logic.
                dialog.cancel();
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                //stop current ring
                RingPlayer.stopRing();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                //stop current ring
                RingPlayer.stopRing();
                alarmClock.setRingPosition(originalPosition);
                // The name is looked up again by position. This relies on the list order being
                // unchanged since onCreate.
                alarmClock.setRing(ringNames.get(originalPosition));
                break;
            default:
                break;
        }
    }

    /*
     * An adapter to display the ring items
     */
    private class RingAdapter extends RecyclerView.Adapter<RingViewHolder> {

        @Override
        public RingViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View v = inflater.inflate(R.layout.ring_list_item, parent, false);
            return new RingViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RingViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return ringNames.size();
        }
    }

    /*
     * A viewholder represents an item
     * It has two views, one is the checkBox whether it's chosen and
     * another is the text view to display the ring name.
     */
    private class RingViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView ringText;
        private ImageView checkBox;

        public RingViewHolder(View item) {
            super(item);
            itemLayout = (RelativeLayout) item.findViewById(R.id.id_ring_item);
            ringText = (TextView) item.findViewById(R.id.ring_list_text);
            checkBox = (ImageView) item.findViewById(R.id.ring_list_image);
            ScreenAdapter.adaptView(item);
        }

        private void bind(final int position) {
            final String ringName = ringNames.get(position);
            ringText.setText(ringName);
            // The selection is judged by comparing the name with alarmClock.ring, not the
            // position. The chosen row uses colour A2 and the others A1.
            ringText.setTextColor(ringName.equals(alarmClock.ring) ?
                    ContextCompat.getColor(getActivity(), R.color.A2) :
                    ContextCompat.getColor(getActivity(), R.color.A1));
            checkBox.setVisibility(ringName.equals(alarmClock.ring) ? View.VISIBLE : View.INVISIBLE);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //stop current ring
                    RingPlayer.stopRing();
                    RingPlayer.stopRing();
                    //play new ring through the ring position
                    RingPlayer.playRing(getActivity(), position, false, 7);
                    alarmClock.setRingPosition(position);
                    alarmClock.setRing(ringNames.get(position));
                    //notify both the new chosen item and the original one
                    ringAdapter.notifyItemChanged(position);
                    ringAdapter.notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                }
            });
        }
    }

    /*
     * Loads the titles of all alarm ringtones, with the bundled ring first.
     */
    private List<String> loadRingNames(Context context) {
        List<String> ringNames = new ArrayList<>();
        RingtoneManager ringManager = new RingtoneManager(context);
        ringManager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = ringManager.getCursor();
        // Added first so that list index 0 is the bundled asset and each system title n lands at
        // index n + 1.
        ringNames.add("Sweet morning");
        while (cursor.moveToNext()) {
            // Reads only the title column of the alarm-type ringtone cursor.
            ringNames.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
        }
        return ringNames;
    }

    private int[] getScreenSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Returned as {width, height}, and onStart uses the height.
        return new int[]{size.x, size.y};
    }

}
