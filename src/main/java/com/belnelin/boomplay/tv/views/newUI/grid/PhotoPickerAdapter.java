/*
 * Shows a grid of media thumbnails, one per list entry, and reports clicks with the row's current
 * layout position. Each thumbnail loads through Glide from the entry's URI when it has one, and
 * otherwise from its file path as a bitmap. updatePhotos swaps in a new list and redraws every
 * row.
 */
package com.belnelin.boomplay.tv.views.newUI.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base.Media;

import java.util.ArrayList;

public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.PhotoViewHolder> {

    /**
     * Held by reference, and replaced by updatePhotos.
     */
    private ArrayList<Media> photos;
    private PhotoItemClickListener clickListener;
    private Context context;

    public PhotoPickerAdapter(ArrayList<Media> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_change_cover_photos_layout, viewGroup, false);
        return new PhotoViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {

        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time, so it matches the row's current place.
                    clickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }

        Media media = photos.get(position);

        // A non-null URI takes precedence over the path.
        if (media.getUri() != null) {
            Glide.with(context)
                    .load(media.getUri())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.photoPreview);
        } else {
            if (media.isVideo()) {
                Glide.with(context)
                        .asBitmap()
                        .load(media.getPath())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.photoPreview);
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(media.getPath())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.photoPreview);
            }
        }
        // The tag records which entry this holder shows. It is rewritten on each bind, so it stays
        // correct when holders are recycled.
        holder.photoPath.setTag(position);
    }


    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoPreview;
        TextView photoPath;


        PhotoViewHolder(View itemView) {
            super(itemView);
            photoPreview = (ImageView) itemView.findViewById(R.id.photo_preview);
            photoPath = (TextView)itemView.findViewById(R.id.photo_path);

        }

    }

    public void setClickListener(PhotoItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public interface PhotoItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The new list is assigned without copying, and notifyDataSetChanged rebinds all rows. A null
     * list would make getItemCount throw.
     */
    public void updatePhotos(ArrayList<Media> newPhotos) {
        photos = newPhotos;
        notifyDataSetChanged();
    }
}
