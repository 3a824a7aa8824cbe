/*
 * Shows a QR code that points to a user profile, with the user's avatar in its middle. onCreate
 * binds the views and takes the user from the "user" intent extra, or from a copy of the session
 * user when the extra is absent. loadQrBackground turns the avatar into a full URL and loads it
 * with Glide into the background image view. Once the bitmap arrives, or the load fails,
 * showQrCode builds the code from the uid and hides the progress bar. A refused permission leads
 * to a dialog whose confirm action opens a settings screen through openPermissionSettings.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.QrCodeUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.User;

public class MyProfileQrCodeActivity extends TransBaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_qr_code)
    ImageView iv_qr_code;
    @BindView(R.id.progressBar_layout)
    ProgressBar progressBar_layout;
    @BindView(R.id.bg_img)
    ImageView bgImg;
    @BindView(R.id.scan_layout)
    ImageView scanLayout;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.scan_des)
    TextView tvScanDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_qr_code);
        // Binding must come before initViews, because initViews sets click listeners on the bound
        // scanLayout and btnBack fields.
        ButterKnife.bind(this);
        initViews();
        // The extra must hold a Serializable User; the cast fails with a ClassCastException for
        // any other type.
        User qrUser = (User) getIntent().getSerializableExtra("user");
        if (qrUser == null) {
            // With no extra, the title and description keep the texts from the layout; only an
            // explicitly passed user switches them to the QR strings.
            qrUser = UserSession.getInstance().getUserCopy();
        } else {
            tvTitle.setText(R.string.qr_code);
            tvScanDes.setText(R.string.scan_des);
        }
        // A null user makes loadQrBackground return at once, so no code is drawn and the progress
        // bar stays visible.
        loadQrBackground(qrUser);
    }

    /** The code names this profile in the app's QR scheme, with the user's picture at its centre. */
    private void showQrCode(User user, Bitmap userImg) {
        iv_qr_code.setImageBitmap(QrCodeUtils.createQrCode("qs://OTHER_PROFILE_SHARE/" + user.getUid(), 400, userImg, 0.2f));
        // The spinner is hidden only here, so every path that reaches showQrCode ends the loading
        // state.
        progressBar_layout.setVisibility(View.GONE);
    }

    private void loadQrBackground(User user) {
        if (user == null) return;
        // An empty or null result sends the flow to the else branch, which uses the bundled logo
        // instead of a network load.
        String uri = CacheManager.getInstance().getFullImageUrl(user.getAvatar());
        if (!TextUtils.isEmpty(uri)) {
            // While loading, and on error, bgImg shows the logo drawable through the placeholder
            // and error settings.
            Glide.with(com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext()).asBitmap().load(uri).centerCrop().placeholder(R.drawable.logo_64x64).error(R.drawable.logo_64x64).into(new BitmapImageViewTarget(bgImg) {
                @Override
                protected void setResource(Bitmap resource) {
                    // This override does not call super, so the loaded bitmap goes into the QR
                    // code instead of being set on bgImg by the target.
                    showQrCode(user, resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // super has already put the error drawable on bgImg; the QR code still gets
                    // drawn, with the logo in the centre.
                    showQrCode(user, BitmapFactory.decodeResource(getResources(), R.drawable.logo_64x64));
                }
            });

        } else {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_64x64);
            showQrCode(user, defaultBitmap);
        }
    }

    private void onPermissionGranted() {
    }


    /**
     * On API 23 exactly, this opens the standard app-details screen for this package. On API 24
     * and up it tries a custom action instead, and below 23 it does nothing. Both branches use
     * request code 191, and onActivityResult only passes the result to super.
     */
    private void openPermissionSettings() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            Intent settingsIntent = new Intent();
            settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(settingsIntent, 191);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Not every device offers this permission screen
            Intent settingsIntent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
            settingsIntent.putExtra("packagename", getPackageName());
            try {
                startActivityForResult(settingsIntent, 191);
            } catch (ActivityNotFoundException ex) {
                // When no activity resolves the custom action, the failure is only logged and no
                // screen opens.
                Log.d("ControllerActivity", "No app can handle com.android.setting.ACTION_GET_PERMISSION_DETAILS");
            }
        }
    }

    private void initViews() {
        ImageView iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        ProgressBar progressBar_layout = findViewById(R.id.progressBar_layout);
        // onClick reacts only to btn_back, so a tap on scanLayout reaches the listener without any
        // effect.
        scanLayout.setOnClickListener(this);
        btnBack.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first requested permission is checked, and its state is read again through
        // checkSelfPermission rather than from grantResults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
            int permissionStatus = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                CommonDialogs.showConfirmDialogWithOptions(this, getString(R.string.ask_setting_permission),
                        getString(R.string.change),
                        getString(R.string.get_it),
                        new ObjectListener() {
                            @Override
                            public void onResult(Object o) {
                                // Only the confirm action is wired; the other callbacks are null,
                                // so dismissing the dialog does nothing further.
                                openPermissionSettings();
                            }
                        },
                        null,
                        null,
                        false, true, false, false);
            } else {
                onPermissionGranted();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
