/*
 * Lists an album's songs as numbered rows with title and artist. Focus turns the number and title
 * to the focus colour, and they return to white when focus leaves. A click on a pre-order song
 * shows its availability time. Any other click queues every playable song from the list, starting
 * at the tapped one, and then opens the music player screen. There is no check for a song that is
 * already playing, so every click on a playable song sends a new queue to PlaybackManager.
 */
package com.belnelin.boomplay.tv.library.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.music.MusicPlayerActivity;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LibraryAlbumsAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Music> {

    /**
     * Scratch list shared by all click handlers; it is cleared before each rebuild, so it holds
     * only the queue from the latest click.
     */
    private List<Music> musicList = new ArrayList<>();

    public LibraryAlbumsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemFocused(View view, int position) {
        TextView index = view.findViewById(R.id.item_index);
        TextView title = view.findViewById(R.id.title);
        TextView name = view.findViewById(R.id.name);
        // Only the number and title change colour; the artist name keeps its colour.
        index.setTextColor(ContextCompat.getColor(context, R.color.color_007AFF));
        title.setTextColor(ContextCompat.getColor(context,R.color.color_007AFF));
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        TextView index = view.findViewById(R.id.item_index);
        TextView title = view.findViewById(R.id.title);
        TextView name = view.findViewById(R.id.name);
        // Both views go back to white, undoing onItemFocused.
        index.setTextColor(ContextCompat.getColor(context, R.color.white));
        title.setTextColor(ContextCompat.getColor(context,R.color.white));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        LibraryAlbumViewHolder viewHolder = (LibraryAlbumViewHolder) holder;
        Music song = items.get(position);
        // Numbering starts at 1, so position 4 shows 5.
        viewHolder.index.setText(position + 1 + "");
        viewHolder.title.setText(song.getName());
        // getBeArtist() is dereferenced directly, so each song needs an artist object here.
        viewHolder.name.setText(song.getBeArtist().getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (song.isPreOrderMusic(song)) {
                    CommonDialogs.showToast(context, song.formatTime(context.getString(R.string.available_time)));
                    return;
                }
                // For items [A (pre-order), B, C] with B tapped, musicList becomes [B, C] and
                // playback starts at index 0.
                musicList.clear();
                for (Music temp : items) {
                    if (!temp.isPreOrderMusic(temp)) {
                        musicList.add(temp);
                    }
                }

                // The queue holds only the playable songs and starts at the tapped one.
                List<MusicFile> musicFiles = MusicFile.newMusicFiles(musicList);
                PlaybackManager.getInstance().playList(musicFiles, musicList.indexOf(song), 6, null);
                // The player screen opens after the queue is handed over; the cast needs context
                // to be an Activity.
                MusicPlayerActivity.start((Activity)context);
            }
        });

    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View view) {
        return new LibraryAlbumViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_lib_albums;
    }

    private class LibraryAlbumViewHolder extends RecyclerView.ViewHolder {

        private final TextView index;
        private final TextView title;
        private final TextView name;

        LibraryAlbumViewHolder(View itemView) {
            super(itemView);
            index = itemView.findViewById(R.id.item_index);
            title = itemView.findViewById(R.id.title);
            name = itemView.findViewById(R.id.name);

        }
    }

}
