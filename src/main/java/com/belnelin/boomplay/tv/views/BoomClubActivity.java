/*
 * Shows the signed-in user's membership level screen: avatar, name, level icon and name, and a
 * points bar toward the level's cap. Below these sits a pager with one child fragment per level,
 * from bronze to diamond. onCreate inflates the layout, and initViews takes a copy of the user
 * from UserSession and fills the header through bindUserLevel. The pager then opens on the tab
 * that matches the user's grade. As the app bar collapses, the title bar's background alpha is
 * recomputed from the scroll offset. Clicks either go back or open the points page in
 * WebViewCommonActivity.
 */
package com.belnelin.boomplay.tv.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.fragment.BoomclubChildFragment;
import com.belnelin.boomplay.tv.views.newUI.util.ColorUtil;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;
import com.belnelin.boomplay.tv.views.newmodel.User;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonActivity;

public class BoomClubActivity extends TransBaseActivity implements View.OnClickListener {

    private TextView userNameView;
    private TextView pointsView;
    private TextView levelNameView;
    private ImageView levelIconView;
    private ProgressBar progressBar;
    private RelativeLayout titleBackLayout;
    private PagerSlidingTabStrip tabStrip;
    private int toolbarColor;
    private float toolbarAlpha;


    AppBarLayout appBarLayout;
    private User currentUser;
    /**
     * Order matters: indexes 0 to 4 line up with grades 0 to 4, the tab titles and the fragment
     * slots.
     */
    private int[] levelNameResIds = new int[]{R.string.level_bronze, R.string.level_silver,
            R.string.level_gold, R.string.level_platinum, R.string.level_diamond};

    /**
     * One fragment slot per level, filled lazily by the pager adapter.
     */
    private BoomclubChildFragment[] childFragments = new BoomclubChildFragment[levelNameResIds.length];

    /**
     * Inserts a comma between every three digits of the integer part.
     */
    private String formatPoints(String pointsBeforeFormat) {
        // A leading minus is set aside so it is not counted as a digit, and everything from the
        // first dot on is kept aside as a fraction. Only the integer digits get commas, and both
        // parts are put back afterwards.
        boolean isNegative = false;
        String negative = "-";
        if (pointsBeforeFormat.startsWith(negative)) {
            pointsBeforeFormat = pointsBeforeFormat.substring(negative.length());
            isNegative = true;
        }
        String suffix = null;
        if (pointsBeforeFormat.indexOf('.') != -1) {
            suffix = pointsBeforeFormat.substring(pointsBeforeFormat.indexOf('.'));
            pointsBeforeFormat = pointsBeforeFormat.substring(0, pointsBeforeFormat.indexOf('.'));
        }
        StringBuilder buffer = new StringBuilder(pointsBeforeFormat);
        // Reversing lets groups be counted from the ones place. For 1234567, the reversed 7654321
        // gets commas at index 3 and then 7, because each insert adds a character and the next
        // slot is 4 further on. That gives 765,432,1, which reverses to 1,234,567. Three or fewer
        // digits get no comma.
        buffer.reverse();
        for (int i = 3; i < buffer.length(); ) {
            buffer.insert(i, ',');
            i += 4;
        }
        buffer.reverse();
        if (isNegative) {
            buffer.insert(0, negative);
        }
        if (suffix != null) {
            buffer.append(suffix);
        }
        return buffer.toString();
    }

