/*
 * Runs the verification step that comes before resetting the transfer payment password. The user
 * requests an SMS code for the phone stored in the session, types it or has it filled in by an SMS
 * receiver, and submits it. A successful send starts a 60-second Timer whose task posts the
 * seconds left to a main-thread Handler. The Handler labels the code button and keeps it
 * unclickable until the count reaches 0. A successful check passes the returned token to
 * ReSetTransferPayPwActivity and finishes, and a FinishEvent on the RxBus also finishes the
 * screen.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.sms.SMSBroadcastReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

public class ForgotTransferPaypwActivity extends TransBaseActivity implements View.OnClickListener {

    @BindView(R.id.loadding_progressbar_layout)
    RelativeLayout loaddingProgressbarLayout;

    @BindView(R.id.btn_back)
    ImageButton btnBack;

    @BindView(R.id.btn_get_verify_code)
    Button mGetCodeButton;

    @BindView(R.id.et_verify_code)
    EditText mVerifyCodeText;

    @BindView(R.id.tv_title)
    TextView title;

    /**
     * Created on each successful send and cancelled either by its own task after reaching 0 or by
     * onDestroy.
     */
    private Timer timer;

    private RxBus rxBus;

    /**
     * Created on the main thread in onCreate, so it runs the countdown messages there; each
     * message's what is the seconds left.
     */
    private Handler handler;
    /**
     * Not annotated, so onCreate assigns it with findViewById. It tells the user which wait the
     * progress overlay is for.
     */
    TextView loadingText;

    private SMSBroadcastReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_transfer_pw);
        ButterKnife.bind(this);
        title.setText(R.string.authenticate);
        mGetCodeButton = (Button) findViewById(R.id.btn_get_verify_code);
        loadingText=findViewById(R.id.loading_tx);
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // A what above 0, for example 59, shows "59s" and keeps the button unclickable; 0
                // restores the label and makes it clickable.
                if (msg.what>0){
                    mGetCodeButton.setText(msg.what+"s");
                    mGetCodeButton.setClickable(false);
                }else {
                    mGetCodeButton.setText(R.string.get_code);
                    mGetCodeButton.setClickable(true);
                }

                super.handleMessage(msg);
            }
        };


        findViewById(R.id.btn_get_pwd).setOnClickListener(this);
        // Back button
        findViewById(R.id.btn_back).setOnClickListener(this);

        findViewById(R.id.btn_get_verify_code).setOnClickListener(this);

        // Set up after the views exist, because their callbacks write into mVerifyCodeText and
        // call finish.
        initSmsReceiver();
        initRxBus();
    }

    @TargetApi(16)
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loaddingProgressbarLayout != null) {
            loaddingProgressbarLayout.setVisibility(View.GONE);
        }
        if(timer!=null) {
            timer.cancel();
        }
        // Pairs with the registerReceiver call in initSmsReceiver.
        unregisterReceiver(smsReceiver);
        handler.removeCallbacksAndMessages(null);
        hideKeyboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
        // Removes the subscriptions that subscribeEvent filed under this activity; initRxBus runs
        // only from onCreate.
        rxBus.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:

                onBackPressed();
                break;
            case R.id.btn_get_pwd:
                submitVerifyCode();
                break;
            case R.id.btn_get_verify_code:
                requestVerifyCode();
                break;
        }
    }

    private void initRxBus(){
        rxBus = RxBus.getInstance();
        subscribeEvent(FinishEvent.class, new Consumer<FinishEvent>() {
            @Override
            public void accept(FinishEvent e) {
               finish();
            }
        });
    }

    private void initSmsReceiver(){
        smsReceiver = new SMSBroadcastReceiver();
        // Listens for the SMS received broadcast at the highest priority value. Any code the
        // receiver reports through the listener goes into the code field.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, intentFilter);

        smsReceiver.setCodeListener(new SMSBroadcastReceiver.SmsCodeListener() {
            @Override
            public void onCodeReceived(String otpCode) {
                // An empty or null code is ignored; otherwise the field is filled and the cursor
                // moved to its end.
                if(!TextUtils.isEmpty(otpCode)) {
                    mVerifyCodeText.setText(otpCode);
                    mVerifyCodeText.requestFocus();
                    mVerifyCodeText.setSelection(mVerifyCodeText
                            .getText().length());
                }
            }
        });
    }

    /**
     * Reads the phone and country code from the session's user copy. The overlay shows the sending
     * message until sendVerifyCode's callback hides it.
     */
    public void requestVerifyCode() {
        String phone = UserSession.getInstance().getUserCopy().getPhone();
        String countyCode=UserSession.getInstance().getUserCopy().getPhoneCountrycode();
        loadingText.setText(getResources().getString(R.string.prompt_get_verify_code_waiting));
        loaddingProgressbarLayout.setVisibility(View.VISIBLE);
        sendVerifyCode(phone,countyCode);
    }

    private void sendVerifyCode(String phone, String countrycode) {
        // The signed text keeps the country code as stored, while the request sends it with one
        // leading plus removed. For example, "+44" and "700" sign "+44700" but send "44".
        String phone_encryt=countrycode+phone;
        String countrycode1  = "";
        if(countrycode.startsWith("+"))
            countrycode1 = countrycode.substring(1);
        else
            countrycode1 = countrycode;
        // The combined string plus a fixed suffix is hashed by Md5Util.md5Hex and sent as the
        // request's signature.
        String phone_sign= Md5Util.md5Hex(phone_encryt+"SIGN_SALT_PLACEHOLDER");
        ApiClient.getApiService().getResetPayPwVerifyCode(phone, countrycode1,phone_sign)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<JsonObject>() {
                               @Override
                               protected void onFailure(ResultException e) {
                                   if(isFinishing()) return;
                                   if (loaddingProgressbarLayout != null) {
                                       loaddingProgressbarLayout.setVisibility(View.GONE);
                                   }
                                   CommonDialogs.showToast(ForgotTransferPaypwActivity.this, e.getDesc());
                               }

                               @Override
                               protected void onSuccess(JsonObject nullResult) {
                                   if(isFinishing()) return;
                                   if (loaddingProgressbarLayout != null) {
                                       loaddingProgressbarLayout.setVisibility(View.GONE);
                                   }

                                    // Shows 60s at once; the first tick, after 1000 ms, posts 59,
                                    // and later ticks follow every 1000 ms.
                                    mGetCodeButton.setText("60s");
                                    mGetCodeButton.setClickable(false);
                                    timer=new Timer(true);
                                   TimerTask timerTask = new TimerTask() {
                                       int mSeconds=60;

                                       @Override
                                       public void run() {
                                           // Runs on the Timer's thread, so the button changes go
                                           // through handler messages. The 60th tick posts 0, and
                                           // the 61st finds mSeconds at 0, posts 0 again and
                                           // cancels the timer.
                                           if (mSeconds>0){
                                               mSeconds--;
                                               Message message=new Message();
                                               message.what=mSeconds;
                                               handler.sendMessage(message);
                                           }else  {
                                               Message message=new Message();
                                               message.what=mSeconds;
                                               handler.sendMessage(message);
                                               timer.cancel();
                                           }

                                       }
                                   };
                                   timer.schedule(timerTask,1000,1000);
                               }
                           }
                );
    }

    /**
     * Empty input only shows a prompt; no request is sent and the overlay stays hidden.
     */
    public void submitVerifyCode() {
        String verifyCode = mVerifyCodeText.getText().toString();
        String phone = UserSession.getInstance().getUserCopy().getPhone();
        String countyCode=UserSession.getInstance().getUserCopy().getPhoneCountrycode();
        if(TextUtils.isEmpty(verifyCode)){
            CommonDialogs.showToastById(this, R.string.prompt_input_verify_code);
            return;
        }
        loadingText.setText(getResources().getString(R.string.prompt_check_verify_code_waiting));
        loaddingProgressbarLayout.setVisibility(View.VISIBLE);
        checkVerifyCode(phone,countyCode,verifyCode);
    }


    /**
     * Strips one leading plus from the country code, as sendVerifyCode does, and sends it with the
     * phone and the typed code.
     */
    private void checkVerifyCode(String phone,String countrycode,String verifyCode) {
        String countrycode1  = "";
        if(countrycode.startsWith("+"))
            countrycode1 = countrycode.substring(1);
        else
            countrycode1 = countrycode;
        ApiClient.getApiService().checkResetPayPwVerifyCode(phone, countrycode1, verifyCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<JsonObject>() {
                               @Override
                               protected void onFailure(ResultException e) {
                                   if(isFinishing()) return;
                                   CommonDialogs.showToast(ForgotTransferPaypwActivity.this, e.getDesc());
                                   if (loaddingProgressbarLayout != null) {
                                       loaddingProgressbarLayout.setVisibility(View.GONE);
                                   }
                               }

                               @Override
                               protected void onSuccess(JsonObject source) {
                                   if(isFinishing()) return;
                                    Intent intent=new Intent(ForgotTransferPaypwActivity.this,ReSetTransferPayPwActivity.class);
                                    // Reads the reply's token member as a string and hands it to
                                    // the reset screen as the "token" extra.
                                    intent.putExtra("token",source.get("token").getAsString());
                                    startActivity(intent);
                                    finish();

                               }
                           }
                );
    }

    /**
     * Hides the keyboard tied to the code field's window while the manager reports itself active;
     * exceptions are swallowed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        mVerifyCodeText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Carries no data; receiving one through initRxBus finishes this activity.
     */
    public static class FinishEvent {
    }

    /**
     * Subscribes onRx to events of eventType on the bus, logging any error. The Disposable is
     * stored under this activity so that rxBus.unregister(this) in onPause can find it.
     */
    public <T> void subscribeEvent(Class<T> eventType, Consumer<T> onRx) {
        Disposable disposable = rxBus.subscribe(eventType, onRx, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.i("NewsMainPresenter", throwable.toString());
            }
        });
        rxBus.addSubscription(this, disposable);
    }


}
