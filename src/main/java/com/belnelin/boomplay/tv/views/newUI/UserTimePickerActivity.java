/*
 * A date-range picker screen. initViews sets the end date to now and the start date to 30 days
 * earlier, shows both as formatted text, and selects the start field. showDatePicker then adds a
 * wheel date picker limited to 2014-01-01 through the end date, with the start date preselected.
 * Tapping either text sets selectedIndex, and the wheel's change listener uses it to rewrite only
 * that text as "year-month-day". Done returns both texts with result code 23. onCreate must call
 * initViews before showDatePicker, because the picker reads calendar, the two dates, the colors
 * and the container that initViews sets up.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.timePicker.PickerUtils;
import com.belnelin.boomplay.tv.views.newUI.customview.timePicker.WheelDatePicker;
import com.belnelin.boomplay.tv.views.setting.CountrySelectActivity;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.Calendar;
import java.util.Date;

public class UserTimePickerActivity extends TransBaseActivity implements View.OnClickListener {
    private View backButton;

    private Date startDate = new Date();
    private Date endDate;
    private TextView startTimeText;
    private TextView endTimeText;

    private String startDateText;
    private String endDateText;
    private ViewGroup wheelViewContainer;

    private Calendar calendar;

    /**
     * 0 means the start text is being edited and 1 means the end text. The onClick cases for the
     * two texts set it, and the wheel listener reads it.
     */
    private int selectedIndex;
    private int selectedColor;
    private int unselectedColor;
    private int unselectedTextColor;
    private View doneButton;
    @BindView(R.id.end_view_tx)
    View endViewTx;
    @BindView(R.id.start_view_tx)
    View startViewTx;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker);
        ButterKnife.bind(this);
        initViews();
        // Runs only after initViews, because it dereferences calendar, endDate, startDate,
        // selectedColor and wheelViewContainer.
        showDatePicker();
    }

    private void showDatePicker() {
        WheelDatePicker picker = new WheelDatePicker(this);
        picker.setCyclic(true);
        picker.setIndicator(true);
        picker.setTextSize(PickerUtils.dpToPx(this, 3.0F));
        // Calendar.MONTH is 0-based, so 1 is added to hand the picker a 1-based month. For
        // example, March gives MONTH 2, which is passed as 3.
        calendar.setTime(endDate);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        picker.setMaxDate(year, month, day);
        // The lower bound is fixed, and it also uses a 1-based month (1 = January).
        picker.setMinDate(2014, 1, 1);

        calendar.setTime(startDate);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
        picker.setSelectedDate(year, month, day);
        picker.setItemColors(selectedColor, unselectedColor);
        picker.setShowLabel(false);
        picker.setOnPickerDismissListener(new WheelDatePicker.OnPickerDismissListener() {
        });
        // Each callback rebuilds the full text from the picker's other two current fields plus the
        // changed field's label. Only the text chosen by selectedIndex is written, and the other
        // keeps its value.
        picker.setOnDateChangedListener(new WheelDatePicker.OnDateChangedListener() {

            @Override
            public void onMonthChanged(int month, String label) {
                if (selectedIndex == 0) {
                    startTimeText.setText(picker.getYear() + "-" + label + "-" + picker.getDay());
                } else {
                    endTimeText.setText(picker.getYear() + "-" + label + "-" + picker.getDay());
                }
            }

            @Override
            public void onYearChanged(int year, String label) {
                if (selectedIndex == 0) {
                    startTimeText.setText(label + "-" + picker.getMonth() + "-" + picker.getDay());
                } else {
                    endTimeText.setText(label + "-" + picker.getMonth() + "-" + picker.getDay());
                }
            }

            @Override
            public void onDayChanged(int day, String label) {
                if (selectedIndex == 0) {
                    startTimeText.setText(picker.getYear() + "-" + picker.getMonth() + "-" + label);
                } else {
                    endTimeText.setText(picker.getYear() + "-" + picker.getMonth() + "-" + label);
                }
            }
        });
        View picker_layout = picker.getView();
        wheelViewContainer.addView(picker_layout);
    }

    /**
     * A null token is skipped, so the input method service is only asked to hide the keyboard for
     * a real window.
     */
    private void hideKeyboard(IBinder windowToken ) {
        if(windowToken!= null) {
            InputMethodManager in = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initViews() {
        // Both dates come from one Calendar instance. The later setTime calls in showDatePicker
        // reuse this same field.
        endDate = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        // Subtracting 30 days rolls across month and year boundaries. For example, an end of 31
        // March gives a start of 1 March.
        calendar.add(Calendar.DATE, -30);
        startDate = calendar.getTime();

        // These strings are formatted through MediaUtils with the content resolver. That same
        // format is what onClick compares against when it builds today's end text.
        startDateText = MediaUtils.formatDate(startDate.getTime(),getContentResolver());
        endDateText = MediaUtils.formatDate(endDate.getTime(),getContentResolver());

        startTimeText = findViewById(R.id.start_tx);
        tvTitle.setText(getResources().getString(R.string.selected_time_period));
        endTimeText = findViewById(R.id.end_tx);
        wheelViewContainer = findViewById(R.id.wheelview_container);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        // The colors must be loaded before performClick below, because the start_tx click handler
        // applies them immediately.
        selectedColor = getResources().getColor(R.color.i15_picker_selected);
        unselectedColor = getResources().getColor(R.color.i15_picker_unselected);
        unselectedTextColor = getResources().getColor(R.color.i15_picker_text);
        startTimeText.setText(startDateText);
        endTimeText.setText(endDateText);

        // Simulates a tap on the start text so that onClick sets selectedIndex to 0 and highlights
        // the start field as the initial state.
        startTimeText.performClick();

    }


    /**
     * Returns true only when v is a non-null EditText and the touch point lies outside its
     * rectangle in window coordinates. The comparisons are strict, so a point exactly on the
     * border counts as outside. Any other view, or null, gives false.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int coords[] = {0, 0};
            v.getLocationInWindow(coords);
            int x = coords[0];
            int y = coords[1];
            int y2 = y + v.getHeight();
            int x2 = x + v.getWidth();
            if (!(event.getX() > x && event.getX() < x2 && event.getY() > y && event.getY() < y2))
                result = true;
        }
        return result;
    }

    @Override
    public void onAfterResume() {
        super.onAfterResume();
    }

    /**
     * Hides the soft keyboard when a touch goes down outside the focused EditText.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isTouchOutsideEditText returns false for a null focus view, so v is dereferenced
            // only when it is non-null.
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Back goes through the back button's click handler, which finishes without setting a
        // result.
        backButton.performClick();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.edit_region:
                startActivityForResult(new Intent(this, CountrySelectActivity.class), 100);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_done:
                Intent intent = new Intent();
                // The start value is sent exactly as shown. The end value is replaced with today's
                // date, formatted the same way, when the end text still equals the
                // R.string.end_data placeholder.
                intent.putExtra("startTime",startTimeText.getText().toString());
                String todayText = MediaUtils.formatDate(new Date().getTime(),getContentResolver());
                intent.putExtra("endTime", getResources().getString(R.string.end_data).equals(endTimeText.getText().toString())?todayText: endTimeText.getText().toString());
                // Callers must check for result code 23 to read the startTime and endTime extras.
                setResult(23,intent);
                finish();
                break;
            case R.id.start_tx:
                // Highlights the start field's text and underline view and dims the end field, so
                // that later wheel changes write into the start text.
                selectedIndex = 0;
                startTimeText.setTextColor(selectedColor);
                endTimeText.setTextColor(unselectedTextColor);
                startViewTx.setBackgroundColor(selectedColor);
                endViewTx.setBackgroundColor(unselectedColor);
                break;
            case R.id.end_tx:
                // The mirror of start_tx: the end field is highlighted and later wheel changes go
                // to the end text.
                selectedIndex = 1;
                startViewTx.setBackgroundColor(unselectedColor);
                endViewTx.setBackgroundColor(selectedColor);
                startTimeText.setTextColor(unselectedTextColor);
                endTimeText.setTextColor(selectedColor);
                break;
            case R.id.rl_birthday:
                showDatePicker();
                break;
        }

    }

}
