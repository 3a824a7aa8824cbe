/*
 * Shows a fixed coupon information screen: it inflates its layout, binds the title and back button
 * through ButterKnife, sets the title text, and closes itself when back is pressed.
 */
package com.belnelin.boomplay.tv.views.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;

public class CouponInfoActivity extends TransBaseActivity {

    @BindView(R.id.tv_title)
    AlwaysMarqueeTextView tvTitle;
    @BindView(R.id.btn_back)
    ImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.couponinfo_layout);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout, so tvTitle and btn_back stay null until this call.
        ButterKnife.bind(this);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(R.string.about_coupon);
    }
}
