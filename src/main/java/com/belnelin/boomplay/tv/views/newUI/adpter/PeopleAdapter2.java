/*
 * Fills each row with one person's badge, gender icon, name, verified description and a follow
 * button. Follow state is read from the session's FollowManager, keyed by the person's afid as a
 * string, and the same key is used to read and to toggle it. Tapping the row opens
 * OtherProfileActivity with that afid under "owner". Tapping the button checks the network first,
 * then login, then toggles the follow and redraws the button from the cache's state after the
 * toggle. The button is hidden on the current user's own row.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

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

import com.chad.library.adapter.base.BaseViewHolder;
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

import java.util.List;

public class PeopleAdapter2 extends CountLimitAdapter<People> {
    Activity activity;

    public PeopleAdapter2(Context context, int resource, List<People> datas) {
        super(context, resource, datas);
        // The cast means the Context passed in must be an Activity, or construction throws
        // ClassCastException.
        activity = (Activity) context;
        LayoutInflater.from(context);
    }

    /**
     * Returns false when there is no current uid or no follower cache, so a logged-out user sees
     * every row as not followed. The afid is joined with "" to make the same string key that the
     * click handler toggles.
     */
    private boolean isFollowed(People people) {
        if (!TextUtils.isEmpty(UserSession.getInstance().getCurrentUid())) {
            FollowManager followerCache = UserSession.getInstance().getFollowerCache();
            if (followerCache != null) {
                return followerCache.isFollowing(people.getAfid() + "");
            }
        }
        return false;
    }

    @Override
    public void convert(BaseViewHolder helper, People people) {
        ImageView head = helper.getView(R.id.circle_img);
        ImageView verifyImg = helper.getView(R.id.verify_img);
        TextView headDesc = helper.getView(R.id.verify_desc);
        String imageUrl = CacheManager.getInstance().getFullImageUrl(people.getAvatar());
        ImageView genderIcon = helper.getView(R.id.follow_sex);
        // The listener is set again on every bind so that a recycled row opens the profile of the
        // person it shows now, not the earlier one.
        helper.getView(R.id.recomment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OtherProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("owner", people.getAfid() + "");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // Only "P" and "O" pick a badge. Any other type hides it.
        if (!TextUtils.isEmpty(people.getVipType())) {
            if ("P".equals(people.getVipType())) {
                verifyImg.setVisibility(View.VISIBLE);
                verifyImg.setImageResource(R.drawable.personal_icon);
            } else if ("O".equals(people.getVipType())) {
                verifyImg.setVisibility(View.VISIBLE);
                verifyImg.setImageResource(R.drawable.organization_icon);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
                // between rows with and without a badge.
                verifyImg.setVisibility(View.INVISIBLE);
            }
        } else {
            verifyImg.setVisibility(View.INVISIBLE);
        }
        RippleView aRl_rippleview = helper.getView(R.id.rl_rx_rippleview);
        TextView aRl_text = helper.getView(R.id.rl_text);


        // The boy icon is the default: any sex other than exactly "F", including null, gets it.
        int usericon = R.drawable.boy_icon;
        if (people.getSex() != null && people.getSex().equals("F")) {
            usericon = R.drawable.girl_icon;
        }

        if (!TextUtils.isEmpty(people.getVerifiedInfo())) {
            headDesc.setText(people.getVerifiedInfo());
        } else {
            // The description is cleared explicitly so a recycled row does not keep the previous
            // person's verified text.
            headDesc.setText("");
        }
        if (genderIcon != null) {
            genderIcon.setBackgroundResource(usericon);
        }


        TextView follow_name = helper.getView(R.id.owner_name);
        // The name goes through Html.fromHtml, so entities and simple tags in it are rendered
        // rather than shown as raw text.
        follow_name.setText(Html.fromHtml(people.getName()));

        // A followed person gets the shape_bt_select background and anyone else gets
        // shape_bt_selected; the click handler below uses the same pairing.
        if (isFollowed(people)) {
            aRl_text.setText(R.string.discover_following);
            aRl_rippleview.setBackgroundResource(R.drawable.shape_bt_select);
        } else {
            aRl_text.setText(R.string.profile_follow);
            aRl_rippleview.setBackgroundResource(R.drawable.shape_bt_selected);
        }

        // The afid is turned into a string and compared with the uid of the session's user copy;
        // on a match the button becomes INVISIBLE, so the row keeps its shape but cannot be tapped
        // to follow yourself.
        if (String.valueOf(people.getAfid()).equals(UserSession.getInstance().getUserCopy().getUid())) {
            aRl_rippleview.setVisibility(View.INVISIBLE);
        } else {
            aRl_rippleview.setVisibility(View.VISIBLE);
        }

        aRl_rippleview.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // The network is checked before login, so a user who is both offline and logged
                // out gets the no-network toast, not the login prompt.
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
                    return;
                }
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show(activity, null);
                    return;
                }
                // If the uid is empty or there is no follower cache, the tap ends here silently,
                // even after the login check has passed.
                String uid = UserSession.getInstance().getUid();
                FollowManager followerCache = UserSession.getInstance().getFollowerCache();
                if (!TextUtils.isEmpty(uid) && followerCache != null) {
                    // The state is read back after the toggle instead of being flipped locally, so
                    // the label and background always match what the cache holds.
                    followerCache.toggleFollow(people.getAfid() + "");
                    if (followerCache.isFollowing(people.getAfid() + "")) {
                        aRl_text.setText(R.string.profile_following);
                        aRl_rippleview.setBackgroundResource(R.drawable.shape_bt_select);
                    } else {
                        aRl_text.setText(R.string.profile_follow);
                        aRl_rippleview.setBackgroundResource(R.drawable.shape_bt_selected);
                    }
                }
            }
        });

    }
}
