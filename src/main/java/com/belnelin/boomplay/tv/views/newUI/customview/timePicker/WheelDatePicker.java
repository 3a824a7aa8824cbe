package com.belnelin.boomplay.tv.views.newUI.customview.timePicker;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels (months 1-12) in one row, not a View itself: getView() gives the row to add.
 * The wheels offer the dates from setMinDate up to setMaxDate (the latest date), and show setSelectedDate
 * first; each wheel change is reported with the wheel's value and its text.
 */
public class WheelDatePicker {

    public interface OnDateChangedListener {
        void onYearChanged(int year, String label);

        void onMonthChanged(int month, String label);

        void onDayChanged(int day, String label);
    }

    /** Told when the picker is dismissed; the inline picker never is, so it only holds the listener. */
    public interface OnPickerDismissListener {
    }

    private final LinearLayout layout;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    /** The wheels' own text size in pixels (0 before Android 10, where it is not read). */
    private final float baseTextSize;
    private int[] minDate = {1900, 1, 1};
    private int[] maxDate = {2100, 12, 31};
    private boolean showLabel;
    private OnDateChangedListener dateChangedListener;
    private OnPickerDismissListener dismissListener;

    public WheelDatePicker(Context context) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = addWheel(context);
        monthWheel = addWheel(context);
        dayWheel = addWheel(context);
        baseTextSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? yearWheel.getTextSize() : 0f;
        Calendar today = Calendar.getInstance();
        setSelectedDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker != dayWheel) {
                    updateRanges();
                }
                if (dateChangedListener == null) {
                    return;
                }
                if (picker == yearWheel) {
                    dateChangedListener.onYearChanged(getYear(), yearWheel.getDisplayedValues()[getYear() - yearWheel.getMinValue()]);
                } else if (picker == monthWheel) {
                    dateChangedListener.onMonthChanged(getMonth(), monthWheel.getDisplayedValues()[getMonth() - monthWheel.getMinValue()]);
                } else {
                    dateChangedListener.onDayChanged(getDay(), dayWheel.getDisplayedValues()[getDay() - dayWheel.getMinValue()]);
                }
            }
        };
        yearWheel.setOnValueChangedListener(listener);
        monthWheel.setOnValueChangedListener(listener);
        dayWheel.setOnValueChangedListener(listener);
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public View getView() {
        return layout;
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    /** Shows or hides the lines around the selected row (Android 10 and later; older wheels keep theirs). */
    public void setIndicator(boolean show) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        int height = show ? Math.max(1, (int) PickerUtils.dpToPx(layout.getContext(), 1f)) : 0;
        yearWheel.setSelectionDividerHeight(height);
        monthWheel.setSelectionDividerHeight(height);
        dayWheel.setSelectionDividerHeight(height);
    }

    /**
     * Enlarges the digits by px pixels over the wheels' own text size (Android 10 and later): the
     * caller passes a few dp (UserTimePickerActivity 3dp), a step up from the platform's readable
     * size, not a size of its own. Repeated calls do not add up.
     */
    public void setTextSize(float px) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        yearWheel.setTextSize(baseTextSize + px);
        monthWheel.setTextSize(baseTextSize + px);
        dayWheel.setTextSize(baseTextSize + px);
    }

    /** selected colours the wheels' text (Android 10 and later); the wheels draw the rows around it faded, which stands for unselected. */
    public void setItemColors(int selected, int unselected) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        yearWheel.setTextColor(selected);
        monthWheel.setTextColor(selected);
        dayWheel.setTextColor(selected);
    }

    /** With labels each value is followed by its unit (y, m, d). */
    public void setShowLabel(boolean show) {
        showLabel = show;
        updateRanges();
    }

    /** The latest date the wheels offer (month 1-12). */
    public void setMaxDate(int year, int month, int day) {
        maxDate = new int[]{year, month, day};
        setDate(getYear(), getMonth(), getDay());
    }

    /** The date the wheels show (month 1-12), kept between the min date and the max date. */
    public void setSelectedDate(int year, int month, int day) {
        setDate(year, month, day);
    }

    /** The earliest date the wheels offer (month 1-12). */
    public void setMinDate(int year, int month, int day) {
        minDate = new int[]{year, month, day};
        setDate(getYear(), getMonth(), getDay());
    }

    public int getYear() {
        return yearWheel.getValue();
    }

    public int getMonth() {
        return monthWheel.getValue();
    }

    public int getDay() {
        return dayWheel.getValue();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        dateChangedListener = listener;
    }

    public void setOnPickerDismissListener(OnPickerDismissListener listener) {
        dismissListener = listener;
    }

    private void setDate(int year, int month, int day) {
        long value = year * 10000L + month * 100L + day;
        long min = minDate[0] * 10000L + minDate[1] * 100L + minDate[2];
        long max = maxDate[0] * 10000L + maxDate[1] * 100L + maxDate[2];
        int[] date = value < min ? minDate : value > max ? maxDate : new int[]{year, month, day};
        setRange(yearWheel, minDate[0], maxDate[0], date[0], "y");
        setRange(monthWheel, 1, 12, date[1], "m");
        setRange(dayWheel, 1, 31, date[2], "d");
        updateRanges();
    }

    /** Narrows the month and day wheels to what the chosen year and month allow. */
    private void updateRanges() {
        int year = getYear();
        int fromMonth = year == minDate[0] ? minDate[1] : 1;
        int toMonth = year == maxDate[0] ? maxDate[1] : 12;
        setRange(monthWheel, fromMonth, toMonth, getMonth(), "m");
        int month = getMonth();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int fromDay = year == minDate[0] && month == minDate[1] ? minDate[2] : 1;
        int toDay = year == maxDate[0] && month == maxDate[1] ? maxDate[2] : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayWheel, fromDay, Math.max(fromDay, toDay), getDay(), "d");
    }

    private void setRange(NumberPicker wheel, int from, int to, int value, String unit) {
        String[] labels = new String[to - from + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = showLabel ? (from + i) + unit : String.valueOf(from + i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(from);
        wheel.setMaxValue(to);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(from, Math.min(to, value)));
    }
}
