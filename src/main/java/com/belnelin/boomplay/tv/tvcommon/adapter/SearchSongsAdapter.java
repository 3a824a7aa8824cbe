/*
 * Binds search-result songs into a focusable TV list and starts playback when one is clicked. Each
 * row shows the song name as its title. Its subtitle is the artist, or failing that the album
 * name, with HTML entities rendered through Html.fromHtml. A click on a pre-order song only shows
 * when it becomes available. Any other click builds a queue of every non-pre-order song in the
 * current items, finds the clicked song's position in that queue and hands both to DetailHelper,
 * then notifies the item click listener.
 */
package com.belnelin.boomplay.tv.tvcommon.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.tvcommon.helper.DetailHelper;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchSongsAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Music> {
    /**
     * Scratch list that is cleared and refilled on every click; it holds the playable songs from
     * which the playback queue is built.
     */
    private List<Music> songs = new ArrayList<>();

    public SearchSongsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemFocused(View itemView, int pos) {
        // The focus background is shown on focus and set INVISIBLE rather than GONE on unfocus, so
        // the row keeps its layout size.
        itemView.findViewById(R.id.focus_bg).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onItemUnfocused(View itemView, int pos) {
        itemView.findViewById(R.id.focus_bg).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        SongViewHolder viewHolder = (SongViewHolder) holder;
        Music item = items.get(position);
        // A null artist falls back to the album name and then to an empty string, so a recycled
        // row never keeps the previous song's text.
        if (item.getArtist() != null) {
            viewHolder.contentView.setText(Html.fromHtml(item.getArtist(), Html.FROM_HTML_MODE_LEGACY));
        } else if (item.getBeAlbum() != null && item.getBeAlbum().getName() != null) {
            viewHolder.contentView.setText(Html.fromHtml(item.getBeAlbum().getName(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            viewHolder.contentView.setText("");
        }
        if (item.getName() == null) {
            viewHolder.titleView.setText("");
        } else {
            viewHolder.titleView.setText(Html.fromHtml(item.getName(), Html.FROM_HTML_MODE_LEGACY));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pre-order songs cannot be played yet, so the click stops after the toast and
                // neither playback nor the listener runs.
                if (item.isPreOrderMusic(item)) {
                    CommonDialogs.showToast(context, item.formatTime(context.getString(R.string.available_time)));
                    return;
                }
                // For example, with items [A, P, B] where P is a pre-order song, clicking B gives
                // songs [A, B], and the loop below finds B at index 1.
                songs.clear();
                for (Music music : items) {
                    if (!music.isPreOrderMusic(music)) {
                        songs.add(music);
                    }
                }
                List<MusicFile> files = MusicFile.newMusicFiles(songs);
                // The position comes from matching music IDs in the converted list; if no file
                // matches, index ends equal to the list size.
                int index = 0;
                for (Music music : files) {
                    if (item.getMusicID().equals(music.getMusicID())) {
                        break;
                    }
                    index++;
                }
                DetailHelper.unescapeAndPlay(files, index);
                // The listener runs only when one was set, after playback has been handed to
                // DetailHelper.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, item);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View itemView) {
        return new SongViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_search_songs_layout;
    }

    private class SongViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;

        SongViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_play_list_title);
            contentView = itemView.findViewById(R.id.item_play_list_content);
        }
    }
}
