/*
 * Lists one page of songs for the selected album or artist in the right pane of the library
 * screen. A click either opens the player, when the song is already playing, or queues every
 * non-pre-order song of the page into PlaybackManager starting at the clicked one. Key presses
 * record focusPosition and set focusRequested, so that when focus comes back from another pane
 * onItemFocused moves it to the last used row. LibAlbumsArtistsAdapter resets focusPosition to 0
 * when it selects a new row, and setRecyclerView must be called before focus can return.
 */
package com.belnelin.boomplay.tv.library.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LibMusicDetailAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Music> {

    /**
     * Page-relative position of the last row that got a key event; reset to 0 by the album and
     * artist list on a new selection.
     */
    public int focusPosition = 0;
    /**
     * Reused playback queue, cleared and refilled on each click.
     */
    private List<Music> selectedMusic = new ArrayList<>();
    private FocusRecyclerView recyclerView;


    /**
     * Set by DPAD left or right as focus leaves this list, and consumed by the next onItemFocused.
     */
    private boolean focusRequested = false;
    public LibMusicDetailAdapter(Context context) {
        super(context);
    }

    public void setRecyclerView(FocusRecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_lib_albums_artists_detail;
    }

    /**
     * Highlights index and name; if focus is returning from a side pane it is redirected to
     * focusPosition's view when that row is laid out, and the flag is then cleared so ordinary
     * moves are not redirected. Leaving row 4 with DPAD left and re-entering on row 0 sends focus
     * back to row 4.
     */
    @Override
    protected void onItemFocused(View view, int position) {
        ImageView ivIndexFlag = view.findViewById(R.id.tv_index_flag);
        TextView tvIndex = view.findViewById(R.id.tv_index);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvContent = view.findViewById(R.id.tv_content);

        tvIndex.setTextColor(Color.parseColor("#00a8ff"));
        tvName.setTextColor(Color.parseColor("#00a8ff"));



        if(this.focusRequested  && focusPosition>=0)
        {
            RecyclerView.LayoutManager lm = this.recyclerView.getLayoutManager();
            View focusView = lm.findViewByPosition(focusPosition);
            if(focusView!=null)
            {
                focusView.requestFocus();
            }

        }

        this.focusRequested = false;

    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        ImageView ivIndexFlag = view.findViewById(R.id.tv_index_flag);
        TextView tvIndex = view.findViewById(R.id.tv_index);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvIndex.setTextColor(Color.parseColor("#ffffff"));
        tvName.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        MusicDetailHolder vHolder = (MusicDetailHolder) holder;
        final Music music = items.get(position);
        // The index is 1-based within the page, so every page starts at 1.
        vHolder.indexView.setText(String.valueOf(position + 1));
        // A nonzero image source draws an icon left of the index; zero clears it so a recycled row
        // does not keep an old icon.
        if (music.getItemImageSource() != 0) {
            Drawable drawable = context.getResources().getDrawable(music.getItemImageSource());
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vHolder.indexView.setCompoundDrawables(drawable, null, null, null);
        } else {
            vHolder.indexView.setCompoundDrawables(null, null, null, null);
        }
        vHolder.nameView.setText(music.getName());
        vHolder.contentView.setText(music.getArtist());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playingId =  PlayerState.getPlayingMusicId();
                // Clicking the song already playing only opens the player screen; context must be
                // an Activity for this cast.
                if (!TextUtils.isEmpty(playingId) && playingId.equals(music.getMusicID())) {
                    MusicPlayerActivity.start((Activity) context);
                } else {

                    // A pre-order song is not played; the toast shows its availability time
                    // instead.
                    if (music.isPreOrderMusic(music)) {
                        CommonDialogs.showToast(context, music.formatTime(context.getString(R.string.available_time)));
                        return;
                    }
                    // Pre-order songs are left out of the queue, so the start index comes from
                    // indexOf on the filtered list: for a page [A, B pre-order, C], a click on C
                    // queues [A, C] starting at index 1.
                    selectedMusic.clear();
                    for(Music m: items)

                    {
                        if (!m.isPreOrderMusic(m)){
                            selectedMusic.add(m);
                        }
                    }
                    List<Music> flist = new ArrayList<>(1);
                    flist.add(music);
                    // The playable songs of the page are handed to playback, starting at the clicked one.
                    PlaybackManager.getInstance().playList(MusicFile.newMusicFiles(selectedMusic), selectedMusic.indexOf(music), 1, null);

                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // position is the value captured at bind time, the page-relative index of this
                // row.
                focusPosition = position;
                // 19/20: DPAD up/down, 21/22: DPAD left/right
                if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {

                    focusRequested = false;

                    // Up and down both set play_list_next as the next-down target, and neither
                    // asks for focus to be restored.
                    v.setNextFocusDownId(R.id.play_list_next);
                } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {

                    focusRequested = false;

                    v.setNextFocusDownId(R.id.play_list_next);
                } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {

                    focusRequested = true;
                } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {

                    focusRequested = true;
                    v.setNextFocusRightId(R.id.play_list2);
                }
                // Returning false lets the normal focus move run after the state is recorded.
                return false;
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View itemView) {
        return new MusicDetailHolder(itemView);
    }

    /**
     * Holds the index, name and artist views of one row.
     */
    private class MusicDetailHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        TextView nameView;
        TextView contentView;
        MusicDetailHolder(View itemView) {
            super(itemView);
            ImageView ivIndexFlag = itemView.findViewById(R.id.tv_index_flag);
            indexView = itemView.findViewById(R.id.tv_index);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
