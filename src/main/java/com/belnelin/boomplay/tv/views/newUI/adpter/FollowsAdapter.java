/*
 * Binds each People item to a follow row, showing the name with a sex icon on its right, a
 * formatted follower count, a verification badge chosen by VIP type and an avatar loaded through
 * Glide from CacheManager's full image URL. Tapping the row opens OtherProfileActivity with the
 * person's id in the "owner" extra. The constructor's context is kept for starting that activity
 * and for scoping the Glide load, while drawables are read through the inherited mContext.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.OtherProfileActivity;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.List;

public class FollowsAdapter extends CountLimitAdapter<People> {

    /**
     * Kept for launching the profile screen and for Glide; the base adapter gets the same context
     * through super.
     */
    Context context;
    public FollowsAdapter(Context context,  List<People> list) {
        super(context, R.layout.item_follows,list);
        this.context=context;


    }

    @Override
    public void convert(BaseViewHolder holder, People item) {


        // Views are looked up on every bind because rows are recycled, so each branch below sets
        // state explicitly instead of relying on defaults.
        ImageView imgcircle = holder.getView(R.id.circle_img);
        TextView followerCount= holder.getView(R.id.follower_count);
        TextView follow_name= holder.getView(R.id.follow_name);
        follow_name.setText(item.getName());
        ImageView verifyIcon= holder.getView(R.id.verify_image);

        Drawable drawable=null;
        // "F" picks the girl icon and "M" the boy icon; any other value, including null, leaves
        // drawable null so the name shows no icon.
        if("F".equals(item.getSex())){
            drawable= mContext.getResources().getDrawable(R.drawable.girl_icon);

        }else if("M".equals(item.getSex())){
            drawable= mContext.getResources().getDrawable(R.drawable.boy_icon);
        }

        // getView returns null when the row layout has no view with this id, so the count is only
        // set when the layout provides it.
        if (followerCount!=null)
            followerCount.setText(MediaUtils.formatCount(item.getFollowerCount()));


        // A null or empty VIP type hides the badge, "P" shows the personal badge, "O" the
        // organization badge, and any other value hides it, so a recycled row never keeps a
        // previous person's badge.
        if (TextUtils.isEmpty(item.getVipType())){
            verifyIcon.setVisibility(View.GONE);
        }else {
            if ("P".equals(item.getVipType())){
                verifyIcon.setVisibility(View.VISIBLE);
                verifyIcon.setImageResource(R.drawable.personal_icon);

            }else if ("O".equals(item.getVipType())){
                verifyIcon.setVisibility(View.VISIBLE);
                verifyIcon.setImageResource(R.drawable.organization_icon);
            }else {
                verifyIcon.setVisibility(View.GONE);
            }
        }

        if (drawable!=null) {

            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size; the else branch clears an icon left over from a recycled row.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            follow_name.setCompoundDrawables(null,null, drawable, null);
        } else {
            follow_name.setCompoundDrawables(null,null,null,null);
        }


        holder.getView(R.id.follows_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherProfileActivity.class);
                Bundle bundle = new Bundle();
                // Concatenating with "" yields the id's string form, so a null id is sent as the
                // text "null".
                bundle.putString("owner",""+item.getAfid());
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });

        // The default head image shows until the avatar loads, or in its place if loading fails.
        Glide.with(context).load(CacheManager.getInstance().getFullImageUrl(item.getAvatar()))
                .placeholder(R.drawable.default_user_head).into(imgcircle);
    }
}
