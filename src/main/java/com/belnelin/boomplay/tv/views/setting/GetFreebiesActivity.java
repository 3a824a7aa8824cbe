/*
 * Shows four reward entry points and a back button. It loads a rewarded ad through the AdManager
 * singleton on creation and releases it in onDestroy. The watch-ads text puts a number into the
 * {$targetNumber} placeholder of a singular or plural string. For a logged-in user with a non-zero
 * getLoginType, that number comes from getLoginType; otherwise it is CacheManager's
 * getLayoutVersion. onResume repeats only the logged-in, non-zero case. Clicks open GiftActivity
 * or InviteActivity for result code 1, open MyCouponsListActivity without a result, or show the
 * ad.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.home.InviteActivity;
import com.belnelin.boomplay.tv.views.newUI.MyCouponsListActivity;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

public class GetFreebiesActivity extends TransBaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    AlwaysMarqueeTextView tvTitle;
    @BindView(R.id.btn_back)
    ImageButton btn_back;
    @BindView(R.id.daily_lucky)
    Button daily_lucky;
    @BindView(R.id.watch_ads)
    Button watch_ads;
    @BindView(R.id.win_free_coin)
    Button win_free_coin;
    @BindView(R.id.invite_friend)
    Button invite_friend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_freebies);
        // Must follow setContentView, since every bound field is looked up in the inflated layout.
        ButterKnife.bind(this);
        // The ad requested here is the one the watch_ads click later asks AdManager to show.
        AdManager.getInstance().loadRewardedAd(this, "ca-app-pub-0000000000000000/0000000000", "reward-freebie");
        setupAds();

        tvTitle.setText(R.string.get_freebies);

        /*
            set the watch ad button text
         */
        int bannerCoinCount = CacheManager.getInstance().getLayoutVersion();
        if (UserSession.getInstance().isLoggedIn()) {
            int type = UserSession.getInstance().getLoginType();
            if ( type !=  0 ){
                // The plural string is used only when the number is above 1. For example, 3 picks
                // watch_ads_to_get_coins and puts 3 in the placeholder, while 1 or less picks the
                // singular.
                if ( type > 1 ){
                    watch_ads.setText(MediaUtils.replaceInText("{$targetNumber}", ""+ type, getResources().getString(R.string.watch_ads_to_get_coins)));
                } else {
                    watch_ads.setText(MediaUtils.replaceInText("{$targetNumber}", ""+ type, getResources().getString(R.string.watch_ads_to_get_coin)));
                }
            } else {
                // Reached when logged in with type 0; it applies the same singular or plural rule,
                // using the cached layout version as the number.
                if ( bannerCoinCount > 1){
                    watch_ads.setText(MediaUtils.replaceInText("{$targetNumber}", ""+ bannerCoinCount, getResources().getString(R.string.watch_ads_to_get_coins)));
                } else {
                    watch_ads.setText(MediaUtils.replaceInText("{$targetNumber}", ""+ bannerCoinCount, getResources().getString(R.string.watch_ads_to_get_coin)));
                }
            }
        } else {
            // Logged-out users always get the cached layout version as the number.
            if ( bannerCoinCount > 1){
                watch_ads.setText(MediaUtils.replaceInText("{$targetNumber}", ""+ bannerCoinCount, getResources().getString(R.string.watch_ads_to_get_coins)));
            } else {
                watch_ads.setText(MediaUtils.replaceInText("{$targetNumber}", ""+ bannerCoinCount, getResources().getString(R.string.watch_ads_to_get_coin)));
            }
        }
        daily_lucky.setOnClickListener(this);
        watch_ads.setOnClickListener(this);
        win_free_coin.setOnClickListener(this);
        invite_friend.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    public void setupAds(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.daily_lucky:
                // Both child screens use request code 1. This class does not override
                // onActivityResult, so the text is refreshed on return only by onResume.
                startActivityForResult(new Intent(this, GiftActivity.class), 1);
                break;
            case R.id.watch_ads:
                AdManager.getInstance().showRewardedAd();
                break;
            case R.id.win_free_coin:
                startActivity(new Intent(this, MyCouponsListActivity.class));
                break;
            case R.id.invite_friend:
                startActivityForResult(new Intent(this, InviteActivity.class), 1);
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // When not logged in or when the type is 0, the text set in onCreate stays.
        if (UserSession.getInstance().isLoggedIn()) {
            int type = UserSession.getInstance().getLoginType();
            if ( type !=  0 ){
                if ( type > 1 ){
                    watch_ads.setText(MediaUtils.replaceInText("{$targetNumber}", ""+ type, getResources().getString(R.string.watch_ads_to_get_coins)));
                } else {
                    watch_ads.setText(MediaUtils.replaceInText("{$targetNumber}", ""+ type, getResources().getString(R.string.watch_ads_to_get_coin)));
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what AdManager holds for this activity.
        AdManager.getInstance().destroy(this);
    }
}
