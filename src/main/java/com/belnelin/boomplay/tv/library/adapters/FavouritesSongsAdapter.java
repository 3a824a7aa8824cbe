/*
 * Lists favourite songs as numbered rows and starts playback from the tapped row. A click on the
 * song that PlayerState reports as playing only opens the player. A click on a pre-order song
 * shows its availability time in a toast. Any other click replaces the playback queue with the
 * list's playable songs, starting at the tapped one. Focus toggles only a shadow, with no scaling.
 */
package com.belnelin.boomplay.tv.library.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.music.MusicPlayerActivity;
import com.belnelin.boomplay.tv.music.helper.PlayerState;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FavouritesSongsAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Music> {

    /**
     * Scratch list shared by all rows, cleared and refilled on each click with the entries that
     * are not pre-order.
     */
    private List<Music> musicList = new ArrayList<>();

    public FavouritesSongsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemFocused(View view, int position) {
        ImageView imageShadow = view.findViewById(R.id.focus_bg);
        imageShadow.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        ImageView imageShadow = view.findViewById(R.id.focus_bg);
        imageShadow.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        FavouritesSongViewHolder songViewHolder = (FavouritesSongViewHolder) holder;
        Music song = items.get(position);
        // Rows are numbered from 1, so position 0 shows 1.
        songViewHolder.index.setText(position + 1 + "");
        songViewHolder.title.setText(song.getName());
        songViewHolder.content.setText(song.getArtist());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playingId = PlayerState.getPlayingMusicId();
                // The tapped song is already playing: just open the player
                if (!TextUtils.isEmpty(playingId) && playingId.equals(song.getMusicID())) {
                    MusicPlayerActivity.start((Activity) context);
                } else {
                    // Pre-order songs cannot start playback: the toast shows the formatted
                    // available time and the click ends.
                    if (song.isPreOrderMusic(song)) {
                        CommonDialogs.showToast(context, song.formatTime(context.getString(R.string.available_time)));
                        return;
                    }
                    // Rebuilding at click time picks up the current items; with items [A, B
                    // (pre-order), C] and C tapped, the queue is [A, C] and the start index is 1.
                    musicList.clear();
                    for (Music temp : items) {
                        if (!temp.isPreOrderMusic(temp)) {
                            musicList.add(temp);
                        }
                    }

                    // The queue holds only the playable songs and starts at the tapped one.
                    List<MusicFile> musicFiles = MusicFile.newMusicFiles(musicList);
                    // The tapped song passed the pre-order check and is the same object as its
                    // entry in items, so indexOf finds it in musicList; this path does not open
                    // the player screen.
                    PlaybackManager.getInstance().playList(musicFiles, musicList.indexOf(song), 6, null);
                }
            }
        });
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View view) {
        return new FavouritesSongViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_favourites_songs;
    }

    private class FavouritesSongViewHolder extends RecyclerView.ViewHolder {

        TextView index;
        TextView title;
        TextView content;

        FavouritesSongViewHolder(View itemView) {
            super(itemView);
            // The row number is shown in the tv_focus view.
            index = itemView.findViewById(R.id.tv_focus);
            title = itemView.findViewById(R.id.item_play_list_title);
            content = itemView.findViewById(R.id.item_play_list_content);

        }
    }

}
