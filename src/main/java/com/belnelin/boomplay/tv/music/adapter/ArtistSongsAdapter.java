/*
 * Binds an artist's songs into a focusable list where each row shows an index, a title and the
 * artist name, and a click on a row drives playback. Focus turns both texts blue, shows the focus
 * background and scales the row to 1.1. Unfocus restores white text and normal size. A click does
 * one of three things: it opens the player screen if that song is already playing, shows an
 * availability toast for a pre-order song, or queues every non-pre-order song in the adapter and
 * starts at the clicked one. The playableMusics field is scratch space that each such click
 * rebuilds.
 */
package com.belnelin.boomplay.tv.music.adapter;

import android.app.Activity;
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
import com.belnelin.boomplay.tv.music.MusicPlayerActivity;
import com.belnelin.boomplay.tv.music.helper.PlayerState;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ArtistSongsAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Music> {

    /**
     * Cleared and refilled on every play click, so it never carries songs over from an earlier
     * click. It only ever holds songs that are not pre-order.
     */
    private List<Music> playableMusics = new ArrayList<>();

    public ArtistSongsAdapter(Context context) {
        super(context);
    }

    /**
     * Scaling by 1.1 turns a 600 px wide row into a 660 px one. On Lollipop and later,
     * translationZ keeps the row drawn above its neighbours. Older versions get only the scale,
     * followed by a relayout and redraw of the parent.
     */
    @Override
    protected void onItemFocused(View itemView, int pos) {
        TextView tvFocus = itemView.findViewById(R.id.tv_focus);
        TextView item_play_list_title = itemView.findViewById(R.id.item_play_list_title);
        ImageView focusBg = itemView.findViewById(R.id.focus_bg);
        focusBg.setVisibility(View.VISIBLE);
        item_play_list_title.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_0395ed));
        tvFocus.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_0395ed));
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

    /**
     * Undoes every change made on focus: both texts go back to white, the focus background is
     * hidden, the scale returns to 1 and, on Lollipop and later, the elevation returns to 0.
     */
    @Override
    protected void onItemUnfocused(View itemView, int pos) {
        TextView tvFocus = itemView.findViewById(R.id.tv_focus);
        TextView item_play_list_title = itemView.findViewById(R.id.item_play_list_title);
        ImageView focusBg = itemView.findViewById(R.id.focus_bg);
        tvFocus.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        item_play_list_title.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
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
        SongHolder h = (SongHolder) holder;
        final Music music = items.get(position);
        h.focusTitleView.setText(music.getLocalIndex());
        h.titleView.setText(music.getName());
        h.contentView.setText(music.getArtist());
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The currently playing id is compared with this song's id. An empty or null id
                // never matches, so it always falls through to the pre-order check.
                String mid = PlayerState.getPlayingMusicId();
                if (!TextUtils.isEmpty(mid) && mid.equals(music.getMusicID())) {
                    // Opening the player here leaves the current playback running instead of
                    // restarting the song. The adapter's context must be an Activity for this cast
                    // to succeed.
                    MusicPlayerActivity.start((Activity) context);
                } else {
                    // Pre-order songs are never queued. The toast shows the song's availability
                    // time, formatted by the song from the available_time string.
                    if (music.isPreOrderMusic(music)) {
                        CommonDialogs.showToast(context, music.formatTime(context.getString(R.string.available_time)));
                    } else {
                        // For example, if the items are A (pre-order), B and C and C is clicked,
                        // playableMusics becomes B, C and the start index is 1. The clicked song
                        // passed the same filter, so indexOf finds it in the list.
                        playableMusics.clear();
                        for (Music m : items) {
                            if (!m.isPreOrderMusic(m)) {
                                playableMusics.add(m);
                            }
                        }
                        // Only the playable songs are queued, starting at the tapped one.
                        PlaybackManager.getInstance().playList(MusicFile.newMusicFiles(playableMusics),
                                playableMusics.indexOf(music), 6, null);
                    }
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View v) {
        return new SongHolder(v);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_artist_songs_layout;
    }

    /**
     * Holds the index, title and artist text views of a row. The index view is the tv_focus view
     * whose colour the focus methods change.
     */
    private class SongHolder extends RecyclerView.ViewHolder {
        TextView focusTitleView;
        TextView titleView;
        TextView contentView;

        SongHolder(View v) {
            super(v);
            focusTitleView = v.findViewById(R.id.tv_focus);
            titleView = v.findViewById(R.id.item_play_list_title);
            contentView = v.findViewById(R.id.item_play_list_content);
        }
    }
}
