/*
 * Shows a four-page first-run guide in a ViewPager, with dot indicators that follow the selected
 * page. At start it requests the "startup" ad and runs DownloadHelper.initStartupData. The guide
 * can be left through the start button, a leftward swipe past the last page, or login, and each of
 * these first marks the guide as seen through the adapter's preference flag. startMainAndFinish
 * opens AdGuideActivity if the application already holds an ad and MainActivity otherwise. Because
 * the ad arrives through a callback, which screen opens depends on whether it has loaded by that
 * moment.
 */
package com.belnelin.boomplay.tv.views.guide;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.tvcommon.helper.DownloadHelper;
import com.belnelin.boomplay.tv.views.MusicApplication;
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.setting.LogInActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideActivity extends TransBaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener, View.OnClickListener {

    private GuidePagerAdapter adapter;
    /**
     * One image view per page, taken from the children of R.id.ll. The disabled indicator marks
     * the current page.
     */
    private ImageView[] indicators;
    /**
     * The x position of the last ACTION_DOWN on the pager, which onTouch measures swipes from.
     */
    private int touchStartX;
    private List<View> pageViews;
    /**
     * The index of the page whose indicator is disabled; updateIndicator keeps the two in step.
     */
    private int currentPage;

    /**
     * The guide is not finished here, so Back from the login screen returns to it.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(GuideActivity.this, LogInActivity.class);
        intent.putExtra("isFromGuide", true);
        startActivity(intent);
    }

    /**
     * Needs pageViews to be filled first, which is why onCreate calls initPages before this. It
     * takes the first pageViews.size() children of the layout, enables them all, then disables
     * index 0.
     */
    private void initIndicators() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        indicators = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            indicators[i] = (ImageView) ll.getChildAt(i);
            indicators[i].setEnabled(true);
        }
        currentPage = 0;
        indicators[0].setEnabled(false);
    }

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();
        // Pages are inflated without a parent; the ViewPager attaches them through the adapter.
        pageViews.add(inflater.inflate(R.layout.what_new_one, null));
        pageViews.add(inflater.inflate(R.layout.what_new_two, null));
        pageViews.add(inflater.inflate(R.layout.what_new_three, null));
        pageViews.add(inflater.inflate(R.layout.what_new_four, null));

        ((ImageView) findViewById(R.id.rl_start_boomplayer)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The start button marks the guide as seen before leaving.
                adapter.markGuideSeen();
                startMainAndFinish();
            }
        });

        View btn_login = findViewById(R.id.login);
        View btn_sign_up = findViewById(R.id.sign_up);

        btn_login.setOnClickListener(this);
        btn_sign_up.setOnClickListener(this);


        // The adapter is built after the listeners that use it, which is fine because they only
        // read it on a click, once onCreate has returned.
        adapter = new GuidePagerAdapter(pageViews, this);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setOnTouchListener(this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
    }

    /**
     * Out-of-range and unchanged positions are ignored. Moving from page 0 to page 2 disables
     * indicator 2, re-enables indicator 0 and sets currentPage to 2.
     */
    private void updateIndicator(int position) {
        if (position < 0 || position > pageViews.size() - 1 || currentPage == position) {
            return;
        }
        indicators[position].setEnabled(false);
        indicators[currentPage].setEnabled(true);
        currentPage = position;
    }

    /**
     * The startup placement's ad, from the placements saved at an earlier start. Once placed it is
     * held by the application, and leaving the guide goes through the ad splash.
     */
    private void loadStartupAd() {
        // Placements are loaded before the ad request that reads them.
        AdManager.getInstance().loadPlacements();
        Map<String, Integer> layouts = new HashMap<>();
        // "BP" ads are given their own item layout for the startup placement.
        layouts.put("BP", R.layout.ad_startup_bp_item);
        AdManager.getInstance().loadAd(this, layouts, "startup", new AdManager.AdCallbackHolder(this) {
            @Override
            public void onAdLoaded(AdInfo adInfo, AdView adView) {
                // Stored under "AD_VIEW", where startMainAndFinish and AdGuideActivity look for
                // it.
                MusicApplication.putAdView("AD_VIEW", adView);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void startMainAndFinish() {
        // With a startup ad held, the ad splash shows it and then opens the home.
        Intent intent = new Intent(this, MusicApplication.getAdView() != null ? AdGuideActivity.class : MainActivity.class);
        startActivity(intent);
        // Finishing keeps Back from returning to the guide.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both buttons mark the guide as seen before moving on.
        switch (v.getId()) {
            case R.id.login:
                adapter.markGuideSeen();
                startLoginActivity();
                break;
            case R.id.sign_up:
                adapter.markGuideSeen();
                onSignUp();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        // The second interface's start: the startup settings (media host, tabs, ad placements) as
        // the TV splash loads them.
        loadStartupAd();
        // initPages must run before initIndicators, because the indicator array is sized from
        // pageViews.
        DownloadHelper.initStartupData();
        initPages();
        initIndicators();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots in step with the page settled on, whether by swipe or by other means.
        updateIndicator(position);
    }

    private void onSignUp() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the drag starts for the distance check on ACTION_MOVE.
                touchStartX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Swiping left past the last page leaves the guide
                int offsetX = 100;
                // Distance is measured from the ACTION_DOWN x. More than 100 px of leftward drag
                // on the last page counts, once: later moves of the same drag find the guide
                // finishing.
                if (touchStartX - event.getX() > offsetX && currentPage == pageViews.size() - 1 && !isFinishing()) {
                    adapter.markGuideSeen();
                    startMainAndFinish();
                }
                break;
        }
        // Returning false lets the ViewPager still handle the touch, so swiping between pages
        // keeps working.
        return false;
    }

}
