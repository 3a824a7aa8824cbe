package com.belnelin.boomplay.tv.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.a_2;
import androidx.core.h.t;
import androidx.core.h.x;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.music.MusicPlayerActivity;
import com.belnelin.boomplay.tv.music.util.PlayerState;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.customview.CustomToast;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a playlist's tracks. Focus changes restyle the row, and a click either opens the
 * player or starts playback.
 */
public class PlaylistDetailAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Music> {

    public PlaylistDetailAdapter(Context ctx) {
        super(ctx);
    }

    private List<Music> playableMusics = new ArrayList<>();

    /**
     * Highlights the focused row. Every change made here must be undone in onItemUnfocused,
     * because rows are recycled and a missed reset would leave a stale highlight on another track.
     */
    @Override
    protected void onItemFocused(View itemView, int position) {
        TextView tvIndex = itemView.findViewById(R.id.tv_focus);
        TextView tvTitle = itemView.findViewById(R.id.item_play_list_title);
        ImageView bg = itemView.findViewById(R.id.focus_bg);

        bg.setVisibility(View.VISIBLE);
        tvTitle.setTextColor(a_2.b(context, R.color.color_00a8ff));
        tvIndex.setTextColor(a_2.b(context, R.color.color_00a8ff));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            x viewPropertyAnimatorCompat = t.c(itemView);
            viewPropertyAnimatorCompat.d(1.1f);
            viewPropertyAnimatorCompat.e(1.1f);
            viewPropertyAnimatorCompat.n(1.0f);
            viewPropertyAnimatorCompat.l();
        } else {
            x viewPropertyAnimatorCompat = t.c(itemView);
            viewPropertyAnimatorCompat.d(1.1f);
            viewPropertyAnimatorCompat.e(1.1f);
            viewPropertyAnimatorCompat.l();

            // The cast assumes the row is attached to a ViewGroup parent when focus arrives.
            ViewGroup parent = (ViewGroup) itemView.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    /**
     * Mirror of onItemFocused. It hides the focus background, turns both texts white and sets the
     * animator values back to 1.
     */
    @Override
    protected void onItemUnfocused(View itemView, int position) {
        TextView tvIndex = itemView.findViewById(R.id.tv_focus);
        TextView tvTitle = itemView.findViewById(R.id.item_play_list_title);
        ImageView bg = itemView.findViewById(R.id.focus_bg);

        bg.setVisibility(View.INVISIBLE);
        tvIndex.setTextColor(a_2.b(context, R.color.white));
        tvTitle.setTextColor(a_2.b(context, R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            x viewPropertyAnimatorCompat = t.c(itemView);
            viewPropertyAnimatorCompat.d(1);
            viewPropertyAnimatorCompat.e(1);
            viewPropertyAnimatorCompat.n(0.f);
            viewPropertyAnimatorCompat.l();
        } else {
            x viewPropertyAnimatorCompat = t.c(itemView);
            viewPropertyAnimatorCompat.d(1);
            viewPropertyAnimatorCompat.e(1);
            viewPropertyAnimatorCompat.l();

            ViewGroup parent = (ViewGroup) itemView.getParent();
            parent.requestLayout();
            parent.invalidate();

        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        PlaylistItemHolder viewHolder = (PlaylistItemHolder) holder;
        viewHolder.itemView.setFocusable(true);
        final Music item = items.get(position);
        // The number shown comes from getLocalIndex(), not from position, so a paged list can show
        // "21" on its first row instead of "1".
        viewHolder.tvFocus.setText(item.getLocalIndex());
        viewHolder.titleView.setText(item.getName());
        viewHolder.contentView.setText(item.getArtist());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the track that is already playing opens the player screen instead of
                // restarting it. An empty playing id never matches.
                String curPlayId = PlayerState.getPlayingId();
                if (!TextUtils.isEmpty(curPlayId) && curPlayId.equals(item.getMusicID())) {
                    // The adapter must be created with an Activity context, or this cast throws on
                    // click.
                    MusicPlayerActivity.start((Activity) context);
                    return;
                }
                // Pre-order tracks are never played. The toast shows when they become available
                // instead.
                if(item.isPreOrderMusic(item)){
                    CustomToast.showToast(context, item.formatTime(context.getString(R.string.available_time)));
                    return;
                }else {
                    playableMusics.clear();
                    for(Music m : items){
                        if(!m.isPreOrderMusic(m)){
                            playableMusics.add(m);
                        }
                    }
                	// The full items list is passed, so position still points at the clicked
                	// track.
                	PlaybackManager.getInstance().playList(MusicFile.newMusicFiles(items), position, 6 , null);
                }
                
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new PlaylistItemHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_play_list_detail_layout;
    }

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
