/*
 * Binds collection rows (Col) with name, cover, favourite and listener counts, and opens
 * DetailColActivity with the collection's IDs, type and public status on tap. The source string
 * given at construction fixes which extras appear for every row: an owner line for
 * playlist_download, a private label for entries with public status 5 under playlist_my_create,
 * and a colour tint for Profile_playlist_detail. setTintColor changes the colour the tint branch
 * applies on later binds.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.OtherProfileActivity;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.List;

public class PlaylistAdapter2 extends CountLimitAdapter<Col> implements View.OnClickListener {

    /**
     * The constructor casts the context, so this adapter must be built with an Activity; the Glide
     * request and the click intent both use it.
     */
    private Activity activity;

    /**
     * Never changes after construction, so all rows of one adapter take the same branches in
     * convert, which is why the tint branch has nothing to undo on recycled rows.
     */
    private String source;
    private int tintColor;

    public PlaylistAdapter2(Context context, int layoutResId, List<Col> data, String source) {
        super(context, layoutResId, data);
        this.activity = (Activity) context;
        // White until setTintColor is called.
        tintColor = Color.WHITE;
        this.source = source;
    }

    @Override
    public void convert(final BaseViewHolder holder, final Col col) {
        // Only under OtherProfileActivity is the divider dimmed to 10% opacity; View.setAlpha
        // needs API level 11 (Honeycomb), hence the version check.
        if (activity instanceof OtherProfileActivity)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                holder.getView(R.id.divider).setAlpha(0.1f);
            }


        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.create_form_owner_layout);
        RelativeLayout textLayout = (RelativeLayout) holder.getView(R.id.text_layout);
        TextView playlist_name = (TextView) holder.getView(R.id.playlist_name);

        TextView playlist_favourite_count = (TextView) holder.getView(R.id.playlist_favourite_count);
        TextView playlist_listeners_count = (TextView) holder.getView(R.id.playlist_listeners_count);
        ImageView playlist_favourite_img = (ImageView) holder.getView(R.id.playlist_favourite_img);
        ImageView playlist_listeners_img = (ImageView) holder.getView(R.id.playlist_listeners_img);
        ImageView moreLayout = (ImageView) holder.getView(R.id.more_layout);
        moreLayout.setOnClickListener(this);
        View divider = holder.getView(R.id.divider);
        View itemLayout = holder.getView(R.id.item_layout);
        TextView privateLayout = (TextView) holder.getView(R.id.private_layout);
        TextView downloadFromOwner = (TextView) holder.getView(R.id.download_from_owner_tx);
        // Download rows show who the playlist came from, with the owner's name put in place of
        // {$targetName}, and hide the owner layout.
        if (source.equals("playlist_download")) {
            downloadFromOwner.setVisibility(View.VISIBLE);
            String text = activity.getResources().getString(R.string.download_form_owner);
            text = MediaUtils.replaceInText("{$targetName}", col.getOwner().getName(), text);
            downloadFromOwner.setText(text);
            layout.setVisibility(View.GONE);
        } else {
            downloadFromOwner.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }

        // Runs after the check above, so for this source it decides the owner layout: public
        // status 5 hides it and shows the private label, any other value shows it.
        if (source.equals("playlist_my_create")) {
                if(col.getColPublicStatus()==5){
                    layout.setVisibility(View.GONE);
                    privateLayout.setVisibility(View.VISIBLE);
                }else {
                    layout.setVisibility(View.VISIBLE);
                    privateLayout.setVisibility(View.GONE);
                }
        }


        // Passes the public status, local ID, remote ID and type so the detail screen can locate
        // the collection.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent mIntent = new Intent(activity, DetailColActivity.class);
                    mIntent.putExtra("colPrivateStatus", col.getColPublicStatus());
                    mIntent.putExtra("localColId", col.getLocalColID());
                    mIntent.putExtra("colID", col.getColID());
                    mIntent.putExtra("colType", col.getColType());
                    activity.startActivity(mIntent);
            }
        });


        if (source.equals("Profile_playlist_detail")) {
            divider.setBackgroundColor(tintColor);
            playlist_name.setTextColor(tintColor);
            playlist_favourite_count.setTextColor(tintColor);
            playlist_listeners_count.setTextColor(tintColor);
            playlist_favourite_img.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            playlist_listeners_img.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            moreLayout.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }

        // The favourite count is shown as the raw number, while listens go through
        // MediaUtils.formatCount.
        playlist_favourite_count.setText(col.getCollectCount() + "");
        playlist_listeners_count.setText(MediaUtils.formatCount(col.getStreamCount()));
        playlist_name.setText(col.getName());
        // The cover URL is built from the small icon ID; the default icon shows while loading and
        // on failure, and DiskCacheStrategy.ALL keeps both the source and the resized image on
        // disk.
        String url = CacheManager.getInstance().getFullSourceUrl(col.getSmIconID());
        ImageView iv_cover = holder.getView(R.id.iv_cover);
        Glide.with(activity)
                .load(url).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.notification_icon_default)
                .placeholder(R.drawable.notification_icon_default)
                .into(iv_cover);
    }

    public void setTintColor(int tintColor, int black, int black1) {
        this.tintColor = tintColor;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

}