    private void bindUserLevel() {
        // The cap stays 0 for grade 4 and for any grade outside 0 to 4; grades 0 to 3 cap at 3999,
        // 119999, 1599999 and 3999999.
        int totalScore = 0;
        userNameView.setText(UserSession.getInstance().getUserCopy().getName());
        int currentGrade = UserSession.getInstance().getUserCopy().getGrade();
        if (currentGrade == 0) {
            levelNameView.setText(R.string.level_bronze);
            levelIconView.setImageResource(R.drawable.bronze_icon);
            totalScore = 3999;
        } else if (currentGrade == 1) {
            levelIconView.setImageResource(R.drawable.silver_icon);
            levelNameView.setText(R.string.level_silver);
            totalScore = 119999;
        } else if (currentGrade == 2) {
            levelIconView.setImageResource(R.drawable.gold_icon);
            levelNameView.setText(R.string.level_gold);
            totalScore = 1599999;
        } else if (currentGrade == 3) {
            levelIconView.setImageResource(R.drawable.platinum_icon);
            levelNameView.setText(R.string.level_platinum);
            totalScore = 3999999;
        } else if (currentGrade == 4) {
            levelIconView.setImageResource(R.drawable.diamond_icon);
            levelNameView.setText(R.string.level_diamond);
        }

        progressBar.setMax(totalScore);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The score is cast to int for the bar; the animated overload exists only from Android
            // N.
            progressBar.setProgress((int) currentUser.getScore(), true);
        } else {
            progressBar.setProgress((int) currentUser.getScore());
        }
        // For score text "2500" at grade 0 the label reads "2,500/3,999".
        String currentPointsText = formatPoints(currentUser.getScore() + "");
        String totalPointsText = formatPoints(totalScore + "");
        pointsView.setText(currentPointsText + "/" + totalPointsText);
        // The top grade has no cap, so the bar is hidden and the unformatted score replaces the
        // ratio text set above.
        if (currentGrade == 4) {
            progressBar.setVisibility(View.INVISIBLE);
            pointsView.setText(currentUser.getScore() + "");
        }
    }

    private void initViews() {
        titleBackLayout = (RelativeLayout) findViewById(R.id.common_title_back_layout);
        View inviteFriendView = findViewById(R.id.invitefriend_view);
        // bindUserLevel reads the score from this copy, so it must be set before bindUserLevel
        // runs below.
        currentUser = UserSession.getInstance().getUserCopy();
        ((AlwaysMarqueeTextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.boom_club));
        ImageView userAvatarView = (ImageView) findViewById(R.id.circle_img);
        String url = CacheManager.getInstance().getFullImageUrl(UserSession.getInstance().getUserCopy().getAvatar());
        MusicImageLoader.loadRoundedImage(this, userAvatarView, url, R.drawable.default_user_head_w);
        levelIconView = (ImageView) findViewById(R.id.user_level);
        ImageView goToPointView = (ImageView) findViewById(R.id.go_to_point);
        goToPointView.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.user_name);
        this.pointsView = (TextView) findViewById(R.id.point);
        levelNameView = (TextView) findViewById(R.id.user_level_tv);

        progressBar = (ProgressBar) findViewById(R.id.user_point_progress);

        findViewById(R.id.btn_back).setOnClickListener(this);
        // Needs the progress bar and text views found above, so it must come after these lookups.
        bindUserLevel();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.setTitleEnabled(false);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset > 2*appBarLayout.getHeight()) {
                    return;
                }
                if (getSupportActionBar() != null) {
                    // AppBarLayout offsets run from 0 down to negative values as it collapses, and
                    // the toolbar-minus-app-bar height is negative when the bar is taller. The
                    // ratio therefore grows from 0 toward 1. For example, offset -150, toolbar 100
                    // and app bar 400 give -150 / -300 = 0.5 alpha; min caps it at 1.
                    toolbarAlpha = Math.min(1f, (float) verticalOffset / (getSupportActionBar().getHeight() - appBarLayout.getHeight()));
                    titleBackLayout.setBackgroundColor(ColorUtil.applyAlpha(toolbarAlpha, toolbarColor));//逐渐显示
                }
            }
        });
    }

    @Override
    public void onAfterResume() {
        super.onAfterResume();
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        getInviteBackground(this);
    }
  public Drawable getInviteBackground(Context context) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getResources().getDrawable(R.drawable.invite_friends_bg_b)
        : context.getResources().getDrawable(R.drawable.invite_friends_bg_b);
  }


  @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.go_to_point:
                Intent intent = new Intent(this, WebViewCommonActivity.class);
                // The page title and address travel to the web screen as the title_key and url_key
                // extras.
                intent.putExtra("title_key", getResources().getString(R.string.points));
                intent.putExtra("url_key", "http://www.musicservice.example/points");
                startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boomclub);

        // Set before initViews registers the offset listener, so the first callback already tints
        // with this color.
        toolbarColor = Color.parseColor("#101010");
        initViews();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_pager);
        tabStrip.setIndicatorHeight(0);
        BoomClubPagerAdapter adapter = new BoomClubPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit equal to the tab count keeps all five level pages attached instead of destroying
        // off-screen ones.
        viewPager.setOffscreenPageLimit(levelNameResIds.length);
        tabStrip.setViewPager(viewPager);
        // The grade, 0 to 4, is used directly as the starting page index.
        viewPager.setCurrentItem(UserSession.getInstance().getUserCopy().getGrade());


    }

    class BoomClubPagerAdapter extends FragmentPagerAdapter {

        public BoomClubPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return levelNameResIds.length;
        }

        @Override
        public Fragment getItem(int position) {
            BoomclubChildFragment fragment = null;
            if (childFragments[position] == null) {
                // Each fragment receives its level index, matching the tab order of
                // levelNameResIds.
                childFragments[position] = BoomclubChildFragment.newInstance(position);
                fragment = childFragments[position];
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the five title ids.
            return getString(levelNameResIds[position % levelNameResIds.length]);
        }
    }
}
