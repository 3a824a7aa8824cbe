/*
 * Binds a phone number and password to the signed-in account in two network steps. sendVerifyCode
 * checks the phone and country code, then asks the server for a verification code, also sending
 * the current user's phone and country code; the returned token is kept and a 60-second countdown
 * starts on the get-code button. submitBind checks every field and sends the token, the code and
 * the password; on success the phone is saved to UserSession and the screen closes. A global
 * layout listener shows the bottom layout only while the soft keyboard appears open. A country
 * picker fills in the country code and name.
 */
package com.belnelin.boomplay.tv.views.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.TokenBean;
import com.belnelin.boomplay.tv.views.setting.CountrySelectActivity;
import com.belnelin.boomplay.tv.views.util.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BindPhoneActivity extends TransBaseActivity implements View.OnClickListener {
    private EditText countryCodeEdit;
    /**
     * Set in submitBind and read by the bind success callback, so the phone saved is the one in
     * the field when the bind was submitted.
     */
    private String phone;
    private Button getCodeButton;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private Button countrySelectButton;
    private EditText passwordEdit;
    private EditText passwordConfirmEdit;
    /**
     * Comes from a successful code request and stays null until then. bindPhone sends whatever
     * value it holds.
     */
    protected String token;
    /**
     * Created as a daemon timer on each successful code request and cancelled in onDestroy.
     */
    private Timer countdownTimer;
    private TextView loadingText;
    private RelativeLayout loadingLayout;
    private InputMethodManager inputMethodManager;
    private View bottomLayout;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Receives the remaining seconds in msg.what from the timer thread, because the button may
     * only be changed on the main thread. A positive value shows, for example, "42s" and blocks
     * clicks; 0 restores the label and clicks.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what > 0) {
                getCodeButton.setText(msg.what + "s");
                getCodeButton.setClickable(false);
            } else {
                getCodeButton.setText(R.string.get_code);
                getCodeButton.setClickable(true);
            }
        }
    };

    /**
     * The request runs on the IO scheduler and results arrive on the main thread. Success does not
     * hide the loading layout, because the activity is finishing.
     */
    private void bindPhone(String verifyCode, String password) {
        ApiClient.getApiService().bindPhoneByToken(token, verifyCode, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<com.google.gson.JsonObject>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        if (isFinishing()) {
                            return;
                        }

                        CommonDialogs.showToast(BindPhoneActivity.this, e.getDesc());
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onSuccess(com.google.gson.JsonObject s) {
                        UserSession.getInstance().setPhone(phone);
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
    }

    private void requestVerifyCode(String phoneNumber, String countryCode) {
        // One leading plus is stripped, so "+234" is sent as "234".
        if (countryCode.startsWith("+")) {
            countryCode = countryCode.substring(1);
        }
        ApiClient.getApiService().getBindPhoneVerifyCode(phoneNumber, countryCode, UserSession.getInstance().getUserCopy().getPhone(), UserSession.getInstance().getUserCopy().getPhoneCountrycode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<TokenBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        if (isFinishing()) {
                            return;
                        }
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        CommonDialogs.showToast(BindPhoneActivity.this, e.getDesc());
                        // For server code 10 the typed phone is returned with result code 11 and
                        // the screen is left through onBackPressed.
                        if (e.getCode() == 10) {
                            Intent intent=new Intent();
                            intent.putExtra("phone",phoneEdit.getText().toString());
                            setResult(11,intent);
                            onBackPressed();
                        }
                    }

                    @Override
                    protected void onSuccess(TokenBean tokenBean) {
                        if (isFinishing()) {
                            return;
                        }
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        // Kept for the later bind call.
                        token = tokenBean.getToken();
                        // Trace: the label shows "60s" now. Each tick after that lowers the count,
                        // and the 60th tick sends 0, re-enabling the button after 60 s. The 61st
                        // tick sends 0 again and cancels the timer.
                        getCodeButton.setText("60s");
                        getCodeButton.setClickable(false);
                        countdownTimer = new Timer(true);
                        TimerTask timerTask = new TimerTask() {
                            int time = 60;

                            @Override
                            public void run() {
                                if (time > 0) {
                                    time--;
                                    Message message = new Message();
                                    message.what = time;
                                    countdownHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = time;
                                    countdownHandler.sendMessage(message);
                                    countdownTimer.cancel();
                                }
                            }
                        };
                        // The first tick comes after 1000 ms and later ticks follow every 1000 ms.
                        countdownTimer.schedule(timerTask, 1000, 1000);
                    }
                });
    }

    private void initViews() {
        bottomLayout = findViewById(R.id.bottom_layout);
        // The screen height is read once and compared on each layout pass.
        final int screenHeight = ScreenUtils.getDisplayMetrics(BindPhoneActivity.this).heightPixels;
        layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // A visible frame more than a third shorter than the screen is taken as
                        // the keyboard being open. On a 1920 px screen, a 1000 px frame gives 920
                        // > 640, so it counts as shown; an 1800 px frame gives 120, so it counts
                        // as hidden.
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        boolean isKeyboardShown = heightDifference > (screenHeight / 3);
                        if (isKeyboardShown) {
                            setBottomVisible(true);
                        } else {
                            setBottomVisible(false);
                        }
                    }
                };

        // Removed again in onDestroy.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        findViewById(R.id.btn_back).setOnClickListener(this);
        ((AlwaysMarqueeTextView) findViewById(R.id.tv_title)).setText(R.string.your_phone_number);
        phoneEdit = findViewById(R.id.et_phone_number);
        getCodeButton = findViewById(R.id.btn_get_verify_code);
        getCodeButton.setOnClickListener(this);
        loadingText = findViewById(R.id.loading_tx);
        loadingLayout = findViewById(R.id.loadding_progressbar_layout);

        countrySelectButton = findViewById(R.id.btn_country_select);
        countrySelectButton.setOnClickListener(this);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        passwordConfirmEdit = findViewById(R.id.et_password_confirm);

        passwordConfirmEdit.setTypeface(Typeface.SANS_SERIF);
        passwordEdit = findViewById(R.id.et_password);
        passwordEdit.setTypeface(Typeface.SANS_SERIF);
        Button button = findViewById(R.id.btn_reg_singup_next);
        // Source 1 relabels the next button "done". When the extra is absent the value is -1 and
        // the label is unchanged.
        int source = getIntent().getIntExtra("bind_phone_source", -1);
        if (source == 1)
            button.setText(getResources().getString(R.string.done));
        button.setOnClickListener(this);

        countryCodeEdit = findViewById(R.id.tv_country_code);

        countryCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit looks up the country name and passes true, so an unknown code shows
                // the invalid-code text.
                showCountryName(s.toString(), true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * An empty name falls back to "select your country" or "invalid code" depending on the flag.
     * The cursor is then moved to the end of the given code, which here is the field's current
     * text.
     */
    private void showCountryName(String countryCode, boolean isInvalidCode) {
        String countryName = DeviceInfo.getCountryName(countryCode);
        if (TextUtils.isEmpty(countryName) && !isInvalidCode) {
            countryName = getResources().getString(R.string.select_your_country);
        } else if (TextUtils.isEmpty(countryName) && isInvalidCode) {
            countryName = getResources().getString(R.string.invalid_code);
        }
        countrySelectButton.setText(countryName);
        countryCodeEdit.setSelection(countryCode.length());
    }

    private void setBottomVisible(boolean visible) {
        if(visible) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The first failing check decides the message: empty phone, then a country code of exactly
     * "+", then a phone that is not 7 to 12 digits. An empty country code passes.
     */
    public void sendVerifyCode() {
        boolean isOK = true;
        int errorMessageId = 0;
        String phone = phoneEdit.getText().toString();
        String countryCode = countryCodeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            isOK = false;
            errorMessageId = R.string.prompt_input_phone_number;
        } else if (countryCode.equals("+")) {
            isOK = false;
            errorMessageId = R.string.select_your_country;
        } else if (!isValidPhone(phone)) {
            errorMessageId = R.string.please_input_right_phone;
            isOK = false;
        }
        if (!isOK) {
            CommonDialogs.showToastById(this, errorMessageId);
            return;
        }
        // The loading layout stays visible until one of the request callbacks hides it.
        loadingText.setText(getString(R.string.prompt_get_verify_code_waiting));
        loadingLayout.setVisibility(View.VISIBLE);
        requestVerifyCode(phone, countryCode);
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive is read once and gates the hide call for each of the five fields. Any
            // exception is swallowed.
            boolean active = imm.isActive();
            if (active) {
                imm.hideSoftInputFromWindow(countryCodeEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (active) {
                imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (active) {
                imm.hideSoftInputFromWindow(passwordConfirmEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (active) {
                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (active) {
                imm.hideSoftInputFromWindow(verifyCodeEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    public boolean isValidPhone(String phone) {
        // The whole string must be 7 to 12 ASCII digits, so "0801234" passes while "+2348012345"
        // and "080 1234567" fail.
        return Pattern.matches("\\d{7,12}", phone);
    }

    /**
     * The passwords are trimmed but the phone and code are not. The country code is only checked
     * here, not sent. Matching passwords pass, while a mismatch shows pwdNoSame.
     */
    public void submitBind() {
        boolean isOK = true;
        int errorMessageId = 0;
        phone = phoneEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        String countryCode = countryCodeEdit.getText().toString();
        String confirmPassword = passwordConfirmEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            isOK = false;
            errorMessageId = R.string.prompt_input_phone_number;
        } else if (TextUtils.isEmpty(verifyCode)) {
            isOK = false;
            errorMessageId = R.string.prompt_input_verify_code;
        } else if (countryCode.equals("+")) {
            isOK = false;
            errorMessageId = R.string.select_your_country;
        } else if (TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(password)) {
            isOK = false;
            errorMessageId = R.string.pwdNull;
        } else {
            if (confirmPassword.equals(password)) {
                errorMessageId = R.string.prompt_input_password_length;
            } else {
                isOK = false;
                errorMessageId = R.string.pwdNoSame;
            }
        }
        if (!isOK) {
            CommonDialogs.showToastById(this, errorMessageId);
            return;
        }

        loadingText.setText(getString(R.string.prompt_check_verify_code_waiting));
        loadingLayout.setVisibility(View.VISIBLE);
        // The confirmed password is sent; it equals the password at this point.
        bindPhone(verifyCode, confirmPassword);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the country picker. Setting the code fires the TextWatcher, which fills
        // the button from DeviceInfo; the picker's "cn" name then overwrites that text.
        if (requestCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            String cn = bundle.getString("cn");
            String pcc = bundle.getString("pcc");
            countryCodeEdit.setText(pcc);
            countrySelectButton.setText(cn);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // inputMethodManager is obtained in onCreate, and the null check covers clicks
                // that come earlier.
                if (phoneEdit != null && inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
                finish();
                break;
            case R.id.btn_get_verify_code:
                sendVerifyCode();
                break;
            case R.id.btn_country_select:
                Intent intent = new Intent(getApplicationContext(), CountrySelectActivity.class);
                // This request code must match the 100 checked in onActivityResult.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_reg_singup_next:
                submitBind();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained before the views are built, so the back button can use it.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.bind_phone_activity);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and clearing the handler's queue keep ticks from reaching the
        // button after destroy. Removing the layout listener detaches it from the decor view.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownHandler.removeCallbacksAndMessages(null);
        if(layoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen pauses, for example while the country picker
        // is open.
        hideKeyboard();
    }
}
