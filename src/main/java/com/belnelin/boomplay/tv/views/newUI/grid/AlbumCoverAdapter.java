/*
 * Shows media folders as a grid of cover tiles, preceded by fixed action tiles whose number
 * depends on coverType. For "changeCoverPhotoType_myProfileInfo", a single camera tile sits at
 * position 0 and folders start at position 1. For any other type, a camera tile and a
 * network-picture tile take positions 0 and 1, and folders start at 2. getItemCount and
 * onBindViewHolder apply the same offset. Clicks report the raw position, so a listener must
 * subtract that offset to reach a folder.
 */
package com.belnelin.boomplay.tv.views.newUI.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base.Media;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base.MediaFolder;

import java.util.List;

public class AlbumCoverAdapter extends RecyclerView.Adapter<AlbumCoverAdapter.AlbumViewHolder> {

    private List<MediaFolder> covers;
    private AlbumItemClickListener clickListener;
    /**
     * Compared with equals in both bind and count, so it must not be null.
     */
    private String coverType;

    public AlbumCoverAdapter(List<MediaFolder> covers, Context context, String coverType) {
        this.covers = covers;
        this.coverType = coverType;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_change_cover_album_layout, viewGroup, false);
        return new AlbumViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final value captured at bind time, not read on click, and it
                    // counts the leading fixed tiles.
                    clickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        Context mContext = holder.albumPreview.getContext();
        if (coverType.equals("changeCoverPhotoType_myProfileInfo")) {
            if (position == 0) {
                // Every branch sets the textBackground visibility, so a recycled holder never
                // keeps the caption state of the tile it showed before.
                holder.textBackground.setVisibility(View.GONE);
                Glide.with(mContext)
                        .asBitmap()
                        .load(R.drawable.icon_change_cover_camera)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.albumPreview);
            } else {
                // For example, position 3 in profile mode shows covers.get(2).
                Media cover = covers.get((position - 1)).getCover();
                Glide.with(mContext)
                        .asBitmap()
                        .load(cover.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(holder.albumPreview);
                holder.textBackground.setVisibility(View.VISIBLE);
                holder.albumName.setText(covers.get(position - 1).getName());
                // The count is converted to a string before setText, and only profile mode fills
                // it in.
                holder.albumCount.setText(covers.get(position - 1).getCount() + "");
                // The tag holds the folder's index in covers, without the tile offset.
                holder.albumName.setTag(position - 1);
            }

        } else {
            if (position == 0) {
                holder.textBackground.setVisibility(View.GONE);
                Glide.with(mContext)
                        .asBitmap()
                        .load(R.drawable.icon_change_cover_camera)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.albumPreview);
            } else if (position == 1) {
                // This second fixed tile exists only outside profile mode.
                holder.textBackground.setVisibility(View.GONE);
                Glide.with(mContext)
                        .asBitmap()
                        .load(R.drawable.icon_change_cover_networt_pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.albumPreview);
            } else {
                // For example, with three folders the count is 5, and position 4 shows
                // covers.get(2).
                Media cover = covers.get((position - 2)).getCover();
                Glide.with(mContext)
                        .asBitmap()
                        .load(cover.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(holder.albumPreview);
                holder.textBackground.setVisibility(View.VISIBLE);
                holder.albumName.setText(covers.get(position - 2).getName());
                holder.albumName.setTag(position - 2);
            }
        }

    }

    /**
     * Views are looked up once per holder with findViewById and reused on every bind.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView albumPreview;
        TextView albumName;
        TextView albumCount;
        RelativeLayout textBackground;

        AlbumViewHolder(View itemView) {
            super(itemView);
            albumPreview = (ImageView) itemView.findViewById(R.id.album_preview);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            textBackground = (RelativeLayout) itemView.findViewById(R.id.tx_bg_layout);
            albumCount = (TextView) itemView.findViewById(R.id.album_count);
        }

    }

    public void setClickListener(AlbumItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {

        // Must match the offsets in onBindViewHolder: one extra tile in profile mode and two
        // otherwise. An empty list still shows the fixed tiles.
        if (coverType.equals("changeCoverPhotoType_myProfileInfo")) {
            return covers.size() + 1;
        } else {
            return covers.size() + 2;
        }

    }

    public interface AlbumItemClickListener {
        void onItemClick(View view, int position);
    }
}
