/*
 * Lists playlists in a dialog with an extra first row for creating a new playlist, so row n shows
 * playlist n − 1. Binding draws a fixed icon and label for row 0. The other rows load each
 * playlist's cover through Glide, using a URL obtained from CacheManager. Clicks report the row's
 * layout position, which includes the extra row, so position 0 means the new-playlist row and
 * position n means playlist n − 1.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;

import java.util.List;

public class DialogAddToPlaylistRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference and not copied; its size drives getItemCount, so it must not be null.
     */
    private List<Col> playlists;
    private PlaylistItemClickListener clickListener;
    private Context context;

    public DialogAddToPlaylistRecycleAdapter(Context context, List<Col> playlists) {
        this.context = context;
        this.playlists = playlists;
    }

    private void bindPlaylistItem(ViewHolderAddToPlaylistDialog holder, int position) {
        if (position == 0) {
            Log.e(DialogAddToPlaylistRecycleAdapter.class.getName(),"bindAddToPlaylist: ");
            // Cancels any Glide load still pending for a recycled holder, so a late playlist cover
            // cannot replace the new-playlist icon.
            Glide.with(context).clear(holder.img);
            Drawable drawable = context.getResources().getDrawable(R.drawable.newui_icon_newplaylist);
            holder.img.setImageDrawable(drawable);
            holder.name.setText(R.string.new_playlist);
        } else {
            // For example, position 3 shows playlists.get(2).
            holder.name.setText(playlists.get(position -1).getName());
            Col item = playlists.get(position - 1);
            final String pictureUrl = CacheManager.getInstance().getFullSourceUrl(item.getSmIconID());
              // If the image fails to load, the bottom_icon drawable is shown instead.
              // DiskCacheStrategy.ALL keeps both the source and the transformed image in the disk
              // cache.
              Glide.with(context)
                      .load(pictureUrl)
                      .centerCrop()
                      .diskCacheStrategy(DiskCacheStrategy.ALL)
                      .error(R.drawable.bottom_icon)
                      .into(holder.img);
        }
    }

    public void setClickListener(PlaylistItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Returns one more than the list size to make room for the new-playlist row, so an empty
        // list still yields one row.
        return playlists.size() + 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderAddToPlaylistDialog){
                bindPlaylistItem((ViewHolderAddToPlaylistDialog) holder,position);
        }
        if(clickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(holder.itemView,holder.getLayoutPosition());

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderAddToPlaylistDialog(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_add_playlist, parent,false));
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolderAddToPlaylistDialog extends RecyclerView.ViewHolder{

        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.item_layout)
        RelativeLayout itemLayout;
        @BindView(R.id.imgBg)
        View imgBg;
        public ViewHolderAddToPlaylistDialog( View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface PlaylistItemClickListener {
        void onItemClick(View view, int position);
    }
}
