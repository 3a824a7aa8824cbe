/*
 * Shows the profile form for sign-up, with name, password, confirmation and gender fields.
 * onCreate binds the views, limits input with filters, and wires the submit button to one of two
 * validations. registrationType chooses between them, and it is read from the intent extras later
 * in the same call. When the input passes, a non-cancelable progress dialog is shown and kept in a
 * field so onDestroy can dismiss it.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.util.NameInputFilter;
import com.belnelin.boomplay.tv.views.util.WordInputFilter;

public class CompleteProfileActivity extends TransBaseActivity {

    /**
     * 0 when the extra is missing; 1 selects the password-only form, hiding the other fields and
     * using submitRegistration.
     */
    private int registrationType;
    private TextView nameInput;
    private TextView passwordInput;
    private TextView confirmPasswordInput;
    private RadioGroup genderGroup;
    private View phoneView;
    private View gmailView;

    private Dialog progressDialog;

    /**
     * Not cancelable, so the back key cannot close it; the content view is set to fill the dialog.
     */
    public static Dialog createLoadingDialog(Context context, int msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog_bg);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * Any type other than 1 keeps every field visible.
     */
    private void hideUnneededFields() {
        if (registrationType == 1) {
            gmailView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            genderGroup.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
        }
    }

    /**
     * Sets registrationType from "reg_type", defaulting to 0; with no intent or no extras it keeps
     * its field default, also 0.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extra_data = intent.getExtras();
            if (extra_data != null) {
                String gmailAddress = extra_data.getString("gmail_address");
                registrationType = extra_data.getInt("reg_type", 0);
                String phoneNumber = extra_data.getString("phone_number");
                String countryCode = extra_data.getString("country_code");
                String verificationCode = extra_data.getString("captcha");
            }
        }
    }

    /**
     * Checks run in order and the first failure picks the toast: empty name, empty password, a
     * reserved name, then password length, and only after those the confirmation match. For
     * example, name "Boom Play" loses its space, equals "boomplay" ignoring case, and shows
     * prompt_name_ignore.
     */
    public void submitProfile() {
        boolean isParamValid = true;
        String passwordText = passwordInput.getText().toString();
        String confirmPasswordText = confirmPasswordInput.getText().toString();
        String userName = nameInput.getText().toString();
        int checkedButtonId = genderGroup.getCheckedRadioButtonId();
        Button radioButton = (Button) genderGroup.findViewById(checkedButtonId);
        // Female only when the checked button's trimmed text is exactly "Female", case included.
        boolean isFemale = radioButton.getText().toString().trim().equals("Female");
        // Default message, left in place when only the length check fails.
        int popTip = R.string.prompt_input_password_length;

        if (TextUtils.isEmpty(userName)) {
            popTip = R.string.prompt_input_name;
            isParamValid = false;
        } else if (TextUtils.isEmpty(passwordText)) {
            popTip = R.string.prompt_input_password;
            isParamValid = false;
        } else if (!(userName.replaceAll(" ", "").equalsIgnoreCase("boomplayer") || userName.replaceAll(" ", "").equalsIgnoreCase("boomplay"))) {
            // Accepts 6 to 16 characters inclusive, so "abc" fails with the length message; the
            // length filter set in onCreate already stops typing beyond 16.
            isParamValid = passwordText.length() >= 6 && passwordText.length() <= 16;
        } else {
            popTip = R.string.prompt_name_ignore;
            isParamValid = false;
        }

        if (!isParamValid) {
            CommonDialogs.showToastById(CompleteProfileActivity.this,popTip);
            return;
        }

        // Compared only after the other checks pass, so a short password reports its length before
        // any mismatch.
        if (!passwordText.equals(confirmPasswordText)) {
            CommonDialogs.showToastById(CompleteProfileActivity.this,R.string.prompt_input_same_password);
            return;
        }

        // Indeterminate and not cancelable; stored in progressDialog so onDestroy can dismiss it.
        progressDialog = ProgressDialog.show(CompleteProfileActivity.this,getString(R.string.sign_up),getString(R.string.prompt_regist_waiting),true,false);
    }

    /**
     * Password-only variant for registration type 1: an empty password or one outside 6 to 16
     * characters fails first, then the confirmation must match.
     */
    public void submitRegistration() {
        boolean isParamValid = true;
        String passwordText = passwordInput.getText().toString();
        String confirmPasswordText = confirmPasswordInput.getText().toString();
        int popTip = R.string.prompt_input_password_length;

        if (TextUtils.isEmpty(passwordText)) {
            popTip = R.string.prompt_input_password;
            isParamValid = false;
        } else {
            isParamValid = passwordText.length() >= 6 && passwordText.length() <= 16;
        }

        if (!isParamValid) {
            CommonDialogs.showToastById(CompleteProfileActivity.this,popTip);
            return;
        }

        if (!passwordText.equals(confirmPasswordText)) {
            CommonDialogs.showToastById(CompleteProfileActivity.this,R.string.prompt_input_same_password);
            return;
        }

        // Uses the custom loading layout instead of a ProgressDialog, stored in the same field.
        progressDialog = createLoadingDialog(CompleteProfileActivity.this, R.string.prompt_regist_waiting);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        nameInput = findViewById(R.id.et_your_name);
        passwordInput = findViewById(R.id.et_password);
        confirmPasswordInput = findViewById(R.id.et_password_confirm);
        confirmPasswordInput.setTypeface(Typeface.SANS_SERIF);
        genderGroup = findViewById(R.id.edit_sex);
        gmailView = findViewById(R.id.tv_gmail);
        phoneView = findViewById(R.id.tv_phone);
        // Password input is limited to 16 characters after WordInputFilter, name input to 24 after
        // NameInputFilter.
        passwordInput.setFilters(new InputFilter[] { new WordInputFilter(), new InputFilter.LengthFilter(16) });
        passwordInput.setTypeface(Typeface.SANS_SERIF);
        nameInput.setFilters(new InputFilter[]{new NameInputFilter(), new InputFilter.LengthFilter(24)});
        Intent intent = getIntent();
        Bundle extra_data = intent.getExtras();
        String phoneNumber = extra_data.getString("phone");
        String token = extra_data.getString("token");
        String countryCode = extra_data.getString("countryCode");
        String countryName = extra_data.getString("countryName");
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.profile_info);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (registrationType == 1){
                    submitRegistration();
                } else {
                    submitProfile();
                }
            }
        });
        // Must run before hideUnneededFields, which reads the registrationType set here; the
        // submit listener reads it only at click time.
        readIntentExtras();
        hideUnneededFields();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving its activity window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
}
