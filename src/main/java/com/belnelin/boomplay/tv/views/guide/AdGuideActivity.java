/*
 * Shows the ad held by the application as a splash screen with a skip button and a logo, then
 * opens MainActivity, passing on the navigation extras it was launched with. onCreate places the
 * ad in one of two layouts, chosen by whether the ad type is "BP". It then posts a 3-second
 * runnable that opens the main screen unless the ad has been clicked, while the skip button opens
 * it at once. When the user comes back after clicking the ad, onResume opens the main screen.
 * onDestroy drops the ad, cancels pending callbacks and clears the ad held by the application.
 */
package com.belnelin.boomplay.tv.views.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.MusicApplication;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.util.WindowHelper;

public class AdGuideActivity extends TransBaseActivity {
    /**
     * Taken from the application in onCreate and possibly null when no ad was loaded, so each use
     * checks for null; set to null in onDestroy.
     */
    private AdView adView;
    private ImageButton skipButton;
    private Runnable skipRunnable;
    /**
     * Set by the skip button so that the timed runnable does not start the main screen a second
     * time.
     */
    private boolean skipClicked;
    /**
     * Created with the activity, so its runnables run on the main thread, where views may be
     * touched.
     */
    private Handler skipHandler = new Handler();

    /**
     * The four string extras are copied only when non-empty, so MainActivity finds them missing
     * rather than empty. Finishing keeps Back from returning to this splash.
     */
    private void startMainAndFinish() {
        Intent intent = new Intent(this, MainActivity.class);
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("toActivity"))) {
            intent.putExtra("toActivity", this.getIntent().getStringExtra("toActivity"));
        }

        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("colID"))) {
            intent.putExtra("colID", this.getIntent().getStringExtra("colID"));
        }

        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("colType"))) {
            intent.putExtra("colType", this.getIntent().getStringExtra("colType"));
        }

        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("videoID"))) {
            intent.putExtra("videoID", this.getIntent().getStringExtra("videoID"));
        }

        // The int extras are always copied, with 0 when absent: a launch without "blogId" still
        // hands MainActivity blogId = 0.
        intent.putExtra("blogId", this.getIntent().getIntExtra("blogId", 0));
        intent.putExtra("fromNotify", this.getIntent().getIntExtra("fromNotify", 0));
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void applyWindowFlags() {
        // The black navigation bar needs API 21 (Lollipop) and the translucent status bar needs
        // API 19 (KitKat), hence the two version checks.
        WindowHelper.applyStyle(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ad_guide);
        this.adView = MusicApplication.getAdView();
        this.skipButton = new ImageButton(this);
        this.skipButton.setImageResource(R.drawable.skip_icon);
        this.skipButton.setBackgroundColor(Color.TRANSPARENT);
        // The skip state is reset for each creation of the screen.
        this.skipClicked = false;
        this.skipButton.setEnabled(true);
        // Ads that are not "BP" sit centred in the root layout, 365 dp high, with the skip button
        // at its top right. "BP" ads, and the case with no ad at all, take the else branch.
        if (this.adView != null && !"BP".equals(this.adView.getAdType())) {
            RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.activity_ad_guide);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.dpToPx(365.0F));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            if (this.adView != null) {
                this.adView.setLayoutParams(params);
            }

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // These margins are raw pixels, not dp.
            params.topMargin = 80;
            params.rightMargin = 30;
            this.skipButton.setLayoutParams(params);
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(R.drawable.logo);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            if (this.adView != null) {
                params.addRule(RelativeLayout.BELOW, this.adView.getId());
            }

            logoView.setLayoutParams(params);
            // If the root layout is not found, onCreate returns here, so neither the skip listener
            // nor the 3-second timer is set up.
            if (layout == null) {
                return;
            }

            if (this.adView != null) {
                layout.addView(this.adView);
            }

            layout.addView(this.skipButton);
            layout.addView(logoView);
        } else {
            RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.activity_ad_guide);
            // In this branch the ad is pinned to the top at 550 dp high.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.dpToPx(550.0F));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            if (this.adView != null) {
                this.adView.setLayoutParams(params);
            }

            // These are FrameLayout params with top-right gravity because the skip button is added
            // inside the ad view (further down), not to the root layout.
            android.widget.FrameLayout.LayoutParams skipParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
            skipParams.gravity = Gravity.TOP | Gravity.RIGHT;
            skipParams.topMargin = 100;
            skipParams.rightMargin = 80;
            this.skipButton.setLayoutParams(skipParams);
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(R.drawable.logo);
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            if (this.adView != null) {
                logoParams.addRule(RelativeLayout.BELOW, this.adView.getId());
            }

            logoView.setLayoutParams(logoParams);
            // With no ad, the skip button is never attached and only the logo shows. The timer
            // still opens the main screen, because it treats a null ad as not clicked.
            if (this.adView != null) {
                this.adView.addView(this.skipButton);
                layout.addView(this.adView);
            }

            layout.addView(logoView);
        }

        this.skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is set before leaving so that a timer firing later does nothing.
                AdGuideActivity.this.skipClicked = true;
                AdGuideActivity.this.startMainAndFinish();
            }
        });
        // After 3 seconds, go on to the main screen unless the ad was clicked
        this.skipRunnable = new Runnable() {
            // A clicked ad makes this runnable do nothing, and onResume takes over when the user
            // returns. Otherwise the skip button is disabled first, so a late tap cannot launch
            // the main screen again.
            public void run() {
                AdView currentAd = AdGuideActivity.this.adView;
                if (currentAd == null || !currentAd.isAdClicked()) {
                    AdGuideActivity.this.skipButton.setEnabled(false);
                    if (!AdGuideActivity.this.skipClicked) {
                        AdGuideActivity.this.startMainAndFinish();
                    }

                }
            }
        };
        // The delay is 3000 ms, measured from the end of onCreate.
        this.skipHandler.postDelayed(this.skipRunnable, 3000L);
    }

    /**
     * This covers the return from a clicked ad, which goes straight on to the main screen.
     */
    protected void onResume() {
        super.onResume();
        if (this.adView != null && this.adView.isAdClicked()) {
            this.startMainAndFinish();
        }

    }

    /**
     * Removing callbacks with a null token drops every pending runnable, so a destroyed splash
     * never opens the main screen later. The ad stored under "AD_VIEW", the key GuideActivity
     * stores it under, is released as well.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.adView = null;
        this.skipHandler.removeCallbacksAndMessages(null);
        MusicApplication.putAdView("AD_VIEW", null);
    }

}
