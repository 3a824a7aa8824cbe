/*
 * Settings screen that shows a fixed title, a version line made of the app name, " V" and the
 * installed versionName from ScreenUtils2.getPackageInfo, and a back button that closes it.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;

/**
 * The "About" row of the settings: the app's name and installed version.
 */
public class AboutActivity extends TransBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls that follow, or they find no views.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V" + ScreenUtils2.getPackageInfo(this).versionName);
        // Back only finishes this activity, returning to whichever screen opened it.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
