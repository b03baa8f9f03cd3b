/*
 * Shows an alert dialog built from a shared layout, with a title, a message and two text buttons,
 * and reports the outcome through DialogCallback. The content view is inflated and scaled first,
 * then the dialog is created and shown. Only after that are its window background removed and its
 * width set to 840 scaled units, and the buttons and cancel listener attached. Any exception or
 * error thrown during this setup is printed and reported as onCancel, so the caller still gets an
 * outcome.
 */
package com.im.alarm.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.im.alarm.clock.util.ScreenAdapter;

public class DialogHelper
{

    public static void show(final Activity activity,
                            int titleStrId, int msgStrId,
                            int negative, int positive,
                            final DialogCallback callback)
    {
        final View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_common, null, false);
        ScreenAdapter.adaptView(contentView);
        try
        {
            TextView titleView = (TextView) contentView.findViewById(R.id.title);
            titleView.setText(titleStrId);
            TextView msgView = (TextView) contentView.findViewById(R.id.msg);
            msgView.setText(msgStrId);
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(contentView).create();
            // The window changes below follow show, and setLayout keeps whatever height the
            // window's attributes already hold.
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(null);
            int dialogWidth = ScreenAdapter.scaledWidth(840);
            dialog.getWindow().setLayout(dialogWidth, dialog.getWindow().getAttributes().height);
            TextView negativeButton = (TextView) contentView.findViewById(R.id.negative_button);
            negativeButton.setText(negative);
            negativeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Dismissing does not fire the cancel listener, so a button press reports only
                    // onNegative or onPositive, never onCancel as well.
                    dialog.dismiss();
                    callback.onNegative();
                }
            });
            TextView positiveButton = (TextView) contentView.findViewById(R.id.positive_button);
            positiveButton.setText(positive);
            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    callback.onPositive();
                }
            });
            // Cancelling, for example with the back key or a touch outside, closes the dialog
            // without a button, and that case goes to onCancel.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    callback.onCancel();
                }
            });
        } catch (Exception|Error e)
        {
            // A failure after show, such as a missing button view, reaches here with the dialog
            // possibly already on screen.
            e.printStackTrace();
            callback.onCancel();
        }
    }

    /**
     * Receives the dialog's result: a button press calls onNegative or onPositive, a cancel or a
     * failed setup calls onCancel.
     */
    public interface DialogCallback
    {
        void onCancel();
        void onNegative();
        void onPositive();
    }
}
