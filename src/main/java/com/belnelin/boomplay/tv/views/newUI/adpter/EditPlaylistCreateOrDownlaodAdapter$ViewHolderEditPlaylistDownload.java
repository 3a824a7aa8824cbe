/*
 * Holds the views of one downloaded-playlist row in the edit-playlist list: layout, selection
 * image, cover, name and the text showing where the download came from. The matching _ViewBinding
 * class fills these package-private fields.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;

public class EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditPlaylistDownload extends RecyclerView.ViewHolder {

    @BindView(R.id.item_layout)
    RelativeLayout itemLayout;
    @BindView(R.id.edit_select_img)
    ImageView editSelectImg;
    @BindView(R.id.iv_cover)
    ImageView cover;
    @BindView(R.id.playlist_name)
    TextView name;
    @BindView(R.id.download_from_owner_tx)
    TextView downloadFromOwnerTx;

    protected EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditPlaylistDownload() {
        super(null);
    }
}
