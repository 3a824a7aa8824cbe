/*
 * Binds people into rows showing name, user ID, follower count, VIP icon, sex icon and a follow
 * button, using drawable resources directly rather than injected drawables. Each row opens the
 * person's profile when tapped. The follow button checks network, login and the session's follower
 * cache, toggles the follow through that cache and repaints itself in place. Follow state on each
 * bind comes from the same cache, so a toggle also shows on later binds.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class PeopleAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<People> {

    /**
     * Cast from the constructor's context, so a non-Activity context throws ClassCastException.
     */
    Activity activity;

    public PeopleAdapter(Context context, int layoutResId, List<People> data) {
        super(layoutResId, data);
        this.activity=(Activity)context;
        LayoutInflater.from(context);
    }

    /**
     * False when there is no current user ID or no follower cache; otherwise the cache decides,
     * keyed by the afid as a string.
     */
    private boolean isFollowing(People people) {
        if(!TextUtils.isEmpty(UserSession.getInstance().getCurrentUid())){

            FollowManager fm = UserSession.getInstance().getFollowerCache();
            if(fm!=null){
                return fm.isFollowing(""+people.getAfid());
            }

        }
        return false;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, People people) {

        ImageView circle_img = (ImageView) baseViewHolder.getView(R.id.circle_img);

        ImageView iconVerify = (ImageView) baseViewHolder.getView(R.id.verify_img);

        TextView follower_count = (TextView) baseViewHolder.getView(R.id.follower_count);

        TextView user_id = (TextView) baseViewHolder.getView(R.id.user_id);

        ImageView follow_sex = (ImageView) baseViewHolder.getView(R.id.follow_sex);
        // A new listener on each bind captures this bind's person, so recycled rows open the right
        // profile.
        baseViewHolder.getView(R.id.recomment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OtherProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("owner", "" + people.getAfid());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        // Only "P" and "O" set an icon. Any other value hides it.
        if (TextUtils.isEmpty(people.getVipType())) {
            iconVerify.setVisibility(View.INVISIBLE);
        } else {
            if ("P".equals(people.getVipType())) {
                iconVerify.setVisibility(View.VISIBLE);
                iconVerify.setImageResource(R.drawable.personal_icon);
            } else if ("O".equals(people.getVipType())) {
                iconVerify.setVisibility(View.VISIBLE);
                iconVerify.setImageResource(R.drawable.organization_icon);
            } else {
                iconVerify.setVisibility(View.INVISIBLE);
            }
        }

        user_id.setText("Boom ID: " + people.getAfid());
        RippleView rippleView = (RippleView) baseViewHolder.getView(R.id.rl_rx_rippleview);

        // The tag holds the afid and is compared again in the own-entry check below.
        rippleView.setTag(people.getAfid());
        TextView rl_text = (TextView) baseViewHolder.getView(R.id.rl_text);

        TextView owner_name = (TextView) baseViewHolder.getView(R.id.owner_name);

        // Html.fromHtml renders markup in the name rather than showing it literally.
        owner_name.setText(Html.fromHtml(people.getName()));

        int sexIcon;
        // Only "F" picks the girl icon; "M", null and every other value get the boy icon.
        if("F".equals(people.getSex())){
            sexIcon = R.drawable.girl_icon;
        }else if("M".equals(people.getSex())){
            sexIcon = R.drawable.boy_icon;
        }else {
            sexIcon = R.drawable.boy_icon;
        }
        if(follow_sex!=null){
            follow_sex.setBackgroundResource(sexIcon);
        }
        if(follower_count!=null){
            follower_count.setText(MediaUtils.formatCount(people.getFollowerCount()));
        }

        String imageUrl = CacheManager.getInstance().getFullImageUrl(people.getAvatar());

        // Following rows get shape_bt_select and other rows get shape_bt_selected; the click
        // handler below uses the same mapping.
        if (isFollowing(people)) {
            rl_text.setText(R.string.discover_following);
            rippleView.setBackgroundResource(R.drawable.shape_bt_select);
            rippleView.getBackground();
        } else {
            rl_text.setText(R.string.profile_follow);
            rippleView.setBackgroundResource(R.drawable.shape_bt_selected);
            rippleView.getBackground();
        }

        String remoteUid =String.valueOf(people.getAfid());
        // If the session's user ID is null, equals returns false and the button stays visible.
        String myId = UserSession.getInstance().getUserCopy().getUid();
        // The follow button is hidden on the current user's own entry
        if (remoteUid.equals(myId) && rippleView.getTag().equals(people.getAfid())) {
            rippleView.setVisibility(View.INVISIBLE);
        } else {
            rippleView.setVisibility(View.VISIBLE);
        }

        // The listener captures this bind's person, label and button, so a click repaints only
        // this row without a rebind.
        rippleView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {

                // Each failed check ends the click with nothing toggled. No network shows a toast,
                // no login shows the login prompt, and a missing user ID or cache returns
                // silently.
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
                    return;
                }

                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show(activity, null);
                    return;
                }
                String uid = UserSession.getInstance().getUid();
                FollowManager fm = UserSession.getInstance().getFollowerCache();
                if (TextUtils.isEmpty(uid) || fm == null) {
                    return;
                }
                // Toggle, then read back, so the button shows what the cache holds after the call.
                fm.toggleFollow("" + people.getAfid());

                boolean following = fm.isFollowing("" + people.getAfid());
                if (following) {
                    rl_text.setText(R.string.profile_following);
                    rippleView.setBackgroundResource(R.drawable.shape_bt_select);
                    rippleView.getBackground();
                } else {
                    rl_text.setText(R.string.profile_follow);
                    rippleView.setBackgroundResource(R.drawable.shape_bt_selected);
                    rippleView.getBackground();
                }

            }
        });
    }
}
