/*
 * Shows the signed-in user's profile screen: a header, a title bar that fades in on scroll, and a
 * two-page pager. onCreate shows a spinner, starts the user-info request and puts off view setup
 * by 100 ms through a Handler, so the request's answer and initViews can arrive in either order.
 * The header's colour callback themes the buttons, tab strip and pages, hides the spinner and
 * reveals the content. Both outcomes of the request re-read counts from UserSession through
 * refreshProfile. onDestroy cancels the pending setup and releases the header.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.CustomMyProfileView;
import com.belnelin.boomplay.tv.views.newUI.fragment.AboutFragment;
import com.belnelin.boomplay.tv.views.newUI.fragment.BalanceFragment;
import com.belnelin.boomplay.tv.views.newUI.util.ColorUtil;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;
import com.belnelin.boomplay.tv.views.newmodel.User;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.loader.UserInfoLoader;

public class MyProfileActivity extends TransBaseActivity implements View.OnClickListener {

    private CoordinatorLayout coordinatorLayout;
    private CustomMyProfileView headerView;
    private BalanceFragment balanceFragment;
    private AboutFragment aboutFragment;
    private ProgressBar loadingProgress;
    /**
     * Set from the header's colour callback and read by the scroll listener to tint the title bar;
     * both stay 0 until the header first reports colours.
     */
    private int foregroundColor;
    private int backgroundColor;
    private float scrollRatio;
    /**
     * Page titles in pager order; its length is also the adapter's page count, two.
     */
    private int[] tabTitles = new int[]{R.string.status, R.string.about};
    private PagerSlidingTabStrip tabStrip;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private ImageButton backButton;
    private ImageButton editButton;
    private ImageButton moreButton;
    private ImageButton artistButton;
    /**
     * Kept in fields so onDestroy can remove a setup that has not run yet.
     */
    Runnable initRunnable;
    Handler initHandler;
    /**
     * Set when the more dialog is opened; dismissed by onActivityResult when requestCode and
     * resultCode are both 1.
     */
    Dialog moreDialog;
    AppBarLayout appBarLayout;
    RelativeLayout rootLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.measureShareManagerInit();
        setContentView(R.layout.my_profile_layout1);
        loadingProgress = (ProgressBar) findViewById(R.id.loadding_progressbar);
        loadingProgress.setVisibility(View.VISIBLE);
        initRunnable = new Runnable() {
            public void run() {
                // The delayed post can run after the activity has begun closing; setting up views
                // then is skipped.
                if (isFinishing())
                    return;
                  initViews();
            }
        };
        initHandler = new Handler();
        // Setup runs on the main thread after onCreate returns; the spinner made visible above
        // stays until the header's colour callback hides it.
        initHandler.postDelayed(initRunnable, 100);
        // Started before the views exist, so its callback may reach refreshProfile before
        // initViews has run; those calls sit in try blocks, and initViews re-reads the follow
        // counts itself.
        loadProfile();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.layout);
        findViewById(R.id.layout).setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        editButton = (ImageButton) findViewById(R.id.bt_edit);
        moreButton = (ImageButton) findViewById(R.id.bt_more);
        artistButton = (ImageButton) findViewById(R.id.bt_artist);

        editButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        artistButton.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_pager);
        ProfileTabAdapter profileTabAdapter = new MyProfileActivity.ProfileTabAdapter(getSupportFragmentManager());
        // With two pages, a limit of 1 keeps both pages alive, so the fragment fields stay usable
        // for theming and refresh.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(profileTabAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setVisibility(View.VISIBLE);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        headerView = (CustomMyProfileView) findViewById(R.id.custom_header_view);
        headerView.setOnColorReady(new CustomMyProfileView.OnColorReadyListener() {
            @Override
            public void onColorReady(int id, int primary, int secondary, boolean isDef) {
                // The first colour report ends loading: it hides the spinner and, below, shows the
                // coordinator layout that initViews hid.
                loadingProgress.setVisibility(View.GONE);
                MyProfileActivity.this.foregroundColor = primary;
                MyProfileActivity.this.backgroundColor = secondary;
                backButton.setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
                editButton.setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
                moreButton.setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
                artistButton.setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
                applyHeaderColors(id, primary, secondary);
                // The pages may not be made yet when the colours come early.
                if (balanceFragment != null) balanceFragment.applyTheme(id, primary, secondary);
                if (aboutFragment != null) aboutFragment.applyTheme(id, primary, secondary);
                coordinatorLayout.setVisibility(View.VISIBLE);

            }
        });
        headerView.setVisibility(View.VISIBLE);
        // The profile answer may have come before this setup; the session holds its counts.
        headerView.refreshFollowCounts();

        final CollapsingToolbarLayout collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout offsets are 0 when expanded and negative while collapsing, so this
                // test holds for every offset it reports.
                if (verticalOffset <= appBarLayout.getHeight() * 2) {
                    if (getSupportActionBar() != null) {
                        // The denominator is negative when the app bar is taller than the action
                        // bar, giving a ratio from 0 up to 1. Example: action bar 56, app bar 356,
                        // offset -150 gives -150 / -300 = 0.5; offsets past -300 are clamped to 1
                        // by min.
                        scrollRatio = Math.min(1f, (float) verticalOffset / (getSupportActionBar().getHeight() - appBarLayout.getHeight()));
                        titleLayout.setBackgroundColor(ColorUtil.applyAlpha(scrollRatio, backgroundColor));
                        titleText.setTextColor(ColorUtil.applyAlpha(scrollRatio, foregroundColor));
                    }
                }
            }
        });
        collapsingLayout.setTitleEnabled(false);
        // Kept hidden until the colour callback reveals it, so the screen is not shown uncoloured.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        User user = UserSession.getInstance().getUserCopy();
        titleText.setText(user.getName());
        // The artist button starts hidden and is shown only for users with a nonzero column id.
        if (user.getColID() != 0)
            artistButton.setVisibility(View.VISIBLE);
    }

    /**
     * Plain holder for one public title string.
     */
    public static class TitleHolder {
        public String title;

        public TitleHolder(String title) {
            this.title = title;
        }
    }

    /**
     * Failure still refreshes from the cached session and then shows the error description as a
     * toast; that toast is shown even when the activity is finishing.
     */
    private void loadProfile() {
        UserInfoLoader.loadUserInfo(new ApiCallback() {
            @Override
            protected void onSuccess(Object result) {
                if (isFinishing())
                    return;
                try {
                    refreshProfile();
                } catch (Exception e) {
                }
            }

            @Override
            protected void onFailure(ResultException e) {
                if (!isFinishing()) {
                    try {
                        refreshProfile();
                    } catch (Exception e1) {
                    }
                }
                CommonDialogs.showToast(MyProfileActivity.this, e.getDesc());
            }
        });
    }

    /**
     * Tab text uses the primary colour at half alpha; the indicator and underline use it at full
     * strength.
     */
    private void applyHeaderColors(int id, int primary, int secondary) {
        appBarLayout.setBackgroundColor(secondary);
        tabStrip.setBackgroundColor(secondary);
        tabStrip.setIndicatorColor(primary);
        tabStrip.setUnderlineColor(primary);
        tabStrip.setTextColor(ColorUtil.applyAlpha(0.5f, primary));
    }

    /**
     * Acts only for a logged-in session, and needs the balance page and header to exist; callers
     * in loadProfile guard it with try blocks.
     */
    public void refreshProfile() {
        if (UserSession.getInstance().isLoggedIn()) {
            balanceFragment.refreshBalance();
            headerView.refreshFollowCounts();
        }
    }

    /**
     * Builds each page once and stores it in the activity's fields, so the colour callback and
     * refreshProfile can reach the same instances.
     */
    class ProfileTabAdapter extends FragmentPagerAdapter {

        public ProfileTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside tabTitles even for an out-of-range position.
            return getString(tabTitles[position % tabTitles.length]);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the balance page; every other position returns the about page.
            switch (position){
                case 0:
                    if(balanceFragment ==null){
                        balanceFragment = new BalanceFragment();
                    }
                    return balanceFragment;
                default:
                    if(aboutFragment==null){
                        aboutFragment = AboutFragment.newInstance("MY_PROFILE");
                    }
                    return aboutFragment;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The header re-reads user info after any returned activity, including the edit screen
        // started with request code 0.
        if (headerView != null)
            headerView.setUserInfo();
        FragmentManager fm = getSupportFragmentManager();
        // Results are forwarded by hand to every fragment the manager currently holds.
        for (int i = 0; i < fm.getFragments().size(); i++) {
            Fragment f = fm.getFragments().get(i);
            f.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1 && resultCode == 1) {
            if (moreDialog != null)
                moreDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // With exactly one back-stack entry the activity closes instead of popping that entry.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Edit and more both need a network connection; without it a toast is shown and nothing
        // opens.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.bt_edit:
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(this, R.string.prompt_no_network_play);
                    return;
                }
                startActivityForResult(new Intent(this, MyProfileEditActivity.class), 0);
                break;
            case R.id.bt_more:
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(this, R.string.prompt_no_network_play);
                    return;
                }
                // The returned dialog is kept so a later result with request and result code 1 can
                // dismiss it.
                moreDialog = CommonDialogs.showOtherProfileDialog(this, UserSession.getInstance().getUserCopy(), true, null);
                break;
            case R.id.bt_artist:
                // Only the offline toast is shown here; no other action follows for this button.
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(this, R.string.prompt_no_network_play);
                }
                break;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops initViews from running on a destroyed activity when it is
        // closed within the first 100 ms.
        if (initHandler != null && initRunnable != null)
            initHandler.removeCallbacks(initRunnable);
        if (headerView != null) {
            headerView.release();
            headerView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
