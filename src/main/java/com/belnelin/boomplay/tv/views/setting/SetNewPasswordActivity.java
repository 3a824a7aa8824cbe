/*
 * Final step of password recovery: the launching intent supplies the phone number, country code
 * and captcha, and the user types the new password twice. setNewPassword then sends the password
 * together with the captcha. While the server answers, a progress dialog that cannot be cancelled
 * blocks the form. On success the screen hands the password back to its caller with result 200.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SetNewPasswordActivity extends TransBaseActivity {
    private String phoneNumber;
    private String countryCode;
    private String captcha;
    private TextView newPwdView;
    private TextView confirmPwdView;
    private ProgressDialog waitingDialog;
    /**
     * Runs at the end of onCreate, before any button can be pressed. Without an intent or extras,
     * the three fields stay null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                phoneNumber = extras.getString("phone_number");
                countryCode = extras.getString("country_code");
                captcha = extras.getString("captcha");
            }
        }
    }

    /**
     * Each failing branch sets its own message, so the initial 0 is never shown. The length rule
     * is 6..16 characters. For example, "abc12" is rejected with prompt_input_password_length.
     */
    private void submitNewPassword() {
        String newPassword = newPwdView.getText().toString();
        String confirmPassword = confirmPwdView.getText().toString();
        int errorMessageId = 0;
        boolean isValid = true;
        if (TextUtils.isEmpty(newPassword)) {
            isValid = false;
            errorMessageId = R.string.prompt_input_new_password;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            isValid = false;
            errorMessageId = R.string.prompt_input_renew_password;
        } else if (!newPassword.equals(confirmPassword)) {
            isValid = false;
            errorMessageId = R.string.prompt_input_same_password;
        } else if (newPassword.length() < 6 || newPassword.length() > 16) {
            isValid = false;
            errorMessageId = R.string.prompt_input_password_length;
        }
        if (!isValid) {
            CommonDialogs.showToastById(this, errorMessageId);
            return;
        }
        // This dialog cannot be cancelled by the user; the server's answer dismisses it.
        waitingDialog = ProgressDialog.show(this, getString(R.string.set_new_password), getString(R.string.please_waiting), true, false);
        // confirmPassword equals newPassword at this point, so either could be sent.
        setNewPassword(phoneNumber,countryCode,confirmPassword,captcha);

    }

    /**
     * captcha carries the token of the checked SMS code. Success hands the new password back under
     * "newPwd" (result 200) and closes; a refusal shows the server's message.
     */
    public void setNewPassword(String phoneNumber,String countryCode,String password,String captcha){
        ApiClient.getApiService().resetPassword(captcha, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject result) {
                // waitingDialog is always set by submitNewPassword before this request starts, so
                // it is not null here.
                waitingDialog.dismiss();
                // The lambda-free capture of password works because the parameter is effectively
                // final.
                setResult(200, new Intent().putExtra("newPwd", password));
                finish();
            }

            @Override
            protected void onFailure(ResultException e) {
                waitingDialog.dismiss();
                CommonDialogs.showToast(SetNewPasswordActivity.this, e.getDesc());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_password);
        newPwdView = (TextView) findViewById(R.id.et_new_pwd);
        confirmPwdView = (TextView) findViewById(R.id.et_confirm_pwd);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.set_new_password);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitNewPassword();
            }
        });
        readIntentExtras();
    }
}
