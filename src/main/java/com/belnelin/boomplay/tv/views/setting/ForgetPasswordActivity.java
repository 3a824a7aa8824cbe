/*
 * Runs a phone-based password reset. The user enters a dialling code and a phone number and
 * requests an SMS code, then sends the code back. If the server accepts it, SetNewPasswordActivity
 * opens with the returned token. onCreate prefills the code from the device's MCC through the
 * bundled mnc2country JSON, and it registers an SMS receiver that pastes incoming codes. A Timer
 * posts one message per second to countdownHandler, which updates the get-code button on the main
 * thread. onActivityResult handles the country picker (request 100) and the new-password screen
 * (request 200), and onDestroy cancels the timer, listener, receiver and queued messages.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.util.ScreenUtils;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.ListenerBackEditText;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.sms.SMSBroadcastReceiver;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ForgetPasswordActivity extends TransBaseActivity implements View.OnClickListener {

    /**
     * Overlay shown while a request is pending. The failure callbacks and the success of
     * sendVerifyCode hide it; the success of submitResetRequest leaves it as it is while the next
     * screen opens.
     */
    RelativeLayout loadingLayout;
    TextView loadingText;
    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private Button getCodeButton;
    /**
     * Holds the countdown that is running; it is replaced on each successful code request and
     * cancelled in onDestroy.
     */
    private Timer countdownTimer;
    private Button countryButton;
    private ListenerBackEditText countryCodeEditText;
    /**
     * Parsed in onCreate from the raw resource mnc2country; lookupCountry reads it to turn a
     * network code string into the default dialling code.
     */
    private JsonObject mncCountryMap;
    private TextView topDescText;
    /**
     * Created in onCreate with the no-argument constructor, so it uses the main thread's looper
     * and timer ticks can safely change the button.
     */
    private Handler countdownHandler;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private SMSBroadcastReceiver smsReceiver;

    /**
     * Pattern.matches must match the whole string, so only 7 to 12 digits with nothing else pass.
     * For example, 0801234 passes, while a leading plus sign or a 13-digit number fails.
     */
    public boolean isValidPhone(String phone) {
        return Pattern.matches("\\d{7,12}", phone);
    }

    /**
     * Returns an empty string when mnc is null, when the map was not loaded, or when the key is
     * absent; otherwise it returns the mapped value as a string.
     */
    private String lookupCountry(String mnc) {
        String result = "";
        if (mnc != null && mncCountryMap != null) {
            JsonElement ce = mncCountryMap.get(mnc);
            if (ce != null) {
                result = ce.getAsString();
            }
        }
        return result;
    }

    private void registerSmsReceiver(){
        smsReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

        // Sets the highest possible priority for this filter, so that for ordered delivery this
        // receiver ranks before receivers with lower priority.
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(smsReceiver, intentFilter);

        smsReceiver.setCodeListener(new SMSBroadcastReceiver.SmsCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                // Empty codes are ignored. Otherwise the code replaces the field's text, the field
                // takes focus, and the cursor moves to the end.
                if(!TextUtils.isEmpty(code)){
                    verifyCodeEditText.setText(code);
                    verifyCodeEditText.requestFocus();
                    verifyCodeEditText.setSelection(verifyCodeEditText.getText().length());
                }
            }
        });
    }

    /**
     * Shows the country name for dialling code cc. When the code is unknown, the text is the
     * select-your-country prompt if setlabel is false (the initial fill) and the invalid-code
     * prompt if it is true (typing).
     */
    private void updateCountryLabel(String cc, boolean setlabel) {
        String cn = DeviceInfo.getCountryName(cc);
        if (TextUtils.isEmpty(cn) && !setlabel) {
            cn = getResources().getString(R.string.select_your_country);
        } else if (TextUtils.isEmpty(cn) && setlabel) {
            cn = getResources().getString(R.string.invalid_code);
        }
        countryButton.setText(cn);
        // Keeps the cursor at the end of the code; cc must be the text now in countryCodeEditText,
        // or a longer cc would be out of range.
        countryCodeEditText.setSelection(cc.length());
    }

    private void setTopDescVisible(boolean show) {
        if (show) topDescText.setVisibility(View.VISIBLE);
        else topDescText.setVisibility(View.GONE);
    }

    /**
     * Sent: the loading layout goes and the button counts down 60 seconds through countdownHandler.
     * Refused: the server's message is shown.
     */
    public void sendVerifyCode(String phoneNumber, String countryCode) {
        ApiClient.getApiService().getResetPwVerifyCode(phoneNumber, countryCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject result) {
                loadingLayout.setVisibility(View.GONE);
                // Any earlier countdown is cancelled first, so two timers never tick the same
                // button.
                if (countdownTimer != null) countdownTimer.cancel();
                // Timer(true) runs on a daemon thread. The final local lets the task cancel its
                // own timer even after countdownTimer has been replaced.
                final Timer timer = new Timer(true);
                countdownTimer = timer;
                countdownTimer.schedule(new TimerTask() {
                    int seconds = 60;

                    @Override
                    public void run() {
                        // Sends 60, 59 and so on down to 0, which is 61 messages over 60 seconds.
                        // Positive values show, for example, 42s and block clicks; 0 restores the
                        // get-code label. Because of the post-decrement, the tick that sends 0 is
                        // also the one that cancels.
                        countdownHandler.sendEmptyMessage(seconds);
                        if (seconds-- <= 0) timer.cancel();
                    }
                }, 0, 1000);
            }

            @Override
            protected void onFailure(ResultException e) {
                loadingLayout.setVisibility(View.GONE);
                CommonDialogs.showToast(ForgetPasswordActivity.this, e.getDesc());
            }
        });
    }

    /**
     * Checks run in this order: empty phone, empty code, unknown code, then the 7-to-12-digit
     * rule, and the first failure picks the toast. For example, phone 123 with a known code shows
     * please_input_right_phone. Only when every check passes is the overlay shown and the request
     * sent.
     */
    public void requestVerifyCode() {
        String phoneNumber = phoneEditText.getText().toString();
        String countryCode = countryCodeEditText.getText().toString();
        String countryName = DeviceInfo.getCountryName(countryCode);
        int promptResId = R.string.prompt_input_phone_number;
        boolean isValid = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            promptResId = R.string.prompt_input_phone_number;
            isValid = false;
        } else if (TextUtils.isEmpty(countryCode)) {
            promptResId = R.string.select_your_country;
            isValid = false;
        } else if (TextUtils.isEmpty(countryName)) {
            promptResId = R.string.invalid_code;
            isValid = false;
        } else if (isValidPhone(phoneNumber)) {
            promptResId = R.string.prompt_input_password_length;
            isValid = true;
        } else {
            promptResId = R.string.please_input_right_phone;
            isValid = false;
        }

        if (!isValid) {
            CommonDialogs.showToastById(this, promptResId);
            return;
        }

        loadingText.setText(getResources().getString(R.string.prompt_get_verify_code_waiting));
        loadingLayout.setVisibility(View.VISIBLE);

        // Catches only exceptions thrown synchronously while the call is built and subscribed, and
        // logs them.
        try {
            sendVerifyCode(phoneNumber, countryCode);
        } catch (Exception e) {
            Log.e(ForgetPasswordActivity.class.getName(), "get_verify_code: ", e);
        }
    }

    /**
     * A right code opens SetNewPasswordActivity (request 200) with the server's token as its captcha.
     */
    public void submitResetRequest(String phoneNumber, String countryCode, String verifyCode) {
        ApiClient.getApiService().checkResetPwVerifyCode(phoneNumber, countryCode, verifyCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject result) {
                Intent intent = new Intent(ForgetPasswordActivity.this, SetNewPasswordActivity.class);
                intent.putExtra("phone_number", phoneNumber);
                intent.putExtra("country_code", countryCode);
                intent.putExtra("captcha", result.get("token").getAsString());
                // Request code 200 routes the outcome to the second branch of onActivityResult.
                startActivityForResult(intent, 200);
            }

            @Override
            protected void onFailure(ResultException e) {
                loadingLayout.setVisibility(View.GONE);
                CommonDialogs.showToast(ForgetPasswordActivity.this, e.getDesc());
            }
        });
    }

    /**
     * Unlike requestVerifyCode, this checks the phone format right after emptiness and before the
     * country code, so phone 12 with an empty code reports the phone, not the country. The verify
     * code only has to be non-empty.
     */
    public void submitReset() {
        String phoneNumber = phoneEditText.getText().toString();
        String verifyCode = verifyCodeEditText.getText().toString();
        String countryCode = countryCodeEditText.getText().toString();
        String countryName = DeviceInfo.getCountryName(countryCode);
        int promptResId = R.string.prompt_input_phone_number;
        boolean isValid = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            promptResId = R.string.prompt_input_phone_number;
            isValid = false;
        } else if (!isValidPhone(phoneNumber)) {
            promptResId = R.string.please_input_right_phone;
            isValid = false;
        } else if (TextUtils.isEmpty(countryCode)) {
            promptResId = R.string.select_your_country;
            isValid = false;
        } else if (TextUtils.isEmpty(countryName)) {
            promptResId = R.string.invalid_code;
            isValid = false;
        } else if (!TextUtils.isEmpty(verifyCode)) {
            promptResId = R.string.prompt_input_password_length;
            isValid = true;
        } else {
            promptResId = R.string.prompt_input_verify_code;
            isValid = false;
        }

        if (!isValid) {
            CommonDialogs.showToastById(this, promptResId);
            return;
        }

        loadingText.setText(getResources().getString(R.string.prompt_check_verify_code_waiting));
        loadingLayout.setVisibility(View.VISIBLE);

        submitResetRequest(phoneNumber, countryCode, verifyCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the country picker, which returns the name under cn and the dialling code
        // under pcc. Setting the code first fires the TextWatcher, which writes a label; the
        // picker's name then overwrites that label.
        if ( requestCode == 100 && data != null ) {
            Bundle bundle = data.getExtras();
            String countryName = bundle.getString("cn");
            String countryCode = bundle.getString("pcc");
            countryCodeEditText.setText(countryCode);
            countryButton.setText(countryName);
        }
        else if (200 == requestCode){
            // Result 200 carries newPwd, and this screen passes the phone and that password on to
            // its own caller with result 200. In either case onBackPressed follows, so a cancelled
            // reset also leaves this screen.
            if (200 == resultCode){
                Intent it = new Intent() ;
                String newPwd = data.getExtras().getString("newPwd");
                it.putExtra("phone", phoneEditText.getText().toString());
                it.putExtra("password", newPwd);
                setResult(200, it);
            }
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_country_select: {
                Intent intent = new Intent(this, CountrySelectActivity.class);
                startActivityForResult(intent, 100);
            }
            break;
            case R.id.btn_get_verify_code:
                requestVerifyCode();
                break;
            case R.id.btn_get_pwd:
                submitReset();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.forget_password);

        topDescText = (TextView) findViewById(R.id.top_des_tx);

        phoneEditText = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeEditText = (EditText) findViewById(R.id.et_verify_code);
        getCodeButton = (Button) findViewById(R.id.btn_get_verify_code);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadding_progressbar_layout);
        loadingText = (TextView) findViewById(R.id.loading_tx);

        // Prefills the phone number from the current user copy when it has one.
        if (UserSession.getInstance().getUserCopy().getPhone() != null)
            phoneEditText.setText(UserSession.getInstance().getUserCopy().getPhone());


        findViewById(R.id.btn_back).setOnClickListener(this);

        getCodeButton.setOnClickListener(this);
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is the remaining seconds sent by the timer task; 0 ends the countdown.
                if (msg.what > 0) {
                    getCodeButton.setText(msg.what + "s");
                    getCodeButton.setClickable(false);
                } else {
                    getCodeButton.setText(R.string.get_code);
                    getCodeButton.setClickable(true);
                }
                super.handleMessage(msg);
            }
        };

        countryButton = (Button) findViewById(R.id.btn_country_select);
        countryButton.setOnClickListener(this);

        findViewById(R.id.btn_get_pwd).setOnClickListener(this);


        String netOperator = DeviceInfo.getMcc();
        // Falls back to 460 when the device reports no MCC; that string becomes the key passed to
        // lookupCountry.
        String mccmnc = "460";

        if (netOperator != null) {
            mccmnc = netOperator;
        }

        // Reads and parses the whole raw JSON on the main thread during onCreate; it must be
        // loaded before lookupCountry is called below.
        mncCountryMap = new Gson().fromJson(DeviceInfo.readStream(getResources().openRawResource(R.raw.mnc2country)), JsonObject.class);

        countryCodeEditText = (ListenerBackEditText) findViewById(R.id.tv_country_code);

        // Every edit relabels the country button with setlabel true, so an unknown code shows
        // invalid_code while the user types.
        countryCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCountryLabel(s.toString(), true);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // setText fires the watcher with setlabel true, and the explicit call after it repeats the
        // update with false. An empty default therefore ends on the select-your-country prompt,
        // not on invalid_code.
        String cc = lookupCountry(mccmnc); // default value
        countryCodeEditText.setText(cc);
        updateCountryLabel(cc, false);

        // hide the description when the virtual keyboard shows up
        final int screenHeight = ScreenUtils.getDisplayMetrics(this).heightPixels;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener () {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The keyboard height is the screen height minus the visible frame's height. For
                // example, on a 1920-pixel screen a visible frame of 1100 leaves 820, which is
                // more than 640, so the keyboard counts as open and the description hides.
                int keypadHeight = screenHeight - (r.bottom - r.top);
                boolean isOpen = keypadHeight > screenHeight / 3;
                if (isOpen)
                    setTopDescVisible(false);
                else
                    setTopDescVisible(true);
            }
        };
        // Registered on the decor view and removed in onDestroy, so the listener does not outlive
        // the activity.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        registerSmsReceiver();
    }


    /**
     * removeOnGlobalLayoutListener requires API 16, and the annotation marks the method for that
     * level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.GONE);
        // The timer is cancelled first so no new ticks are queued; queued messages are dropped at
        // the end so none reaches the button after destroy.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (layoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        this.unregisterReceiver(smsReceiver);

        if (countdownHandler != null){
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

}
