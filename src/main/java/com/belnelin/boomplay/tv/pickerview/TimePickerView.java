/*
 * Wraps a WheelDatePicker in an AlertDialog so callers can preset a date, show the wheels and get
 * the chosen day back through OnTimeSelectListener. The wheels and the dialog are built once in
 * the constructor and reused across show and dismiss calls. The OK handler reads the listener
 * field only when pressed, so the listener can be set or replaced any time before then.
 */
package com.belnelin.boomplay.tv.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belnelin.boomplay.tv.views.newUI.customview.timePicker.WheelDatePicker;

import java.util.Calendar;
import java.util.Date;

/** Date picker dialog: year, month and day wheels with OK (reports the chosen date) and Cancel. */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelDatePicker wheels;
    private final AlertDialog dialog;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        wheels = new WheelDatePicker(context);
        dialog = new AlertDialog.Builder(context)
                .setView(wheels.getView())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With no listener set, OK just closes the dialog.
                        if (timeSelectListener != null) {
                            Calendar c = Calendar.getInstance();
                            // clear() resets every field first, so the Date is midnight of the
                            // chosen day instead of carrying the current time; the wheels count
                            // months from 1, so wheel month 3 becomes Calendar month 2 (March).
                            c.clear();
                            c.set(wheels.getYear(), wheels.getMonth() - 1, wheels.getDay());
                            timeSelectListener.onTimeSelect(c.getTime());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        wheels.setCyclic(cyclic);
    }

    /** Shows date on the wheels; null shows today. */
    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        // Calendar months count from 0, so one is added for the wheels; a January date shows as
        // month 1.
        wheels.setSelectedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
