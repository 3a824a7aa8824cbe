/*
 * Shows another user's profile as a collapsing header above a two-tab pager holding a playlist
 * fragment and an about fragment. onCreate shows a spinner, reads the owner id and posts initViews
 * to run 100 ms later. initViews wires the toolbar, buttons, pager and header, and leaves the
 * content invisible. The header's colour callback stores the colours, tints the buttons, tabs and
 * both fragments, then swaps the spinner for the content. The scroll listener fades the title bar
 * with those stored colours, and bindUser, called from outside, fills the header, about fragment
 * and title.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.belnelin.boomplay.tv.views.newUI.customview.CustomOtherProfileView;
import com.belnelin.boomplay.tv.views.newUI.fragment.AboutFragment;
import com.belnelin.boomplay.tv.views.newUI.fragment.UserPlaylistFragment;
import com.belnelin.boomplay.tv.views.newUI.util.ColorUtil;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;
import com.belnelin.boomplay.tv.views.newmodel.User;

public class OtherProfileActivity extends TransBaseActivity implements View.OnClickListener {
    private ProgressBar loadingProgress;
    private String ownerId;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout titleLayout;
    private ImageButton backButton;
    private ImageButton moreButton;
    private ImageButton artistButton;
    private TextView titleText;
    private PagerSlidingTabStrip tabStrip;
    AppBarLayout appBarLayout;
    private CustomOtherProfileView headerView;
    private User profileUser;
    /**
     * Last computed title-bar fade ratio, clamped by Math.min to at most 1.
     */
    private float scrollRatio;

    /**
     * These three colours stay 0 until the header reports its colours, so the title bar fades with
     * zero colours before that.
     */
    private int titleTextColor;
    private int iconTintColor;
    private int headerBackgroundColor;

    private UserPlaylistFragment playlistFragment;
    private AboutFragment aboutFragment;

    /**
     * The tab count and the tab titles both come from this array, so adding a title also adds a
     * page.
     */
    private int[] tabTitleResIds = {R.string.lib_playlist, R.string.about};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.measureShareManagerInit();
        setContentView(R.layout.other_profile_layout1);
        loadingProgress = findViewById(R.id.loadding_progressbar);
        loadingProgress.setVisibility(View.VISIBLE);
        ownerId = getIntent().getStringExtra("owner");
        initRunnable = new Runnable() {
            @Override
            public void run() {
                // The delayed start may fire after finish() was called; the check skips view setup
                // in that case.
                if (isFinishing()) {
                    return;
                }
                initViews();

            }
        };
        // handler comes from the base class; onDestroy removes this same runnable, which is why it
        // is kept in a field.
        handler.postDelayed(initRunnable, 100);
    }

    Runnable initRunnable;

    private void initViews() {
        RelativeLayout relativeLayout = findViewById(R.id.layout);
        findViewById(R.id.layout).setVisibility(View.VISIBLE);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        titleLayout = findViewById(R.id.rl_title_layout);
        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.btn_back);
        moreButton = findViewById(R.id.bt_more);
        ImageButton editButton = findViewById(R.id.bt_edit);
        artistButton = findViewById(R.id.bt_artist);
        editButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        artistButton.setOnClickListener(this);
        tabStrip = findViewById(R.id.tabs);
        ViewPager pager = findViewById(R.id.fragment_pager);
        ProfilePagerAdapter pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager());
        // A limit equal to the page count keeps both fragments created, which the colour callback
        // and bindUser need because they use both fragment fields.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        tabStrip.setVisibility(View.VISIBLE);

        appBarLayout = findViewById(R.id.app_bar_layout);
        headerView = findViewById(R.id.custom_header_view);
        headerView.setOnColorReady(new CustomOtherProfileView.ColorReadyListener() {
            @Override
            public void onColorReady(int titleColor, int iconTintColor, int headerColor, boolean isDefaultImg) {
                OtherProfileActivity.this.titleTextColor = titleColor;
                OtherProfileActivity.this.iconTintColor = iconTintColor;
                OtherProfileActivity.this.headerBackgroundColor = headerColor;
                backButton.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_ATOP);
                moreButton.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_ATOP);
                artistButton.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_ATOP);
                applyHeaderColors(titleColor, iconTintColor, headerColor);
                // This relies on instantiateItem having already set both fragment fields before
                // the header reports its colours.
                playlistFragment.applyColors(titleColor, iconTintColor, headerColor);
                aboutFragment.applyColors(titleColor, iconTintColor, headerColor);
                loadingProgress.setVisibility(View.GONE);
                // Content appears only here, after the colours are known, so the user never sees
                // it uncoloured.
                coordinatorLayout.setVisibility(View.VISIBLE);

            }
        });
        headerView.setVisibility(View.VISIBLE);
        CollapsingToolbarLayout collapsingToolbarLayout =
                findViewById(R.id.collapsing_toolbar_layout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offsets greater than twice the app bar height are ignored, as are calls while
                // getSupportActionBar() returns null.
                if (verticalOffset > appBarLayout.getHeight() * 2 || getSupportActionBar() == null) {
                    return;
                }

                // Fade the title bar in proportion to the scroll offset
                scrollRatio = Math.min(1, (verticalOffset / (float) (getSupportActionBar().getHeight() - appBarLayout.getHeight())));
                titleLayout.setBackgroundColor(ColorUtil.applyAlpha(scrollRatio, headerBackgroundColor));
                titleText.setTextColor(ColorUtil.applyAlpha(scrollRatio, titleTextColor));
            }

        });
        collapsingToolbarLayout.setTitleEnabled(false);
        // INVISIBLE rather than GONE keeps the layout measured while it stays hidden until the
        // colours arrive.
        coordinatorLayout.setVisibility(View.INVISIBLE);

    }

    private void applyHeaderColors(int titleColor, int iconTintColor, int headerColor) {
        appBarLayout.setBackgroundColor(headerColor);
        tabStrip.setBackgroundColor(headerColor);
        tabStrip.setIndicatorColor(iconTintColor);
        tabStrip.setUnderlineColor(iconTintColor);
        // The tab text uses the icon tint passed through applyAlpha with 0.5, while the indicator
        // and underline use it at full strength.
        tabStrip.setTextColor(ColorUtil.applyAlpha(0.5f, iconTintColor));
    }

    /**
     * Only headerView is null-checked; aboutFragment and titleText are used directly, so this must
     * run after initViews and after the pager has created the about fragment.
     */
    public void bindUser(User user) {
        profileUser = user;
        if (headerView != null) headerView.bindUser(profileUser, ownerId);
        aboutFragment.setUser(user);
        titleText.setText(user.getName());
        // The button is only ever shown here, never hidden, so a later call with colID 0 leaves it
        // visible.
        if (user.getColID() != 0) {
            artistButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the dialog opened from the more button when a result comes back with request code
        // 1 and result code 1.
        if ((requestCode == 1) && (resultCode == 1)) {
            if (resultDialog != null) {
                resultDialog.dismiss();
            }
        }
    }

    Dialog resultDialog;

    @Override
    public void onBackPressed() {
        // With exactly one back-stack entry the activity finishes instead of popping, so that last
        // fragment is not left with an empty screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.bt_more:
                // More needs a network connection and a loaded profile. On your own profile (owner
                // id equals the session uid) it does nothing. Otherwise it opens the user's menu.
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(this, R.string.prompt_no_network_play);
                    return;
                }
                if (profileUser == null) {
                    return;
                }
                String uid = UserSession.getInstance().getUserCopy().getUid();
                // Your own profile gets no menu: the owner id from the intent is compared with the
                // session user's uid.
                if (ownerId.equals(uid)) {
                    return;
                }
                // Another user's menu: QR code and transfer coins; onActivityResult closes it.
                resultDialog = CommonDialogs.showOtherProfileDialog(this, profileUser, false, null);
                break;
            case R.id.bt_artist:
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(this, R.string.prompt_no_network_play);
                    return;
                }
                break;
        }
    }

    /**
     * Two tabs. getPageTitle wraps the position with a modulo (position 3 gives the about title).
     * getItem returns the playlist for position 0 and the about fragment for any other position.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {

        public ProfilePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabTitleResIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitleResIds[position % tabTitleResIds.length]);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? getPlaylistFragment() : getAboutFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may hand back a fragment that the FragmentManager restored, without calling
            // getItem. Capturing it here keeps the fields pointing at the fragments actually
            // shown.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                playlistFragment = (UserPlaylistFragment) item;
            } else {
                aboutFragment = (AboutFragment) item;
            }
            return item;
        }
    }

    private UserPlaylistFragment getPlaylistFragment() {
        if (playlistFragment == null) {
            // Created lazily and only once per activity; ownerId tells the fragment whose
            // playlists to load.
            playlistFragment = UserPlaylistFragment.newInstance(ownerId);
        }
        return playlistFragment;
    }

    private AboutFragment getAboutFragment() {
        if (aboutFragment == null) {
            // Created lazily; bindUser later passes the user to it through setUser.
            aboutFragment = AboutFragment.newInstance("OTHER_PROFILE");
        }
        return aboutFragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops initViews from running after the activity is
        // destroyed if it closes within the 100 ms delay.
        if (handler != null && initRunnable != null) {
            handler.removeCallbacks(initRunnable);
        }
    }
}
