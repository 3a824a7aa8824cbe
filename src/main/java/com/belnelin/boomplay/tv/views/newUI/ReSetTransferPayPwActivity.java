/*
 * Lets the user set a new six-digit PIN, using a token taken from the launching Intent. Each of
 * the two masked fields has a checkbox that toggles whether its text is shown. The submit button
 * runs submitNewPassword, which checks both entries locally and, only if they pass, shows the
 * loading overlay and calls loadPage. loadPage sends the token and PIN to the reset endpoint off
 * the main thread and handles the reply on it: failure shows a toast and hides the overlay, while
 * success records the PIN, signals the forgot-PIN flow and closes. The keyboard is hidden on pause
 * and on destroy.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReSetTransferPayPwActivity extends TransBaseActivity implements View.OnClickListener {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.cb_hide_confirm_pwd)
    CheckBox cb_hide_confirm_pwd;
    @BindView(R.id.cb_hide_new_pwd)
    CheckBox cb_hide_new_pwd;
    @BindView(R.id.et_confirm_pwd)
    EditText et_confirm_pwd;
    @BindView(R.id.et_new_pwd)
    EditText et_new_pwd;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.loadding_progressbar_layout)
    RelativeLayout loaddingProgressbarLayout;
    TextView loadingText;
    /**
     * Read once in onCreate from the "token" extra and sent unchanged with the new PIN; it is null
     * if the extra is absent.
     */
    String transferToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_transfer_pw);
        // Binding must happen before the listeners below, because they use the bound fields.
        ButterKnife.bind(this);
        transferToken = getIntent().getStringExtra("token");
        title.setText(R.string.set_new_pin);
        loadingText = findViewById(R.id.loading_tx);
        findViewById(R.id.btn_get_pwd).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Both fields get sans-serif so the font looks the same whether the text is masked or
        // shown.
        et_new_pwd.setTypeface(Typeface.SANS_SERIF);
        et_confirm_pwd.setTypeface(Typeface.SANS_SERIF);
        cb_hide_new_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With an empty field the toggle changes nothing, so once text is typed the
                // checkbox state and the masking can differ.
                if (TextUtils.isEmpty(et_new_pwd.getText())) return;
                if (isChecked) {
                    et_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the caret back at the end after the transformation is swapped, so
                    // further typing appends.
                    et_new_pwd.setSelection(et_new_pwd.getText().length());
                } else {
                    et_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_new_pwd.setSelection(et_new_pwd.getText().length());
                }
            }
        });

        cb_hide_confirm_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (TextUtils.isEmpty(et_confirm_pwd.getText())) return;
                if (isChecked) {
                    // 显示密码
                    et_confirm_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_confirm_pwd.setSelection(et_confirm_pwd.getText().length());
                } else {
                    et_confirm_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_confirm_pwd.setSelection(et_confirm_pwd.getText().length());
                }
            }
        });
    }


    private void loadPage(String password) {
        // The request runs on the io scheduler and the callbacks on the main thread, so the
        // callbacks can touch views directly.
        ApiClient.getApiService().resetPayPassword(transferToken, password).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<String>() {
                    @Override
                    protected void onFailure(ResultException exception) {
                        // The reply is dropped if the screen is already closing.
                        if (isFinishing()) return;

                        CommonDialogs.showToast(ReSetTransferPayPwActivity.this, exception.getDesc());
                        if (loaddingProgressbarLayout != null) {
                            loaddingProgressbarLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onSuccess(String response) {
                        if (isFinishing()) return;

                        // On success the new PIN is stored in the user session (the answer is the
                        // server's raw reply) and a FinishEvent is posted on the bus. Only then does
                        // this screen close.
                        UserSession.getInstance().setPayPw(password);
                        RxBus.getInstance().post(new ForgotTransferPaypwActivity.FinishEvent());
                        ReSetTransferPayPwActivity.this.finish();

                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the overlay in case a request is still pending when the screen closes.
        if (loaddingProgressbarLayout != null) {
            loaddingProgressbarLayout.setVisibility(View.GONE);
        }
        hideKeyboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Both hide calls depend on this single isActive result; any exception from the input
            // method service is ignored, so pausing or closing still completes.
            boolean isOpen = imm.isActive();
            if (isOpen) {
                imm.hideSoftInputFromWindow(et_confirm_pwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (isOpen) {
                imm.hideSoftInputFromWindow(et_new_pwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The checks run in a fixed order and only the first one that fails is shown: empty new PIN,
     * empty confirmation, mismatch, then length. For example, "12345" in both fields passes the
     * first three checks and fails on length, giving please_enter_6_digits. Only when all of them
     * pass is the overlay shown and the request sent.
     */
    public void submitNewPassword() {
        String newPwd = et_new_pwd.getText().toString();
        String confirmPwd = et_confirm_pwd.getText().toString();
        boolean validate = true;
        int msg = R.string.please_enter_6_digits;
        if (TextUtils.isEmpty(newPwd)) {
            msg = R.string.prompt_input_new_pin;
            validate = false;
        } else if (TextUtils.isEmpty(confirmPwd)) {
            msg = R.string.prompt_input_pin;
            validate = false;
        } else if (!confirmPwd.equals(newPwd)) {
            msg = R.string.prompt_input_same_password;
            validate = false;
        } else if (newPwd.length() != 6 || confirmPwd.length() != 6) {
            validate = false;
            msg = R.string.please_enter_6_digits;
        }

        if (!validate) {
            CommonDialogs.showToastById(this, msg);
            return;
        }
        // The overlay text is set before the overlay becomes visible; it stays up until onFailure
        // hides it or the screen finishes.
        loadingText.setText(getResources().getString(R.string.prompt_check_verify_code_waiting));
        loaddingProgressbarLayout.setVisibility(View.VISIBLE);
        loadPage(newPwd);

    }

    @Override
    public void onClick(View v) {
        // The listeners set in onCreate route both button clicks here.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_get_pwd:
                submitNewPassword();
                break;
        }

    }
}
