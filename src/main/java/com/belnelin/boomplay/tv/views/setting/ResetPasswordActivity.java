/*
 * Change-password screen: the old, new and confirmation fields are checked locally, then
 * changePassword sends the old and new passwords while a cancellable progress dialog waits. The
 * new and confirmation fields drop, as they are typed, any character that is not an ASCII letter
 * or digit. Each submission starts a daemon Timer that, after about eleven seconds, makes
 * timeoutHandler dismiss the dialog on the main thread. The server's answer or cancelling the
 * dialog cancels that timer first.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResetPasswordActivity extends TransBaseActivity {
    private TextView oldPwdView;
    private TextView newPwdView;
    private TextView confirmPwdView;
    private ProgressDialog progressDialog;
    /**
     * Replaced on every submission. The callbacks and cancelListener cancel whichever Timer is
     * current at that moment.
     */
    private Timer timer;
    private Handler timeoutHandler;
    private final TextWatcher passwordWatcher= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The loop removes only the last offending character, then stops. Editing the Editable
            // re-enters afterTextChanged, so each further one is removed by a nested call, with
            // one toast per removal. For example, pasting "a#b$" removes "$", then "#", and leaves
            // "ab".
            if (s.length() > 0) {
                int len = s.length();
                for (int i = len - 1; i >=0; i--) {
                    char c = s.charAt(i);
                    if (!isAlphanumeric(c)) {
                        s.delete(i, i + 1);
                        CommonDialogs.showToastById(ResetPasswordActivity.this, R.string.prompt_input_pwd_letter);
                        break;
                    }
                }
            }
        }
    };

    /**
     * The first failing check picks the message. Only the length check keeps the default
     * prompt_input_password_length, for any field outside 6..16 characters. The old password gets
     * no character filter, only this length check.
     */
    private void submitPasswordChange() {
        String oldPassword = oldPwdView.getText().toString();
        String newPassword = newPwdView.getText().toString();
        String confirmPassword = confirmPwdView.getText().toString();
        int errorMessageId = R.string.prompt_input_password_length;
        boolean isValid = true;
        if (TextUtils.isEmpty(oldPassword)) {
            isValid = false;
            errorMessageId = R.string.prompt_input_old_pwd;
        } else if (TextUtils.isEmpty(newPassword)) {
            isValid = false;
            errorMessageId = R.string.prompt_input_new_pwd;

        } else if (TextUtils.isEmpty(confirmPassword)) {
            isValid = false;
            errorMessageId = R.string.prompt_input_renew_password;
        } else if (!confirmPassword.equals(newPassword)) {
            isValid = false;
            errorMessageId = R.string.prompt_input_same_password;
        } else if (oldPassword.length() < 6 || oldPassword.length() > 16 || newPassword.length() < 6
                || newPassword.length() > 16 || confirmPassword.length() < 6 || confirmPassword.length() > 16) {
            isValid = false;

        }


        if (!isValid) {

            CommonDialogs.showToastById(this, errorMessageId);
            return;
        }
        // cancelListener is a field initialized when the instance is built, so it is already set
        // here even though it is declared lower in the class.
        progressDialog = ProgressDialog.show(this, getString(R.string.change_password), getString(R.string.please_waiting), true, true, cancelListener);

        // The request is sent before the timer is created. Its callbacks still see the timer,
        // because they are delivered later on this same main thread.
        changePassword(oldPassword, newPassword);

        timer = new Timer(true);
        final TimerTask task = new TimerTask() {

            // run fires first after 1 s and then every second. Ticks 1 to 10 count this down to 0,
            // and the 11th run, about 11 s after submission, sends the timeout message.
            int remainingTicks = 10;

            @Override
            public void run() {
                if (remainingTicks > 0) {
                    remainingTicks--;
                } else {
                    Message msg = new Message();
                    msg.what = remainingTicks;
                    timeoutHandler.sendMessage(msg);
                    timer.cancel();
                }

            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * The answer dismisses the dialog and stops the timeout timer. Success shows set_success and
     * closes; a refusal (a wrong old password) shows the server's message.
     */
    public void changePassword(String oldPwd,String newPwd){
        ApiClient.getApiService().changePassword(oldPwd, newPwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject result) {
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = null;
                timer.cancel();
                CommonDialogs.showToastById(ResetPasswordActivity.this, R.string.set_success);
                finish();
            }

            @Override
            protected void onFailure(ResultException e) {
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = null;
                timer.cancel();
                CommonDialogs.showToast(ResetPasswordActivity.this, e.getDesc());
            }
        });
    }

    boolean isAlphanumeric(char s) {
		return new String("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")
				.indexOf(s) >= 0;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        oldPwdView = (TextView) findViewById(R.id.et_old_pwd);
        newPwdView = (TextView) findViewById(R.id.et_new_pwd);
        confirmPwdView = (TextView) findViewById(R.id.et_confirm_new_pwd);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.change_password);
        newPwdView.addTextChangedListener(passwordWatcher);
        confirmPwdView.addTextChangedListener(passwordWatcher);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(ResetPasswordActivity.this, R.string.prompt_no_network_play);
                    return;
                }
                submitPasswordChange();

            }
        });
        // Created in onCreate on the main thread, so handleMessage runs there even though the
        // Timer posts from its own thread. It only dismisses the dialog.
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Cancelling the dialog drops the reference and stops the timeout timer. The request already
     * sent is not touched, and its callback can still arrive.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (progressDialog != null) {
                progressDialog = null;
            }
            timer.cancel();
        }

    };

}
