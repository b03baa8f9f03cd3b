/*
 * Passes an alarm id from newIntent to a DialogHelper dialog. Only the positive callback touches
 * AlarmManager and the database; the other callbacks just finish.
 */
package com.im.alarm.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.im.alarm.clock.DialogHelper;
import com.im.alarm.clock.R;
import com.im.alarm.clock.data.AlarmClockDao;
import com.im.alarm.clock.util.AlarmScheduler;
import com.im.alarm.clock.util.ScreenAdapter;

/**
 * Asks whether to delete an alarm. Yes cancels its AlarmManager alarm, deletes it and returns
 * RESULT_OK; no or cancel just closes.
 */
public class DeleteDialogActivity extends BaseActivity {

    public static Intent newIntent(Context context, int id) {
        return new Intent(context, DeleteDialogActivity.class).putExtra("id", id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter.init(this, 1080, 1920);
        // Defaults to -1 when the extra is missing. AUTOINCREMENT ids start at 1, so the delete
        // then matches no row.
        final int id = getIntent().getIntExtra("id", -1);
        DialogHelper.show(this, R.string.delete_title, R.string.delete_msg, android.R.string.no,
                android.R.string.yes, new DialogHelper.DialogCallback() {
                    @Override public void onCancel() {
                        finish();
                    }

                    @Override public void onNegative() {
                        finish();
                    }

                    @Override public void onPositive() {
                        // Cancelling and deleting both key on the id alone.
                        AlarmScheduler.cancelAlarm(DeleteDialogActivity.this, id);
                        AlarmClockDao.delete(DeleteDialogActivity.this, id);
                        // Set before finish so the caller's result callback receives it; the list
                        // tests reread the database when this result arrives.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
