/*
 * Static info screen: onCreate inflates the verify-info layout and connects the back button to
 * finish(), so the screen holds no state and returns no result.
 */
package com.belnelin.boomplay.tv.views.home;

import android.os.Bundle;
import android.view.View;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;

/**
 * Explains what the verified badge on a profile means; back closes the screen.
 */
public class VerifyInfoActivity extends TransBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifyinfo_layout);
        // finish() closes only this activity, so the screen that opened it comes back unchanged.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
