/*
 * Binds rows of people with a verification badge, follower count, gender icon, name and a follow
 * button, and tapping a row opens OtherProfileActivity with the person's afid as "owner". Follow
 * state comes from the FollowManager held by UserSession, both when a row is bound and after a
 * toggle. The follow button is made invisible, keeping its space, on the signed-in user's own row.
 * A toggle updates the cache and that row's button in place, without notifying the adapter.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FollowManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.OtherProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.customview.RippleView;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.List;

public class PeopleListAdapter extends CountLimitAdapter<People>{

    Activity activity;
    /**
     * The context is cast to Activity, so it must be one; the activity is used for starting
     * screens and for toasts.
     */
    public PeopleListAdapter(Context context, int layoutResId, List<People> data) {
        super(context, layoutResId, data);
        this.activity = (Activity) context;
    }

    @Override
    public void convert(BaseViewHolder helper, final People people) {
        final ImageView icon = helper.getView(R.id.circle_img);
        final ImageView verifyImg = helper.getView(R.id.verify_img);
        final TextView followerCount = helper.getView(R.id.follower_count);
        final ImageView followeGender = helper.getView(R.id.follow_sex);


        CacheManager.getInstance().getFullImageUrl(people.getAvatar());
        // The whole row opens the profile; afid is turned into a string by concatenation, so a
        // numeric afid is passed as its decimal text.
        helper.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OtherProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("owner",people.getAfid()+ "");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // A null or empty vipType hides the badge but keeps its space, as do values other than
        // "P" or "O".
        if(TextUtils.isEmpty(people.getVipType())){
            verifyImg.setVisibility(View.INVISIBLE);
        }else if("P".equals(people.getVipType())){
            verifyImg.setVisibility(View.VISIBLE);
            verifyImg.setImageResource(R.drawable.personal_icon);
        }else if("O".equals(people.getVipType())){
            verifyImg.setVisibility(View.VISIBLE);
            verifyImg.setImageResource(R.drawable.organization_icon);
        }else{
            verifyImg.setVisibility(View.INVISIBLE);
        }




        final RippleView rippleView = helper.getView(R.id.rl_rx_rippleview);
        TextView mFollowBTN = helper.getView(R.id.rl_text);

        int gender_icon;
        // Only the exact value "F" selects the girl icon; null or any other value selects the boy
        // icon.
        if(people.getSex() != null && people.getSex().equals("F")) {
            gender_icon = R.drawable.girl_icon;
        }else {
            gender_icon = R.drawable.boy_icon;
        }
        // Both views are null-checked, so layouts that lack a follower count or gender view still
        // bind.
        if (followerCount != null) {
            followerCount.setText(MediaUtils.formatCount(people.getFollowerCount()));
        }
        if(followeGender != null) {
            followeGender.setBackgroundResource(gender_icon);
        }

        TextView name_text = (TextView) helper.getView(R.id.owner_name);
        name_text.setText(Html.fromHtml(people.getName()));

        // The initial button state is read from the follow cache at bind time; isFollowing returns
        // false when there is no user or no cache.
        if(isFollowing(people)){
            mFollowBTN.setText(R.string.discover_following);
            rippleView.setBackgroundResource(R.drawable.shape_bt_select);
        }else{
            mFollowBTN.setText(R.string.profile_follow);
            rippleView.setBackgroundResource(R.drawable.shape_bt_selected);
        }
        // Compares the afid text with the uid of the session's user copy; a match hides the button
        // with INVISIBLE, so the row layout does not shift.
        if(String.valueOf(people.getAfid()).equals(UserSession.getInstance().getUserCopy().getUid())){
            rippleView.setVisibility(View.INVISIBLE);
        }else{
            rippleView.setVisibility(View.VISIBLE);
        }

        rippleView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Checks run in order: network first, then login, then uid and cache, and each
                // failure stops the toggle before the cache changes.
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToast(activity,
                            activity.getString(R.string.prompt_no_network_play));
                    return;
                }

                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show(activity, null);
                    return;
                }

                String fromUid = UserSession.getInstance().getUid();
                FollowManager followCache = UserSession.getInstance().getFollowerCache();
                if (TextUtils.isEmpty(fromUid) || followCache == null) {
                    return;
                }
                // After toggling, the state is read back from the cache rather than assumed, so
                // the label always matches what the cache now holds.
                followCache.toggleFollow(""+people.getAfid());
                if (followCache.isFollowing(""+people.getAfid())) {
                    mFollowBTN.setText(R.string.profile_following);
                    rippleView.setBackgroundResource(R.drawable.shape_bt_select);
                    GradientDrawable drawable = (GradientDrawable) rippleView.getBackground();
                } else {
                    mFollowBTN.setText(R.string.profile_follow);
                    rippleView.setBackgroundResource(R.drawable.shape_bt_selected);
                    GradientDrawable drawable = (GradientDrawable) rippleView.getBackground();
                }
            }
        });
 }


    /**
     * Returns false unless a current uid exists and a follow cache is available; otherwise the
     * answer comes from the cache for the afid text.
     */
    private boolean isFollowing(People people) {
        boolean isFollowing = false;
        if (!TextUtils.isEmpty(UserSession.getInstance().getCurrentUid())) {
            FollowManager followCache = UserSession.getInstance().getFollowerCache();
            if (followCache != null) {
                isFollowing = followCache.isFollowing(""+people.getAfid());
            }
        }
        return isFollowing;
    }

}
