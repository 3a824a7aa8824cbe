/*
 * Shows the tracks of the current playback queue as a focusable list, and a click on a row jumps
 * playback to that track. Each bind reads the selected index from PlaybackManager's playlist, then
 * highlights the selected row with a colour and a visible icon. A click restyles the clicked row
 * at once and asks RecyclerView to refresh the previously selected row. It then hands the whole
 * item list and the clicked position to PlaybackManager.playTracksAt.
 */
package com.belnelin.boomplay.tv.music.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class PlaylistAdapter extends CustomRecyclerView.BaseRecyclerAdapter<MusicFile> {
    public PlaylistAdapter(Context context) {
        super(context);
    }

    /**
     * Only the focus background and the size change on focus. Text colour is left to onBindItem
     * and the click handler, which tie it to the playlist selection.
     */
    @Override
    protected void onItemFocused(View itemView, int pos) {
        ImageView focusBg = itemView.findViewById(R.id.focus_bg);
        focusBg.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.1f);
            viewProp.scaleY(1.1f);
            viewProp.translationZ(1.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.1f);
            viewProp.scaleY(1.1f);
            viewProp.start();
            ViewGroup parent = (ViewGroup) itemView.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    @Override
    protected void onItemUnfocused(View itemView, int pos) {
        ImageView focusBg = itemView.findViewById(R.id.focus_bg);
        focusBg.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.0f);
            viewProp.scaleY(1.0f);
            viewProp.translationZ(0.0f);
            viewProp.start();
        } else {
            ViewPropertyAnimatorCompat viewProp = ViewCompat.animate(itemView);
            viewProp.scaleX(1.0f);
            viewProp.scaleY(1.0f);
            viewProp.start();
            ViewGroup parent = (ViewGroup) itemView.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        final PlaylistHolder h = (PlaylistHolder) holder;
        final MusicFile musicFile = items.get(position);
        h.nameView.setText(musicFile.getName());

        // With a selected index of 3, only the row bound at position 3 gets the highlight colour
        // and visible icon. Every other row gets the plain colour and a GONE icon, which also
        // clears any highlight left on a recycled view.
        if (PlaybackManager.getInstance().getPlaylist().getSelected() == position) {
            h.nameView.setTextColor(context.getResources().getColor(R.color.color_0c9cf3));
            h.imageView.setVisibility(View.VISIBLE);
        } else {
            h.nameView.setTextColor(context.getResources().getColor(R.color.color_f1f1f1));
            h.imageView.setVisibility(View.GONE);
        }

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Playlist playlist = PlaybackManager.getInstance().getPlaylist();
                int old = playlist.getSelected();
                // Clicking the row that is already selected only restyles its own text and
                // notifies no other row. The track is still passed to playTracksAt below.
                if (old == position) {
                    h.nameView.setTextColor(context.getResources().getColor(R.color.color_0C9CF3));
                } else {
                    // Marks the old row as changed, with a payload, so RecyclerView rebinds it.
                    // RecyclerView applies this on a later layout pass after this handler returns,
                    // and the rebound row's look is read from getSelected at that time.
                    notifyItemChanged(old, "1");
                    h.nameView.setTextColor(context.getResources().getColor(R.color.color_0C9CF3));
                    h.imageView.setVisibility(View.VISIBLE);
                }

				// A ColDetail carrying only the playlist's colID is passed when a colID is set.
				// When the colID is empty or null, null is passed instead.
				ColDetail colDetail = null;
				if (!TextUtils.isEmpty(playlist.getColID())) {
					colDetail = new ColDetail();
					colDetail.setColID(playlist.getColID());
				}
				// The full adapter list, the clicked file, its position and the current playlist
				// type are handed over in one call.
				PlaybackManager.getInstance().playTracksAt(items, musicFile, playlist.getPlayListType(),
						colDetail, position);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View v) {
        return new PlaylistHolder(v);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_music_playlist_layout;
    }

    /**
     * Keeps the playing-indicator image and the track name view, whose colour and visibility
     * follow the selected index.
     */
    private class PlaylistHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;

        PlaylistHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.im);
            nameView = v.findViewById(R.id.music_name);
        }
    }
}
