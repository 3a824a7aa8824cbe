/*
 * Binds a mixed list of collections and people into one row layout that holds two ViewStubs; each
 * bind inflates and shows the stub that fits the item and hides the other. Collections of the ad
 * type become hosts for one shared ad view, and other collections show cover, name, play count and
 * owner. Collection rows and the follow button route taps through this adapter's onClick, which
 * reads the clicked view's tags. People rows show avatar, VIP icon, sex background and a follow
 * button whose state comes from the session's follower cache and is toggled in place on click.
 * setDrawables should run before binding, since every image and background it supplies stays null
 * until then.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FollowManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.OtherProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.customview.RippleView;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Ower;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;

import java.util.List;

public class MixedAdapter extends CountLimitAdapter<Object> implements View.OnClickListener {
    /**
     * Cast from the constructor's context, so the adapter must be created with an Activity or the
     * cast throws ClassCastException.
     */
    private Activity activity;
    /**
     * This and the drawables below are injected by setDrawables and shared by every row.
     */
    private Drawable defaultAvatar;
    private Drawable defaultCover;
    private Drawable maleBackground;
    private Drawable femaleBackground;
    private Drawable followingBackground;
    private Drawable followBackground;
    private Drawable personalVipIcon;
    private Drawable organizationVipIcon;
    /**
     * Single ad view, moved into whichever ad row binds last; null until setAdView runs.
     */
    private AdView adView;


    public MixedAdapter(Context context, int layoutResId, List<Object> data) {
        super(context, layoutResId, data);
        this.activity=(Activity)context;
    }

    /**
     * Returns false when there is no current user ID or no follower cache; otherwise the cache
     * decides, keyed by the afid as a string.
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


    /**
     * convert calls this for Col items after making sure the card stub has been inflated.
     */
    public void bindCol(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, Col col) {

        // Runs on every collection bind, ad or not, with whatever adView holds.
        AdManager.getInstance().bindTitleView(activity, adView);
        FrameLayout fl_adplaceholder = (FrameLayout) baseViewHolder.getView(R.id.fl_adplaceholder);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.id_index_gallery_item_image);
        TextView playCount = (TextView) baseViewHolder.getView(R.id.play_counts);
        TextView music_name = (TextView) baseViewHolder.getView(R.id.col_name);
        TextView music_singer= (TextView) baseViewHolder.getView(R.id.col_singer_name);
        ImageView mPreOrderIcon = (ImageView) baseViewHolder.getView(R.id.pre_order_icon);

        TextView exclusionTag = (TextView) baseViewHolder.getView(R.id.txt_exclusive);
        // Only the exact value "T" shows the exclusive tag; null or any other value hides it.
        if ("T".equals(col.getExclusion())){
            exclusionTag.setVisibility(View.VISIBLE);
        }else {
            exclusionTag.setVisibility(View.GONE);
        }
        // Collections of type 8 are ad slots that host the shared ad view
        if (adView!=null&&col.getColType()==8){
            fl_adplaceholder.setVisibility(View.VISIBLE);
            music_name.setVisibility(View.GONE);
            music_singer.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);

            // The shared ad view can have only one parent, so it is pulled out of the previous
            // row's placeholder, which removeAllViews empties completely.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            fl_adplaceholder.removeAllViews();
            fl_adplaceholder.addView(adView);
            // Clearing the tag and the listener keeps a recycled row from still opening the
            // collection it showed before.
            baseViewHolder.convertView.setTag(null);
            baseViewHolder.convertView.setOnClickListener(null);

            return;
        }else {
            // Restores the views that an earlier ad bind of this recycled row hid.
            if (fl_adplaceholder != null) {
                fl_adplaceholder.setVisibility(View.GONE);
            }
            music_name.setVisibility(View.VISIBLE);
            music_singer.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }

        playCount.setText(String.valueOf(MediaUtils.formatCount(col.getStreamCount())));
        music_name.setText(col.getName());

        String imageUrl = CacheManager.getInstance().getFullSourceUrl(col.getSmIconID());
        // The pre-order badge shows only for items that are pre-order and not yet available.
        // INVISIBLE keeps its space, so the layout doesn't shift between rows.
        if ("T".equals(col.getIsPreOrder()) && "F".equals(col.getIsAvailable())) {
            mPreOrderIcon.setVisibility(View.VISIBLE);
        } else {
            mPreOrderIcon.setVisibility(View.INVISIBLE);
        }
        MusicImageLoader.loadImageWithDrawable(activity,imageView, imageUrl, defaultCover);
        // The owner name wins over the artist name. With neither, the singer line is hidden, and
        // the VISIBLE reset above undoes that on the next bind.
        Ower ower = col.getOwner();
        if (ower != null) {
            music_singer.setText(ower.getName());
        } else if (col.getArtist() != null) {
            music_singer.setText(col.getArtist().getName());
        } else {
            baseViewHolder.convertView.findViewById(R.id.col_singer_name).setVisibility(View.GONE);
        }

        // The tag carries the collection to onClick, the one listener shared by all collection
        // rows.
        baseViewHolder.convertView.setTag(col);
        baseViewHolder.convertView.setOnClickListener(this);

    }

    /**
     * The row opens the person's profile through its own listener, while the follow button goes
     * through the adapter's onClick using the tags set at the end of this method.
     */
    public void bindPeople(final com.chad.library.adapter.base.BaseViewHolder baseViewHolder, final People people) {
        ImageView circle_img = (ImageView) baseViewHolder.getView(R.id.circle_img);
        ImageView iconVerify = (ImageView) baseViewHolder.getView(R.id.verify_img);
        TextView follower_count = (TextView) baseViewHolder.getView(R.id.follower_count);
        ImageView follow_sex = (ImageView) baseViewHolder.getView(R.id.follow_sex);

        baseViewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OtherProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("owner", "" + people.getAfid());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(people.getVipType())) {
            iconVerify.setVisibility(View.INVISIBLE);
        } else {
            // Only "P" and "O" set an icon. Any other non-empty value hides the icon.
            if ("P".equals(people.getVipType())) {
                iconVerify.setVisibility(View.VISIBLE);
                iconVerify.setImageDrawable(personalVipIcon);
            } else if ("O".equals(people.getVipType())) {
                iconVerify.setVisibility(View.VISIBLE);
                iconVerify.setImageDrawable(organizationVipIcon);
            } else {
                iconVerify.setVisibility(View.INVISIBLE);
            }
        }


        RippleView rippleView = (RippleView) baseViewHolder.getView(R.id.rl_rx_rippleview);
        TextView rl_text = (TextView) baseViewHolder.getView(R.id.rl_text);
        // Only "F" picks the female background; null, "M" or any other value gets the male one.
        if(people.getSex()!=null&&people.getSex().equals("F")){
            if(follow_sex!=null){
                follow_sex.setBackgroundDrawable(femaleBackground);
            }
        }else{
            if(follow_sex!=null){
                follow_sex.setBackgroundDrawable(maleBackground);
            }
        }
        if (follower_count != null) {
            follower_count.setText(MediaUtils.formatCount(people.getFollowerCount()));
        }


        // Avatar URLs come from getFullImageUrl, not the source-URL method used for collection
        // covers.
        String imageUrl = CacheManager.getInstance().getFullImageUrl(people.getAvatar());

        // getAvatarPlaceholder returns the injected default avatar for any image view passed in.
        MusicImageLoader.loadRoundedImageWithDrawable(activity,circle_img, imageUrl, getAvatarPlaceholder(circle_img));

        TextView owner_name = (TextView) baseViewHolder.getView(R.id.owner_name);
        owner_name.setText(Html.fromHtml(people.getName()));
        // The button is set from the cached follow state on each bind, so a recycled row never
        // keeps another person's state.
        if (isFollowing(people)) {
            rl_text.setText(R.string.discover_following);
            rippleView.setBackgroundDrawable(followingBackground);
        } else {
            rl_text.setText(R.string.profile_follow);
            rippleView.setBackgroundDrawable(followBackground);
        }

        // Hides the follow button on the signed-in user's own entry. A null user ID never equals
        // the afid string, so in that case the button stays visible.
        if (String.valueOf(people.getAfid()).equals(UserSession.getInstance().getUserCopy().getUid())) {
            rippleView.setVisibility(View.INVISIBLE);
        } else {
            rippleView.setVisibility(View.VISIBLE);
        }
        // onClick needs the person plus the label and button. The plain tag holds the person and
        // keyed tags hold the two views, so the click can update them without searching the row.
        rippleView.setTag(people);
        rippleView.setTag(R.id.rl_text, rl_text);
        rippleView.setTag(R.id.rl_rx_rippleview,rippleView);
        rippleView.setOnClickListener(this);
    }



    public Drawable getAvatarPlaceholder( ImageView imageView) {
        return defaultAvatar;
    }

    /**
     * Only stores the view. Rows that are already bound pick it up when they next bind.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    /**
     * Stores the shared drawables used by both bind methods. Call it before rows bind, since the
     * fields stay null until then.
     */
    public void setDrawables(Drawable defaultCover, Drawable defaultAvatar, GradientDrawable roundDrawable, Drawable followingBackground, Drawable followBackground, Drawable femaleBackground, Drawable maleBackground, Drawable personalVipIcon, Drawable organizationVipIcon) {

        this.defaultCover = defaultCover;
        this.defaultAvatar = defaultAvatar;
        this.followingBackground = followingBackground;
        this.followBackground = followBackground;
        this.femaleBackground = femaleBackground;
        this.maleBackground = maleBackground;
        this.personalVipIcon = personalVipIcon;
        this.organizationVipIcon = organizationVipIcon;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {

        // Both stubs are looked up on every bind so one can be shown and the other hidden.
        ViewStub card_view_viewstub = (ViewStub) baseViewHolder.getView(R.id.card_view_viewstub);
        ViewStub recommend_viewstub = (ViewStub) baseViewHolder.getView(R.id.recommend_viewstub);
        // Items that are neither Col nor People bind nothing and leave the row as it was.
        if (o instanceof Col) {
            View card_item_layout = baseViewHolder.getView(R.id.card_item_layout);
            // A ViewStub can be inflated only once. A missing card layout means this row hasn't
            // inflated it yet, while a recycled row that already did skips inflation.
            if (card_item_layout == null){
                card_view_viewstub.inflate();
            }
            // After inflation, setVisibility on a ViewStub applies to the layout it inflated.
            card_view_viewstub.setVisibility(View.VISIBLE);

            // Hiding the other stub clears what a previous People bind left in this recycled row.
            recommend_viewstub.setVisibility(View.GONE);
            bindCol(baseViewHolder, (Col) o);
        } else if (o instanceof People) {
            View recomment_layout = baseViewHolder.getView(R.id.recomment_layout);
            if (recomment_layout == null){
                recommend_viewstub.inflate();
            }
            recommend_viewstub.setVisibility(View.VISIBLE);
            card_view_viewstub.setVisibility(View.GONE);
            bindPeople(baseViewHolder, (People) o);
        }

    }

    @Override
    public void onClick(View v) {
        // Ad rows have a null tag and are ignored here.
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        if (tag instanceof Col) {
            Col col = (Col) tag;
            // Singer collections do nothing on tap. Other types open the detail screen with the ID
            // and type, as the row click in the collection-only adapter does.
            if (col.getColType() != Col.COL_TYPE_SINGER) {
                Intent intent = new Intent(activity, DetailColActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("colID", col.getColID());
                bundle.putInt("colType", col.getColType());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else if (tag instanceof People) {
            People people = (People) tag;

            // Checks run in order: network first, with a toast; then login, with the login prompt;
            // then user ID and follower cache, returning silently if either is missing.
            if (!DeviceInfo.isNetworkAvailable()) {
                CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
                return;
            }

            if (!UserSession.getInstance().isLoggedIn()) {
                LoginPrompt.show(activity,null);
                return;
            }
            String uid = UserSession.getInstance().getUid();
            FollowManager fm = UserSession.getInstance().getFollowerCache();
            if(TextUtils.isEmpty(uid)||fm==null){
                return;
            }
            // Toggle the follow state, then refresh the button from the new state
            fm.toggleFollow(""+people.getAfid());

            // Reading the state back from the cache after the toggle makes the button show what
            // the cache now holds, rather than assuming the flip took effect.
            boolean following=fm.isFollowing(""+people.getAfid());

            // The keyed tags set in bindPeople supply the clicked row's own label and button.
            TextView rl_text = (TextView)v.getTag(R.id.rl_text);
            RippleView rippleView = (RippleView)v.getTag(R.id.rl_rx_rippleview);
            if(following){
                rl_text.setText(R.string.profile_following);
                rippleView.setBackgroundDrawable(followingBackground);
                GradientDrawable drawable = (GradientDrawable)rippleView.getBackground();
            } else {
                rl_text.setText(R.string.profile_follow);
                rippleView.setBackgroundDrawable(followBackground);
                GradientDrawable drawable = (GradientDrawable)rippleView.getBackground();
            }

        }
    }
}
