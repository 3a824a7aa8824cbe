/*
 * Holds the views of one created-playlist row in the edit-playlist list: cover, name, favourite
 * and listener counts with their icons, a divider, and the image bound from more_layout as
 * editSelectImg. The fields are package-private so the matching _ViewBinding class can assign and
 * clear them.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;

public class EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditFavouritesCreateList extends RecyclerView.ViewHolder {

    @BindView(R.id.item_layout)
    RelativeLayout itemLayout;
    @BindView(R.id.more_layout)
    ImageView editSelectImg;
    @BindView(R.id.iv_cover)
    ImageView cover;
    @BindView(R.id.playlist_name)
    TextView name;
    @BindView(R.id.playlist_favourite_count)
    TextView favouriteCounts;
    @BindView(R.id.playlist_listeners_count)
    TextView listenerCounts;
    @BindView(R.id.playlist_favourite_img)
    ImageView favouriteImg;
    @BindView(R.id.playlist_listeners_img)
    ImageView listenerImg;
    @BindView(R.id.divider)
    View divider;

    protected EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditFavouritesCreateList() {
        super(null);
    }
}
