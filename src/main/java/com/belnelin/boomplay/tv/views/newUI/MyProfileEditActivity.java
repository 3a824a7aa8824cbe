/*
 * Edits the signed-in user's name, birthday, region and sex, prefilled from the UserSession copy.
 * Every click first reads the form into fields, turning placeholder text into empty strings, so
 * isProfileUnchanged can compare them with the session before any action. Done validates the form,
 * then saveProfile sends it on an IO thread and handles the reply on the main thread; on success
 * the values are written into UserSession and a JSON copy goes to preferences. Either reply closes
 * the screen. Region comes back from CountrySelectActivity with request code 100, birthday from a
 * TimePickerView, and the back key takes the same path as the back button.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.pickerview.TimePickerView;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommonCode;
import com.belnelin.boomplay.tv.views.setting.CountrySelectActivity;
import com.belnelin.boomplay.tv.views.util.NameInputFilter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyProfileEditActivity extends TransBaseActivity implements View.OnClickListener {
    private View backView;
    private View doneButton;
    private TextView birthdayText;
    private TextView regionText;
    private EditText usernameEdit;
    private RadioGroup sexGroup;
    private TextView birthdayDesc;
    private TimePickerView birthdayPicker;
    private View progressView;
    /**
     * These three and sex are filled by onClick from the current form before every action.
     */
    String birthday;
    String sex = null;
    String country;
    /**
     * editSign starts empty and takes the session sign only when that is non-empty; editExtra is
     * reset to empty on each click and later stored as the region.
     */
    private String editSign = "", editName, editExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_info_edit);
        initViews();
    }

    private void initViews() {
        backView = findViewById(R.id.btn_back);
        backView.setOnClickListener(this);
        findViewById(R.id.status_del).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.edit_profile);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.edit_username);
        // Input passes NameInputFilter and is capped at 24 characters.
        usernameEdit.setFilters(new InputFilter[]{new NameInputFilter(), new InputFilter.LengthFilter(24)});
        birthdayText = (TextView) findViewById(R.id.edit_birthday);
        birthdayDesc = (TextView) findViewById(R.id.birthday_des);
        regionText = (TextView) findViewById(R.id.edit_region);
        regionText.setOnClickListener(this);
        View rl_birthday = findViewById(R.id.rl_birthday);
        sexGroup = (RadioGroup) findViewById(R.id.edit_sex);
        usernameEdit.setText(UserSession.getInstance().getUserCopy().getName());
        usernameEdit.setSelection(usernameEdit.getText().length());
        progressView = findViewById(R.id.rl_progress);

        if (UserSession.getInstance().getUserCopy() != null && !TextUtils.isEmpty(UserSession.getInstance().getUserCopy().getSign())) {
            editSign = UserSession.getInstance().getUserCopy().getSign();
        }
        // With a stored birthday the description is hidden; without one the field shows
        // placeholder text that onClick treats as empty.
        if (!UserSession.getInstance().getUserCopy().getBirthday().isEmpty()) {
            birthdayText.setText(UserSession.getInstance().getUserCopy().getBirthday());
            birthdayDesc.setVisibility(View.GONE);
        } else {
            birthdayText.setText(R.string.birthday);
            birthdayDesc.setText(R.string.birthday_des_empty);
        }
        if (!UserSession.getInstance().getUserCopy().getCountry().isEmpty()) {
            regionText.setText(UserSession.getInstance().getUserCopy().getCountry());
        } else {
            regionText.setHint(R.string.region);
        }
        // Only "F" checks the female button; any other value, null included, checks male.
        if ("F".equals(UserSession.getInstance().getUserCopy().getSex())) {
            ((RadioButton) sexGroup.findViewById(R.id.edit_female)).setChecked(true);
        } else {
            ((RadioButton) sexGroup.findViewById(R.id.edit_male)).setChecked(true);
        }

        rl_birthday.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        editName = usernameEdit.getText().toString().trim();
        country = regionText.getText().toString().trim();
        birthday = birthdayText.getText().toString().trim();
        // Any selection other than the male button is saved as "F".
        if (sexGroup.getCheckedRadioButtonId() == R.id.edit_male) {
            sex = "M";
        } else {
            sex = "F";
        }
        editExtra = "";

        // The literal placeholder texts become empty strings so an unset field compares equal to
        // an empty session value.
        if (birthday.isEmpty() || birthday.equals("Birthday")) {
            birthday = "";
        }
        if (country.isEmpty() || country.equals("Region")) {
            country = "";
        }


        switch (view.getId()) {
            case R.id.btn_back:
                // Unchanged forms close at once; otherwise a confirmation dialog is shown first.
                if (isProfileUnchanged()) {
                    finish();
                } else {
                    //Confirm discard changes while editing profile
                    confirmDiscard();
                }
                break;
            case R.id.btn_done:
                // An unchanged form closes without a request; after that the checks run in order:
                // network, empty name, reserved names.
                if (isProfileUnchanged()) {
                    finish();
                    return;
                }
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(this, R.string.prompt_no_network_play);
                    return;
                }
                if (editName.isEmpty()) {
                    CommonDialogs.showToast(this, getResources().getString(R.string.enter_username));
                    return;
                }
                // Spaces are removed and case is ignored before matching, so capitals or spacing
                // inside one of the two reserved names still fail.
                if (editName.replaceAll(" ", "").equalsIgnoreCase("boomplayer") || editName.replaceAll(" ", "").equalsIgnoreCase("boomplay")) {
                    CommonDialogs.showToastById(this, R.string.prompt_name_ignore);
                    return;
                }
                // The progress view and disabled buttons block a second submit; the request
                // callback then closes the screen.
                progressView.setVisibility(View.VISIBLE);
                backView.setEnabled(false);
                doneButton.setEnabled(false);
                saveProfile();
                break;
            case R.id.rl_birthday:
                showBirthdayPicker();
                break;
            case R.id.edit_region:
                startActivityForResult(new Intent(this, CountrySelectActivity.class), 100);
                break;
            case R.id.status_del:
                if (editSign.isEmpty()) return;
                break;
        }
    }

    /**
     * A new picker is built each time. A date is accepted only if it is not after now:
     * compareDates(now, date) is 1 or 0 for past or present dates, and -1 for tomorrow, which
     * shows the toast instead.
     */
    private void showBirthdayPicker() {
        birthdayPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        birthdayPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (compareDates(new Date(), date) >= 0)
                    birthdayText.setText(formatBirthday(date));
                else
                    CommonDialogs.showToast(MyProfileEditActivity.this, getResources().getString(R.string.confirm_birthday));
            }

        });
        birthdayPicker.setCyclic(true);
        if (UserSession.getInstance().getUserCopy().getBirthday() != null) {
            String birthday = UserSession.getInstance().getUserCopy().getBirthday();
            // Preselects the stored birthday; parseBirthday returns null when the text does not
            // parse, for example an empty string.
            birthdayPicker.setTime(parseBirthday(birthday));
        }
        birthdayPicker.show();
    }

    private Date parseBirthday(String birthday) {
        // Reads the same yyyy-MM-dd pattern that formatBirthday writes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = null;
        try {
            date = format.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * True only if all five values match the session copy; sex is never null here because onClick
     * sets it before calling this.
     */
    private boolean isProfileUnchanged() {
        return editName.equals(UserSession.getInstance().getUserCopy().getName()) && editSign.equals(UserSession.getInstance().getUserCopy().getSign()) && sex.equals(UserSession.getInstance().getUserCopy().getSex())
                && birthday.equals(UserSession.getInstance().getUserCopy().getBirthday()) && country.equals(UserSession.getInstance().getUserCopy().getCountry());
    }

    // 比较birthday是否大于当前日期
    public int compareDates(Date one, Date two) {
        // Compares by epoch milliseconds: 1 when one is later, -1 when earlier, 0 when equal.
        if (one.getTime() > two.getTime()) {
            return 1;
        } else if (one.getTime() < two.getTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    private void saveProfile() {
        // Sends the six values read at the click; the request runs on the IO scheduler and its
        // callback runs on the main thread.
        ApiClient.getApiService().updateUserInfo(editName, birthday, sex, country, editExtra, editSign)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<CommonCode>() {
            @Override
            protected void onFailure(ResultException ex) {
                CommonDialogs.showToastById(MyProfileEditActivity.this, R.string.update_profile_failed);
                // Failure also closes the screen, so unsaved input is not kept.
                finish();
            }

            @Override
            protected void onSuccess(CommonCode result) {
                // The session is updated only after the server accepts the change; editExtra,
                // always empty, is stored as the region.
                UserSession.getInstance().setName(editName);
                UserSession.getInstance().setBirthday(birthday);
                UserSession.getInstance().setCountry(country);
                UserSession.getInstance().setSex(sex);
                UserSession.getInstance().setRegion(editExtra);
                UserSession.getInstance().setSign(editSign);
                // Persists a JSON copy of the updated session user under a preferences key.
                PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(UserSession.getInstance().getUserCopy()));
                CommonDialogs.showToastById(MyProfileEditActivity.this, R.string.update_profile_success);
                finish();
            }
        });
    }

    private void confirmDiscard() {
        // Confirming closes the screen without saving; no listener is passed for the other choice.
        CommonDialogs.showYesNoDialogNotCancelable(MyProfileEditActivity.this, getResources().getString(R.string.exit_without_saving), new ObjectListener() {
            @Override
            public void onResult(Object o) {
                finish();
            }
        }, null);
    }

    private String formatBirthday(Date date) {
        // English locale keeps the digits in the yyyy-MM-dd form that parseBirthday reads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(date);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch-down outside a focused EditText the keyboard is hidden; the event is still
        // dispatched normally afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEdit(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchOutsideEdit(View v, MotionEvent ev) {
        // Only an EditText focus counts; any other focus, or none, returns false so the keyboard
        // is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside.
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideKeyboardQuietly() {
        // Any exception while hiding the keyboard is ignored.
        try {
            InputMethodManager mgr = (InputMethodManager) getSystemService(MyProfileEditActivity.INPUT_METHOD_SERVICE);
            if (mgr.isActive()) {
                mgr.hideSoftInputFromWindow(usernameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen pauses, for example when the country picker
        // opens.
        hideKeyboardQuietly();
    }

    @Override
    public void onAfterResume() {
        super.onAfterResume();
        RadioButton femaleButton = (RadioButton) sexGroup.findViewById(R.id.edit_female);
        RadioButton maleButton = (RadioButton) sexGroup.findViewById(R.id.edit_male);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with data is handled; the result code is not checked, and the "cn"
        // extra becomes the region text.
        if (requestCode == 100 && data != null) {
            String content = data.getExtras().getString("cn");
            this.regionText.setText(content);
        }
    }

    @Override
    public void onBackPressed() {
        // An open picker is dismissed first; otherwise back runs the back button's click, which
        // may ask to discard changes.
        if (this.birthdayPicker != null) {
            if (this.birthdayPicker.isShowing()) {
                this.birthdayPicker.dismiss();
                return;
            }
        }
        this.backView.performClick();
    }
}
