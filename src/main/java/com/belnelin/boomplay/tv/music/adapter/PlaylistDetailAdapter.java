/*
 * Shows a list of tracks as focusable TV rows and turns a click on a row into playback. The base
 * adapter calls onItemFocused and onItemUnfocused as focus moves. These show or hide the focus
 * background, tint the index and title, and scale the row. A click on the track that is already
 * playing opens the player screen. A click on a pre-order track shows a toast with its
 * availability time. Any other click queues every non-pre-order track and starts at the clicked
 * one.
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

import androidx.core.content.ContextCompat;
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

public class PlaylistDetailAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Music> {

    public PlaylistDetailAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Shared by all rows and rebuilt on each click, so it holds only the queue from the latest
     * click.
     */
    private List<Music> playableMusics = new ArrayList<>();

    @Override
    protected void onItemFocused(View itemView, int position) {
        TextView tvIndex = itemView.findViewById(R.id.tv_focus);
        TextView tvTitle = itemView.findViewById(R.id.item_play_list_title);
        ImageView bg = itemView.findViewById(R.id.focus_bg);

        bg.setVisibility(View.VISIBLE);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_00a8ff));
        tvIndex.setTextColor(ContextCompat.getColor(context, R.color.color_00a8ff));
        // translationZ has a visible effect only from API 21, where views have elevation, so it
        // lifts the enlarged row above its neighbours there. The older branch skips it and asks
        // the parent to lay out and redraw instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(itemView);
            viewPropertyAnimatorCompat.scaleX(1.1f);
            viewPropertyAnimatorCompat.scaleY(1.1f);
            viewPropertyAnimatorCompat.translationZ(1.0f);
            viewPropertyAnimatorCompat.start();
        } else {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(itemView);
            viewPropertyAnimatorCompat.scaleX(1.1f);
            viewPropertyAnimatorCompat.scaleY(1.1f);
            viewPropertyAnimatorCompat.start();

            // In a RecyclerView the row's parent is the RecyclerView itself, so the cast to
            // ViewGroup holds while the row is attached.
            ViewGroup parent = (ViewGroup) itemView.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    @Override
    protected void onItemUnfocused(View itemView, int position) {
        TextView tvIndex = itemView.findViewById(R.id.tv_focus);
        TextView tvTitle = itemView.findViewById(R.id.item_play_list_title);
        ImageView bg = itemView.findViewById(R.id.focus_bg);

        // INVISIBLE rather than GONE keeps the background's space, so the row's layout does not
        // shift between the focused and unfocused states.
        bg.setVisibility(View.INVISIBLE);
        tvIndex.setTextColor(ContextCompat.getColor(context, R.color.white));
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(itemView);
            // Scale 1 and Z 0 undo the 1.1 scale and the lift set in onItemFocused.
            viewPropertyAnimatorCompat.scaleX(1);
            viewPropertyAnimatorCompat.scaleY(1);
            viewPropertyAnimatorCompat.translationZ(0.f);
            viewPropertyAnimatorCompat.start();
        } else {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(itemView);
            viewPropertyAnimatorCompat.scaleX(1);
            viewPropertyAnimatorCompat.scaleY(1);
            viewPropertyAnimatorCompat.start();

            ViewGroup parent = (ViewGroup) itemView.getParent();
            parent.requestLayout();
            parent.invalidate();

        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on onCreateItemHolder, which returns a PlaylistItemHolder for every row.
        PlaylistItemHolder viewHolder = (PlaylistItemHolder) holder;
        // Rows must be focusable so D-pad navigation can land on them.
        viewHolder.itemView.setFocusable(true);
        final Music item = items.get(position);
        viewHolder.tvFocus.setText(item.getLocalIndex());
        viewHolder.titleView.setText(item.getName());
        viewHolder.contentView.setText(item.getArtist());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and "", so equals is never called on a null
                // id.
                String curPlayId = PlayerState.getPlayingMusicId();
                if (!TextUtils.isEmpty(curPlayId) && curPlayId.equals(item.getMusicID())) {
                    // The cast needs the adapter to have been built with an Activity context; any
                    // other Context type throws ClassCastException here.
                    MusicPlayerActivity.start((Activity) context);
                    return;
                }
                // Pre-order tracks are never queued. The toast shows the track's time formatted
                // into the available_time string.
                if(item.isPreOrderMusic(item)){
                    CommonDialogs.showToast(context, item.formatTime(context.getString(R.string.available_time)));
                    return;
                }else {
                    // Clearing first stops a second click from appending to the last queue.
                    // Example: items [A, B (pre-order), C] and a click on C give the queue [A, C]
                    // with start index 1. A click on B never reaches this branch.
                    playableMusics.clear();
                    for(Music m : items){
                        if(!m.isPreOrderMusic(m)){
                            playableMusics.add(m);
                        }
                    }
                	// Only the playable tracks are queued, starting at the clicked one.
                	PlaybackManager.getInstance().playList(MusicFile.newMusicFiles(playableMusics), playableMusics.indexOf(item), 6 , null);
                }
                
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View view) {
        return new PlaylistItemHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_play_list_detail_layout;
    }

    /**
     * Looks the row's views up once, so onBindItem does not repeat findViewById on every bind.
     */
    private class PlaylistItemHolder extends RecyclerView.ViewHolder {
        TextView tvFocus, titleView, contentView;

        PlaylistItemHolder(View itemView) {
            super(itemView);
            tvFocus = itemView.findViewById(R.id.tv_focus);
            titleView = itemView.findViewById(R.id.item_play_list_title);
            contentView = itemView.findViewById(R.id.item_play_list_content);
            ImageView im = itemView.findViewById(R.id.im);
        }
    }
}
