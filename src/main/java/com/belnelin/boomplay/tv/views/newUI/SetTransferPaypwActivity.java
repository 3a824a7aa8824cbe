/*
 * Lets the user set a six-digit transfer PIN after proving ownership of the phone stored in
 * UserSession with an SMS code. The get-code button calls requestVerifyCode, which shows the
 * loading overlay and sends a signed request. On success, a timer ticks once per second and posts
 * the seconds left to countdownHandler, which updates the button text until it re-enables the
 * button at zero. An SMS receiver registered in onCreate can fill in the code field for the user.
 * The submit button runs validateAndSubmit, which checks the fields and calls
 * submitTransferPassword; a successful response closes the screen. onCreate must run before any
 * click, since it creates countdownHandler and finds loadingText, and onDestroy tears down the
 * timer, layout listener, receiver and queued messages.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.util.Md5Util;
import com.belnelin.boomplay.tv.views.util.ScreenUtils;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommonCode;
import com.belnelin.boomplay.tv.views.sms.SMSBroadcastReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class SetTransferPaypwActivity extends TransBaseActivity implements View.OnClickListener{

    @BindView(R.id.btn_back)
    ImageButton btnBack;

    @BindView(R.id.btn_get_verify_code)
    Button mGetCodeButton;

    @BindView(R.id.cb_hide_confirm_pwd)
    CheckBox cb_hide_confirm_pwd;

    @BindView(R.id.cb_hide_new_pwd)
    CheckBox cb_hide_new_pwd;

    @BindView(R.id.et_confirm_pwd)
    EditText et_confirm_pwd;

    @BindView(R.id.et_new_pwd)
    EditText et_new_pwd;

    @BindView(R.id.et_verify_code)
    EditText mVerifyCodeText;

    @BindView(R.id.top_des_tx)
    TextView topDesTx;

    @BindView(R.id.tv_title)
    TextView title;

    @BindView(R.id.loadding_progressbar_layout)
    RelativeLayout loaddingProgressbarLayout;
    /**
     * Not annotated for ButterKnife; onCreate finds it by id, and both request paths set its text
     * before showing the loading overlay.
     */
    TextView loadingText;

    /**
     * Created anew on each successful code request and cancelled in onDestroy; its tasks run on
     * the timer's own daemon thread, not the main thread.
     */
    private Timer countdownTimer;
    private SMSBroadcastReceiver smsReceiver;
    /**
     * Created in onCreate on the main thread's looper; each message's what field holds the seconds
     * left, and a value of 0 re-enables the code button.
     */
    private Handler countdownHandler;
    /**
     * Kept so that onDestroy can remove the same listener instance that onCreate added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;


    /**
     * Builds the checkbox icon: while the box is pressed, checked or selected it draws
     * btn_password_bg, otherwise btn_password_hide. StateListDrawable uses the first entry whose
     * state set matches, so the empty state set must be added last as the fallback; added first,
     * it would match every state.
     */
    private Drawable createPasswordToggleDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        Drawable stateVisiblePasswordDrawable = getResources().getDrawable(R.drawable.btn_password_hide);
        Drawable stateInvisiblePasswordDrawable = getResources().getDrawable(R.drawable.btn_password_bg);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, stateInvisiblePasswordDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, stateInvisiblePasswordDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, stateInvisiblePasswordDrawable);

        stateListDrawable.addState(new int[]{}, stateVisiblePasswordDrawable);
        // Bounds run from (1,1) to the intrinsic width on both axes, so an icon 48 pixels wide
        // gets bounds (1,1)-(48,48).
        stateListDrawable.setBounds(1, 1, stateInvisiblePasswordDrawable.getIntrinsicWidth(), stateInvisiblePasswordDrawable.getIntrinsicWidth());
        return stateListDrawable;
    }

    /**
     * Strips one leading plus sign, so "+234" is sent as "234", then posts the new PIN with the
     * phone and verify code. The call runs on the io scheduler and its callbacks run on the main
     * thread. A failure shows the server's description and hides the overlay but leaves the screen
     * open for another try; a success closes the screen.
     */
    private void submitTransferPassword(String phone, String countrycode, String verifyCode, final String newPwd) {
        if (countrycode.startsWith("+")) {
            countrycode = countrycode.substring(1);
        }
        ApiClient.getApiService().setPayPassword(phone, countrycode, verifyCode, newPwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<CommonCode>() {
            @Override
            protected void onFailure(ResultException e) {
                // Skips all UI work when the response arrives while the activity is already
                // closing.
                if (isFinishing()) {
                    return;
                }
                CommonDialogs.showToast(SetTransferPaypwActivity.this, e.getDesc());
                if (loaddingProgressbarLayout != null) {
                    loaddingProgressbarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onSuccess(CommonCode response) {
                if (isFinishing()) {
                    return;
                }
                // A code other than 1 stores newPwd on the session user; a code of 1 shows the
                // server's description instead. The activity finishes in both cases.
                if (response.getCode() != 1) {
                    UserSession.getInstance().setPayPw(newPwd);
                } else {
                    CommonDialogs.showToast(SetTransferPaypwActivity.this, response.getDesc());
                }
                finish();
            }
        });

    }

    /**
     * Requests the SMS code for the given phone. The country code is sent without a leading plus
     * sign, so "+234" goes out as "234". Both callbacks hide the overlay; success also starts the
     * countdown on the code button, and failure shows the error text.
     */
    private void requestVerifyCodeAndStartCountdown(String phone, String countrycode) {
        String strippedCountrycode = countrycode.startsWith("+") ? countrycode.substring(1) : countrycode;
        // The signature is built from the country code as given, including a leading "+"
        String signVal = Md5Util.md5Hex(countrycode + phone + "SIGN_SALT_PLACEHOLDER");
        ApiClient.getApiService().getSetPayPwVerifyCode(phone, strippedCountrycode, signVal).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<JsonObject>() {
            @Override
            protected void onFailure(ResultException e) {
                if (isFinishing()) {
                    return;
                }
                if (loaddingProgressbarLayout != null) {
                    loaddingProgressbarLayout.setVisibility(View.GONE);
                }
                CommonDialogs.showToast(SetTransferPaypwActivity.this, e.getDesc());
            }

            @Override
            protected void onSuccess(JsonObject response) {
                if (isFinishing()) {
                    return;
                }
                if (loaddingProgressbarLayout != null) {
                    loaddingProgressbarLayout.setVisibility(View.GONE);
                }
                // The button shows 60s at once; the first tick, one second later, posts 59.
                mGetCodeButton.setText("60s");
                mGetCodeButton.setClickable(false);
                // A daemon timer, so its thread does not keep the process alive. Ticks post 59
                // down to 0, the 60th arriving at 60 s; on the 61st tick the count is already 0,
                // so the else branch posts 0 again and cancels the timer. The handler re-enables
                // the button on each 0.
                countdownTimer = new Timer(true);
                TimerTask tt = new TimerTask() {
                    int countdownNumber = 60;

                    @Override
                    public void run() {
                        if (countdownNumber > 0) {
                            countdownNumber--;
                            Message msg = new Message();
                            msg.what = countdownNumber;
                            // The timer runs on its own thread, so the button is changed only
                            // through countdownHandler on the main thread.
                            countdownHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = countdownNumber;
                            countdownHandler.sendMessage(msg);
                            countdownTimer.cancel();
                        }
                    }
                };
                // The first run comes after 1000 ms, then one run every 1000 ms.
                countdownTimer.schedule(tt, 1000, 1000);

            }
        });
    }

    /**
     * Registers for incoming SMS at the highest filter priority and fills the verify field when
     * the receiver reports a code. The registration is undone in onDestroy.
     */
    private void registerSmsReceiver() {
        smsReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, intentFilter);
        smsReceiver.setCodeListener(new SMSBroadcastReceiver.SmsCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                // Null or empty codes are ignored; otherwise the code is placed in the field, the
                // field takes focus, and the cursor moves to its end.
                if (!TextUtils.isEmpty(code)) {
                    mVerifyCodeText.setText(code);
                    mVerifyCodeText.requestFocus();
                    mVerifyCodeText.setSelection(mVerifyCodeText.getText().length());
                }
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE, so the description also gives up its layout space while the
     * keyboard is up.
     */
    private void setTopDesVisible(boolean visible) {
        if (visible) {
            topDesTx.setVisibility(View.VISIBLE);
        } else {
            topDesTx.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the phone and country code from the session user and shows the overlay with the
     * waiting text before the request; either callback hides it again.
     */
    public void requestVerifyCode() {
        String phone = UserSession.getInstance().getUserCopy().getPhone();
        String countrycode = UserSession.getInstance().getUserCopy().getPhoneCountrycode();
        loadingText.setText(getResources().getString(R.string.prompt_get_verify_code_waiting));
        loaddingProgressbarLayout.setVisibility(View.VISIBLE);
        requestVerifyCodeAndStartCountdown(phone, countrycode);
    }

    /**
     * Asks the input method to hide once for each of the three fields' window tokens, but only
     * when isActive reports an active input method. Any exception is swallowed, so a failure here
     * cannot interrupt onPause or onDestroy.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = mInputMethodManager.isActive();
            if (isOpen) {
                mInputMethodManager.hideSoftInputFromWindow(mVerifyCodeText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (isOpen) {
                mInputMethodManager.hideSoftInputFromWindow(et_confirm_pwd.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (isOpen) {
                mInputMethodManager.hideSoftInputFromWindow(et_new_pwd.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks the fields in a fixed order and toasts the prompt for the first check that fails:
     * empty code, empty new PIN, empty confirmation, mismatch, then length. For example, "12345"
     * typed in both PIN fields passes the match check and stops at the length check. The overlay
     * is shown and the PIN is submitted only when every check passes.
     */
    public void validateAndSubmit() {
        String verifyCode = mVerifyCodeText.getText().toString();
        String newPwd = et_new_pwd.getText().toString();
        String confirmPwd = et_confirm_pwd.getText().toString();
        String phone = UserSession.getInstance().getUserCopy().getPhone();
        String countrycode = UserSession.getInstance().getUserCopy().getPhoneCountrycode();
        // Stays 0 only while isOk stays true, and in that case it is never read.
        int promptText = 0;
        boolean isOk = true;
        if (TextUtils.isEmpty(verifyCode)) {
            isOk = false;
            promptText = R.string.prompt_input_verify_code;
        } else if (TextUtils.isEmpty(newPwd)) {
            isOk = false;
            promptText = R.string.prompt_input_new_pin;
        } else if (TextUtils.isEmpty(confirmPwd)) {
            isOk = false;
            promptText = R.string.prompt_input_pin;
        } else if (!confirmPwd.equals(newPwd)) {
            isOk = false;
            promptText = R.string.prompt_input_same_password;
        } else if (newPwd.length() != 6 || confirmPwd.length() != 6) {
            isOk = false;
            promptText = R.string.please_enter_6_digits;
        }

        if (isOk) {
            loadingText.setText(getResources().getString(R.string.prompt_check_verify_code_waiting));
            loaddingProgressbarLayout.setVisibility(View.VISIBLE);
            submitTransferPassword(phone, countrycode, verifyCode, newPwd);
        } else {
            CommonDialogs.showToastById(this, promptText);
        }


    }

    /**
     * btn_get_pwd submits the new PIN, and btn_get_verify_code asks for the SMS code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_get_pwd:
                validateAndSubmit();
                break;
            case R.id.btn_get_verify_code:
                requestVerifyCode();
                break;
        }
    }

    /**
     * ButterKnife.bind must come before any bound view is used. The handler, listeners and
     * receiver set up here are all torn down in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_transfer_pw);
        ButterKnife.bind(this);
        this.title.setText(R.string.set_transfer_password);
        // Looks up the same view that ButterKnife already bound; loadingText is not bound and is
        // found only here.
        mGetCodeButton = (Button) findViewById(R.id.btn_get_verify_code);
        loadingText = (TextView) findViewById(R.id.loading_tx);
        // The no-argument Handler uses the looper of the thread it is created on, here the main
        // thread, so handleMessage may change views.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int countdownNumber = msg.what;
                if (countdownNumber > 0) {
                    mGetCodeButton.setText(countdownNumber + "s");
                    mGetCodeButton.setClickable(false);
                } else {
                    mGetCodeButton.setText(R.string.get_code);
                    mGetCodeButton.setClickable(true);
                }
                super.handleMessage(msg);
            }
        };
        findViewById(R.id.btn_get_pwd).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_get_verify_code).setOnClickListener(this);

        et_new_pwd.setTypeface(Typeface.SANS_SERIF);
        et_confirm_pwd.setTypeface(Typeface.SANS_SERIF);
        cb_hide_new_pwd.setButtonDrawable(createPasswordToggleDrawable());
        // When checked, the text is shown plainly; when unchecked, it is masked. A toggle on an
        // empty field changes only the icon. The cursor is put back at the end after the
        // transformation changes.
        cb_hide_new_pwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (TextUtils.isEmpty(et_new_pwd.getText())) {
                } else {
                    if (isChecked) {
                        et_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        et_new_pwd.setSelection(et_new_pwd.getText().length());
                    } else {
                        et_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        et_new_pwd.setSelection(et_new_pwd.getText().length());
                    }
                }
            }
        });

        cb_hide_confirm_pwd.setButtonDrawable(createPasswordToggleDrawable());
        // Same behavior as the new-PIN toggle, applied to the confirmation field.
        cb_hide_confirm_pwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (TextUtils.isEmpty(et_confirm_pwd.getText())) {
                } else {
                    if (isChecked) {
                        et_confirm_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        et_confirm_pwd.setSelection(et_confirm_pwd.getText().length());
                    } else {
                        et_confirm_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        et_confirm_pwd.setSelection(et_confirm_pwd.getText().length());
                    }
                }
            }
        });

        // Taken once, so each layout pass compares the current visible frame with the full display
        // height.
        final int screenHeight = ScreenUtils.getDisplayMetrics(SetTransferPaypwActivity.this).heightPixels;
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The keyboard counts as shown when it hides more than a third of the screen
                boolean isKeyboardShowing = (screenHeight - (rect.bottom - rect.top) > (screenHeight / 3));
                // For example, on a 1920-pixel screen a visible frame 1000 pixels tall hides 920 >
                // 640 pixels, so the description is hidden; a frame 1800 pixels tall hides 120, so
                // it is shown.
                if (isKeyboardShowing) {
                    setTopDesVisible(false);
                } else {
                    setTopDesVisible(true);
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        registerSmsReceiver();
    }

    /**
     * removeOnGlobalLayoutListener exists from API 16, which the annotation targets. Teardown
     * cancels the timer, removes the layout listener, unregisters the SMS receiver and drops
     * queued countdown messages, so none of them reach the button after destruction.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loaddingProgressbarLayout != null) {
            loaddingProgressbarLayout.setVisibility(View.GONE);
        }
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
        if (onGlobalLayoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        unregisterReceiver(smsReceiver);
        countdownHandler.removeCallbacksAndMessages(null);
        hideKeyboard();
    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }
}
