/*
 * Binds the player's queue rows: track name, artist with fallbacks, a delete button and a row tap
 * that restarts playback there. Each item is looked up in LocalMediaManager by music ID, and a
 * stored record, when present, is shown instead. With highlighting on, every row except
 * selectedPosition is recolored white and keyword-title grey. The selected row, and all rows when
 * highlighting is off, keep the layout's own colors. Delete taps report the row position to the
 * listener.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;

import java.util.List;

public class PlaylistMusicAdapter extends CountLimitAdapter<MusicFile> {
    ObjectListener listener;
    boolean noHighlight;
     /**
      * Adapter position of the row left in layout colors; it is 0 until setSelectedPosition runs.
      */
     private int selectedPosition;
    public PlaylistMusicAdapter(Context content, List<MusicFile> data, ObjectListener listener, boolean noHighlight) {
        super(content, R.layout.newui_item_musicplayer_playlist, data);
        this.listener = listener;
        this.noHighlight = noHighlight;
    }

    private void bindItem(BaseViewHolder helper, final int position, MusicFile item) {
        TextView name = helper.getView(R.id.name);
        TextView singer = helper.getView(R.id.singer);
        ImageView del = helper.getView(R.id.del);
        TextView divider = helper.getView(R.id.divider_tx);
        name.setText(item.getName());
        // Artist falls back from the linked artist's name to the plain artist string, then to the
        // unknown label.
        if (item.getBeArtist() != null && item.getBeArtist().getName() != null) {
            helper.setText(R.id.singer, item.getBeArtist().getName());
        } else if (!TextUtils.isEmpty(item.getArtist())) {
            helper.setText(R.id.singer, item.getArtist());
        } else {
            helper.setText(R.id.singer, mContext.getString(R.string.unknown));
        }

        // Colors are set only for unselected rows while highlighting is on. Other rows get the
        // layout's colors back, even on a recycled view.
        applyLayoutColor(name);
        applyLayoutColor(singer);
        applyLayoutColor(divider);
        // Runs after the restores above, so only non-selected rows end up recolored while
        // highlighting is on.
        if(position != selectedPosition&&!noHighlight){
            name .setTextColor(mContext.getResources().getColor(R.color.white));
            singer.setTextColor(mContext.getResources().getColor(R.color.search_keywords_title));
            divider.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at this bind, not the item.
                    listener.onResult(position);
                }
            }
        });
        helper.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Playlist playlist = PlaybackManager.getInstance().getPlaylist();
                // Without an active playlist a tap does nothing; otherwise its type and collection
                // ID carry into the new playback.
                if (playlist == null) return;


                MusicFile musicFile = getData().get(position);


                ColDetail colDetail = null;
                if (!TextUtils.isEmpty(playlist.getColID())) {
                    colDetail = new ColDetail();
                    colDetail.setColID(playlist.getColID());
                }

                // Plays the whole adapter list from the tapped item, passing the bound position as
                // well.
                PlaybackManager.getInstance().playTracksAt(getData(), musicFile, playlist.getPlayListType(),
                        colDetail, position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicFile item) {
        if (item == null)
            return;
        // The holder's current adapter position is used, since convert receives only the item.
        MusicFile musicFile = LocalMediaManager.getInstance().getMusicFile(item.getMusicID());
        if (musicFile != null) {
            bindItem(helper, helper.getAdapterPosition(), musicFile);
        } else {
            bindItem(helper, helper.getAdapterPosition(), item);
        }
    }
    /**
     * The first call on a view stores its layout colors in a tag keyed by R.id.name, and later
     * calls restore them. A row recolored at position 3 and later rebound at selected position 0
     * therefore returns to its layout colors.
     */
    private static void applyLayoutColor(TextView view) {
        Object layoutColors = view.getTag(R.id.name);
        if (layoutColors instanceof ColorStateList) {
            view.setTextColor((ColorStateList) layoutColors);
        } else {
            view.setTag(R.id.name, view.getTextColors());
        }
    }

    /**
     * Only stores the position; rows change color only when they are bound again.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }
}
