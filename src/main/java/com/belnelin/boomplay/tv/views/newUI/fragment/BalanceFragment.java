/*
 * Shows the user's account panel, with phone, membership grade, premium plan, and coin and coupon
 * counts read from UserSession, plus rows that open the matching activities. Views come from two
 * places: ButterKnife fills the icon fields and initViews finds the text views and row layouts.
 * Both run in onCreateView, so refreshBalance and applyTheme must run only after it. onResume
 * calls updatePhoneInfo and refreshBalance, so the panel reflects values changed while another
 * activity was in front. Each clickable row sends its clicks to onClick, which picks the activity
 * by view ID.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.BoomClubActivity;
import com.belnelin.boomplay.tv.views.PesapalRechargeActivity;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.RemainTimeManager;
import com.belnelin.boomplay.tv.views.home.BindPhoneActivity;
import com.belnelin.boomplay.tv.views.home.PremiumActivity;
import com.belnelin.boomplay.tv.views.newUI.MyCouponsListActivity;
import com.belnelin.boomplay.tv.views.newUI.TransactionRecordActivity;
import com.belnelin.boomplay.tv.views.newmodel.User;

import org.json.JSONArray;
import org.json.JSONException;

public class BalanceFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.img_premium)
    ImageView img_premium;
    @BindView(R.id.img_my_coins)
    ImageView img_my_coins;
    @BindView(R.id.img_my_coupons)
    ImageView img_my_coupons;
    @BindView(R.id.img_member_ship)
    ImageView img_member_ship;
    @BindView(R.id.arr_premium)
    ImageView arr_premium;
    @BindView(R.id.arr_record)
    ImageView arr_record;
    @BindView(R.id.arr_my_coins)
    ImageView arr_my_coins;
    @BindView(R.id.arr_my_coupons)
    ImageView arr_my_coupons;
    @BindView(R.id.arr_member_ship)
    ImageView arr_member_ship;
    /**
     * Inflated in onCreateView; every lookup in initViews searches within it.
     */
    private View rootView;
    private Dialog dialog;

    private View balanceLayout;
    private TextView coinCountText;
    private TextView couponCountText;
    private TextView pointsText;
    private TextView premiumLevelText;
    private TextView coinText;
    private TextView couponText;
    private TextView boomClubText;
    private TextView subscribeText;
    private ImageView profileImg1;
    private ImageView profileImg2;
    private TextView phoneText;
    private TextView recordText;
    private ImageButton setBindButton;

    private View phoneBindLayout;
    private View levelLayout;
    private View premiumLayout;
    private View coinLayout;
    private View coinRecordLayout;
    private View couponLayout;

    /**
     * Does nothing when no phone is stored, so the bind row keeps its layout state.
     */
    private void updatePhoneInfo() {

        if (!TextUtils.isEmpty(UserSession.getInstance().getUserCopy().getPhone())) {
            setBindButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(UserSession.getInstance().getUserCopy().getPhoneCountrycode())) {
                phoneText.setText(UserSession.getInstance().getUserCopy().getPhone());
            } else {
                // The stored code may already carry its "+".
                String code = UserSession.getInstance().getUserCopy().getPhoneCountrycode();
                // For example, code "44" with phone "123" shows "+44 123", and code "+44" shows
                // the same text.
                phoneText.setText((code.startsWith("+") ? "" : "+") + code + " " + UserSession.getInstance().getUserCopy().getPhone());
            }
            // A disabled view does not fire its click listener, so once a phone is shown the bind
            // row stops opening BindPhoneActivity.
            phoneBindLayout.setEnabled(false);
        }
    }

    private void updatePremiumLevel() {
        RemainTimeManager manager = UserSession.getInstance().getUserDirectory();
        // If any piece is missing, the "none" text is shown instead of a plan.
        if (manager == null || !UserSession.getInstance().isUserDirectoryReady() || manager.getRemainTimesJson() == null) {
            premiumLevelText.setText(R.string.none);
            return;
        }
        try {
            JSONArray subtypeArray = manager.getRemainTimesJson().getJSONArray("subTypes");
            // Only the last subtype counts; for example, [1, 3] shows the monthly title. An empty
            // array makes get(-1) throw JSONException, which is caught below and leaves the text
            // as it was.
            int type = (Integer) subtypeArray.get(subtypeArray.length() - 1);
            // Values outside 1 to 4 leave the previous text in place.
            switch (type) {
                case 1:
                    premiumLevelText.setText(R.string.premium_daily_title);
                    break;
                case 2:
                    premiumLevelText.setText(R.string.premium_weekly_title);
                    break;
                case 3:
                    premiumLevelText.setText(R.string.premium_monthly_title);
                    break;
                case 4:
                    premiumLevelText.setText(R.string.premium_annually_title);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateGradeLabel() {
        // Grades 0 to 4 map to bronze through diamond; any other value keeps the previous label.
        int grade = UserSession.getInstance().getUserCopy().getGrade();
        if (grade == 0) {
            pointsText.setText(R.string.level_bronze);
        } else if (grade == 1) {
            pointsText.setText(R.string.level_silver);
        } else if (grade == 2) {
            pointsText.setText(R.string.level_gold);
        } else if (grade == 3) {
            pointsText.setText(R.string.level_platinum);
        } else if (grade == 4) {
            pointsText.setText(R.string.level_diamond);
        }
    }

    /**
     * Must run after rootView is inflated. The six rows register this fragment as their listener,
     * so their clicks reach onClick.
     */
    private void initViews() {
        balanceLayout = rootView.findViewById(R.id.balance_layout);
        coinCountText = (TextView) rootView.findViewById(R.id.tv_coin_count);
        couponCountText = (TextView) rootView.findViewById(R.id.coupon_text_count);
        pointsText = (TextView) rootView.findViewById(R.id.my_profile_points);
        premiumLevelText = (TextView) rootView.findViewById(R.id.premium_level);
        coinText = (TextView) rootView.findViewById(R.id.tv_coin);
        couponText = (TextView) rootView.findViewById(R.id.tv_coupon);
        boomClubText = (TextView) rootView.findViewById(R.id.tv_boom_club);
        subscribeText = (TextView) rootView.findViewById(R.id.tv_subscribe);
        phoneText = (TextView) rootView.findViewById(R.id.my_profile_phone);
        recordText = (TextView) rootView.findViewById(R.id.my_profile_record);
        setBindButton = (ImageButton) rootView.findViewById(R.id.my_profile_setbind1);
        profileImg1 = (ImageView) rootView.findViewById(R.id.my_profile_img1);
        profileImg2 = (ImageView) rootView.findViewById(R.id.my_profile_img2);

        phoneBindLayout = rootView.findViewById(R.id.my_profile_phone_bind);
        phoneBindLayout.setOnClickListener(this);
        levelLayout = rootView.findViewById(R.id.my_profile_level);
        levelLayout.setOnClickListener(this);
        premiumLayout = rootView.findViewById(R.id.premium_layout);
        premiumLayout.setOnClickListener(this);
        coinLayout = rootView.findViewById(R.id.coin_layout);
        coinLayout.setOnClickListener(this);
        coinRecordLayout = rootView.findViewById(R.id.my_profile_coin_record);
        coinRecordLayout.setOnClickListener(this);
        couponLayout = rootView.findViewById(R.id.coupon_layout);
        couponLayout.setOnClickListener(this);
    }

    /**
     * Does nothing when logged out, leaving any previously shown values.
     */
    public void refreshBalance() {
        if (UserSession.getInstance().isLoggedIn()) {
            User user = UserSession.getInstance().getUserCopy();
            coinCountText.setText(user.getCoin() + "");
            couponCountText.setText(UserSession.getInstance().getUserCopy().getCoupons() + "");
            updateGradeLabel();
            updatePremiumLevel();
        }
    }

    /**
     * Touches views from both initViews and ButterKnife, so calling it before onCreateView throws
     * NullPointerException. The text colour also tints the icons with SRC_ATOP, which recolours
     * the drawn pixels while keeping the icon's transparency.
     */
    public void applyTheme(int defaultColor, int defaultTextColor, int defaultBottomPanelColor) {

        balanceLayout.setBackgroundColor(defaultBottomPanelColor);
        coinText.setTextColor(defaultTextColor);
        subscribeText.setTextColor(defaultTextColor);
        boomClubText.setTextColor(defaultTextColor);
        couponText.setTextColor(defaultTextColor);
        couponCountText.setTextColor(defaultTextColor);
        coinCountText.setTextColor(defaultTextColor);
        premiumLevelText.setTextColor(defaultTextColor);
        pointsText.setTextColor(defaultTextColor);
        phoneText.setTextColor(defaultTextColor);
        recordText.setTextColor(defaultTextColor);
        img_premium.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
        img_my_coins.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
        img_my_coupons.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
        img_member_ship.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
        arr_premium.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
        arr_record.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
        arr_my_coins.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
        arr_my_coupons.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
        arr_member_ship.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
        profileImg1.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
        profileImg2.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.my_profile_phone_bind:
                // Opens the bind screen only when no phone is stored.
                if (TextUtils.isEmpty(UserSession.getInstance().getUserCopy().getPhone())) {
                    intent = new Intent();
                    intent.setClass(getActivity(), BindPhoneActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_profile_level:
                intent = new Intent(getActivity(), BoomClubActivity.class);
                startActivity(intent);
                break;
            case R.id.premium_layout:
                intent = new Intent(getActivity(), PremiumActivity.class);
                startActivity(intent);
                break;
            case R.id.coin_layout:
                // My coins: the recharge page.
                startActivity(new Intent(getActivity(), PesapalRechargeActivity.class));
                break;
            case R.id.my_profile_coin_record:
                intent = new Intent(getActivity(), TransactionRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.coupon_layout:
                intent = new Intent(getActivity(), MyCouponsListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ButterKnife and initViews both read rootView, so it is inflated first.
        rootView = inflater.inflate(R.layout.balance_layout, null);
        ButterKnife.bind(this, rootView);

        initViews();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePhoneInfo();
        refreshBalance();
    }


}
