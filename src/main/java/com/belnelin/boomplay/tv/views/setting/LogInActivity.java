/*
 * Phone-number sign-in screen: the user picks or types a country calling code, enters phone and
 * password, and loginByPhone checks them before login sends the request on an io thread and
 * handles the answer on the main thread. The label on countrySelectButton is fed from two places:
 * updateCountry as the code is typed, and onActivityResult from the picker. Sign-up, forgotten
 * password and country selection are opened with request codes that onActivityResult matches to
 * refill the form or leave. A global-layout listener hides the top and other-login layouts while
 * the soft keyboard covers more than a third of the screen. onDestroy removes that listener and
 * dismisses the shared waiting dialog.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.auth.LifecycleCallbackRegistry;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.home.BindPhoneActivity;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.ListenerBackEditText;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.TudcAuthBean;
import com.belnelin.boomplay.tv.views.util.ScreenUtils;
import com.belnelin.boomplay.tv.views.util.WordInputFilter;

import java.security.MessageDigest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LogInActivity extends TransBaseActivity implements View.OnClickListener {
    private LinearLayout otherLoginLayout;
    private LinearLayout topLayout;
    private ListenerBackEditText phoneEdit;
    private ListenerBackEditText passwordEdit;
    private Button countrySelectButton;
    private EditText countryCodeEdit;
    private InputMethodManager inputMethodManager;
    private View backButton;
    /**
     * Shared by showWaitingDialog and dismissWaitingDialog. It is null whenever no dialog has been
     * built since the last dismissal.
     */
    private Dialog waitingDialog;
    /**
     * Created in onCreate and released through destroyAll in onDestroy.
     */
    private LifecycleCallbackRegistry authHelper;
    private Button facebookButton;
    private Button twitterButton;
    private Button googleButton;
    /**
     * Kept in a field so onDestroy can detach the exact instance that onCreate registered on the
     * decor view's tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Clearing the field after dismissing makes the next showWaitingDialog build a fresh dialog,
     * so a new prompt text takes effect. A reused dialog would keep its old text.
     */
    private void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }


    /**
     * Checks run in a fixed order, and only the first failure is reported. An empty code gives
     * select_your_country, and a code with no country name gives invalid_code. After that come an
     * empty phone, then an empty password. A password outside 1..100 characters falls through to
     * the default prompt_input_password_length.
     */
    private void loginByPhone() {
        int errorMessageId = R.string.prompt_input_password_length;
        boolean isValid = true;
        String phoneNumber = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String callCode = countryCodeEdit.getText().toString();
        String country = DeviceInfo.getCountryName(callCode);
        if (!TextUtils.isEmpty(callCode)) {
            if (TextUtils.isEmpty(country)) {
                errorMessageId = R.string.invalid_code;
                isValid = false;
            } else if (TextUtils.isEmpty(phoneNumber)) {
                errorMessageId = R.string.prompt_input_phone_number;
                isValid = false;
            } else if (TextUtils.isEmpty(password)) {
                errorMessageId = R.string.prompt_input_password;
                isValid = false;
            } else if (password.length() < 1 || password.length() > 100) {
                isValid = false;
            }
        } else {
            errorMessageId = R.string.select_your_country;
            isValid = false;
        }
        if (!isValid) {
            CommonDialogs.showToastById(this, errorMessageId);
            return;
        }
        // A failure while showing the dialog or hiding the keyboard is only logged, and the
        // request below is still sent.
        try {
            showWaitingDialog(getString(R.string.please_waiting));

            inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(LogInActivity.class.getName(), "loginByPhone: ", e);
        }
        login(phoneNumber, callCode, password);
    }

    /**
     * Signs in at auth/autoLogin with the phone as the account, as the QR sign-in's exchange does.
     * Success starts the session and closes the screen (result 200); a refusal shows the server's
     * message and keeps the form.
     */
    private void login(String phoneNumber, String callCode, String password) {
        // subscribeOn moves the network call off the main thread. observeOn brings both callbacks
        // back to it, so they can touch views and finish the activity directly.
        ApiClient.getApiService().autoLogin(phoneNumber, phoneNumber, "PHONE", callCode, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<TudcAuthBean>() {
                    @Override
                    protected void onSuccess(TudcAuthBean bean) {
                        dismissWaitingDialog();
                        // The VIP flag is stored before the session starts, so anything reacting
                        // to startSession can already read it.
                        PreferenceUtils.putString("isVip", bean.getIsVip());
                        UserSession.getInstance().startSession(bean.getSessionID(), bean.getUser(), bean.getPlayVideoCoin());
                        setResult(200);
                        finish();
                    }

                    @Override
                    protected void onFailure(ResultException e) {
                        dismissWaitingDialog();
                        CommonDialogs.showToast(LogInActivity.this, e.getDesc());
                    }
                });
    }


    /**
     * updateText picks the fallback text when no name is found. true gives invalid_code, which is
     * the case while typing; false gives the neutral select_your_country.
     */
    private void updateCountry(String callCode, boolean updateText) {
        String countryName;
        // Code "7" is answered here directly, without the DeviceInfo lookup.
        if (callCode.equals("7")) {
            countryName = "Russia";
        } else {
            countryName = DeviceInfo.getCountryName(callCode);
        }
        if (TextUtils.isEmpty(countryName) && !updateText) {
            countryName = getResources().getString(R.string.select_your_country);
        } else if (TextUtils.isEmpty(countryName) && updateText) {
            countryName = getResources().getString(R.string.invalid_code);
        }

        countrySelectButton.setText(countryName);
    }

    /**
     * A change happens only when both layouts share the opposite state. Because onGlobalLayout
     * calls this on every layout pass, repeated calls are no-ops. If the two layouts ever differ
     * in visibility, neither branch acts.
     */
    private void setLayoutVisible(boolean visible) {
        if (visible) {
            if (otherLoginLayout.getVisibility() == View.GONE
                    && topLayout.getVisibility() == View.GONE) {
                topLayout.setVisibility(View.VISIBLE);
                otherLoginLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (otherLoginLayout.getVisibility() == View.VISIBLE
                    && topLayout.getVisibility() == View.VISIBLE) {
                topLayout.setVisibility(View.GONE);
                otherLoginLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from onPause so the keyboard does not stay up over the next screen. Any exception
     * here is swallowed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean active = imm.isActive();
            if (active) {
                // HIDE_IMPLICIT_ONLY leaves the keyboard up if the user opened it explicitly.
                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            if (active) {
                imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The prompt is applied only when a dialog is built. A dialog that was hidden but not
     * dismissed through dismissWaitingDialog is shown again with its earlier text.
     */
    public void showWaitingDialog(String prompt) {
        if (waitingDialog == null) {
            waitingDialog = new Dialog(this, R.style.dialog);
            waitingDialog.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(prompt)) {
                ((TextView) waitingDialog.findViewById(R.id.popup_content)).setText(prompt);
            }
            waitingDialog.setCanceledOnTouchOutside(false);
        } else {
            // If reshowing throws, control falls through to the second attempt below instead of
            // returning.
            if (!isFinishing()) {
                try {
                    waitingDialog.show();
                    return;
                } catch (Exception ignore) {

                }
            }
        }

        // isFinishing guards against showing a dialog on an activity that is closing. The
        // isShowing check avoids a second show call.
        if (!isFinishing() && !waitingDialog.isShowing()) {
            try {
                waitingDialog.show();
            } catch (Exception ignore) {

            }
        }


    }

    /**
     * If super throws, the result is dropped. The request codes pair with onClick: 10 is sign-up,
     * 20 is the forgotten-password screen and 100 is the country picker. Code 100 is handled for
     * any result code as long as data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e(LogInActivity.class.getName(), "onActivityResult: ", e);
            return;
        }
        // Request 10 is sign-up. Result 11 carries a phone number to prefill, while 200 leaves
        // this screen through onBackPressed.
        if (10 == requestCode && (200 == resultCode || 11 == resultCode)) {
            if (11 == resultCode) {
                if (data != null) {
                    String phone = data.getExtras().getString("phone");
                    phoneEdit.setText(phone);
                }
            } else {
                onBackPressed();
            }
        } else if (20 == requestCode && 200 == resultCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String phone = bundle.getString("phone");
                String password = bundle.getString("password");
                phoneEdit.setText(phone);
                passwordEdit.setText(password);
            }
        } else if (requestCode == 100) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String country = bundle.getString("cn");
                String code = bundle.getString("pcc");
                // Setting the code fires the TextWatcher, which calls updateCountry and relabels
                // the button. The next line then overwrites that label with the name the picker
                // returned, so this order must stay.
                countryCodeEdit.setText(code);
                countrySelectButton.setText(country);
            }
        } else if (30 == requestCode && 200 == resultCode) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The keyboard is hidden before leaving, so it does not stay open over the
                // previous screen.
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                onBackPressed();
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.btn_login:
                loginByPhone();
                break;
            case R.id.tv_sign_up:
                startActivityForResult(new Intent(this, BindPhoneActivity.class), 10);
                break;
            case R.id.btn_country_select:
                Intent countryIntent = new Intent(this, CountrySelectActivity.class);
                startActivityForResult(countryIntent, 100);
                break;
            case R.id.btn_facebook_in:
                try {
                    loginWithFacebook();
                } catch (Exception e) {
                    Log.e(LogInActivity.class.getName(), "onClick: ", e);
                }
                break;
            case R.id.btn_twitter_in:
                try {
                    loginWithTwitter();
                } catch (Exception e) {
                    Log.e(LogInActivity.class.getName(), "onClick: ", e);
                }
                break;
            case R.id.btn_google_in:
                try {
                    loginWithGoogle();
                } catch (Exception e) {
                    Log.e(LogInActivity.class.getName(), "onClick: ", e);
                }
                break;
        }
    }

    private void loginWithFacebook() {

    }

    private void loginWithTwitter() {

    }

    private void loginWithGoogle() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Intent intent = getIntent();
        boolean isFromGuide = intent.getBooleanExtra("isFromGuide", false);

        otherLoginLayout = (LinearLayout) findViewById(R.id.other_login_layout);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        phoneEdit = (ListenerBackEditText) findViewById(R.id.et_phone_number);
        passwordEdit = (ListenerBackEditText) findViewById(R.id.et_password);
        // LengthFilter(16) truncates input beyond 16 characters as it is typed or pasted.
        passwordEdit.setFilters(new InputFilter[]{new WordInputFilter(), new InputFilter.LengthFilter(16)});
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.log_in);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        View login = findViewById(R.id.btn_login);
        login.setOnClickListener(this);
        TextView signup = (TextView) findViewById(R.id.tv_sign_up);
        signup.setText(Html.fromHtml("<u>" + getString(R.string.new_and_signup) + "</u>"));
        signup.setOnClickListener(this);
        TextView forgetPassword = (TextView) findViewById(R.id.tv_forget_pwd);

        forgetPassword.setText(Html.fromHtml("<u>" + getString(R.string.forget_password_q) + "</u>"));
        forgetPassword.setOnClickListener(this);

        CheckBox showPassword = (CheckBox) findViewById(R.id.cb_hide_pwd);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Changing the input type moves the cursor to the start. setSelection puts it
                    // back at the end of the text in both branches.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });
        countrySelectButton = (Button) findViewById(R.id.btn_country_select);
        countrySelectButton.setOnClickListener(this);
        countryCodeEdit = (ListenerBackEditText) findViewById(R.id.tv_country_code);
        countryCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String code = charSequence.toString();
                // Each edit relabels the country button with updateText true. For example, a code
                // with no country name shows invalid_code.
                updateCountry(code, true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.afmobi.boomplayer",
                    PackageManager.GET_SIGNATURES);
            // The digest of each signature is computed but not used further.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (Exception e) {

        }
        this.authHelper = new LifecycleCallbackRegistry();
        facebookButton = (Button) findViewById(R.id.btn_facebook_in);
        twitterButton = (Button) findViewById(R.id.btn_twitter_in);
        googleButton = (Button) findViewById(R.id.btn_google_in);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        // Height of the display, read once here and captured by the listener below for every
        // layout pass.
        final int screenHeight = ScreenUtils.getDisplayMetrics(this).heightPixels;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of the area of the window that is still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // Example: with a screenHeight of 1920 and a visible frame from 0 to 1100,
                // heightDiff is 820. That is more than 640, which is 1920/3, so the keyboard
                // counts as shown and the layouts are hidden.
                int heightDiff = screenHeight - (r.bottom - r.top);
                boolean keyboardShown = heightDiff > screenHeight / 3;

                if (keyboardShown) {
                    setLayoutVisible(false);

                } else {
                    setLayoutVisible(true);

                }
            }
        };
        // Registered on the decor view so that resizes of the whole window, such as the keyboard
        // opening, trigger it.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissWaitingDialog();

        if (authHelper != null)
            this.authHelper.destroyAll();
        if (layoutListener != null) {
            ViewTreeObserver obs = getWindow().getDecorView().getViewTreeObserver();
            // Before API 16 only the older removeGlobalOnLayoutListener exists. The TargetApi
            // annotation lets the newer call on the else branch pass the lint API check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                obs.removeGlobalOnLayoutListener(layoutListener);
            } else {
                obs.removeOnGlobalLayoutListener(layoutListener);
            }

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Passing an empty Intent to super in place of null makes super always receive a non-null
        // Intent.
        if (intent == null) {
            intent = new Intent();
        }
        super.startActivityForResult(intent, requestCode);

    }
}
