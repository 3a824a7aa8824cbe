/*
 * Binds Music rows for both playback and multi-select editing. The constructor registers a
 * CurrentTrackTracker and a download broadcast receiver. Both call notifyDataSetChanged, so rows
 * redraw their now-playing mark and download state, and release() unregisters both. Each bind
 * resolves the track through LocalMediaManager and fills the title, artist, album, video, download
 * and listen-count views. Row clicks either play the whole list or, when an edit listener is set,
 * toggle a per-position flag in selectionStates. That list parallels the data, and resetSelection
 * and syncSelection keep it sized.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.media.CurrentTrackTracker;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.PlaylistIndexListener;
import com.belnelin.boomplay.tv.views.newUI.base.ItemFilter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.MusicOperateDialog;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.holders.ToggleState;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends CountLimitAdapter<Music> {
    /**
     * Layout max width of the title, captured on the first bind that narrows it; 0 means not yet
     * captured.
     */
    public int maxTitleWidth = 0;
    Activity activity;
    private int fromType;
    private ObjectListener playListener;
    private ObjectListener moreListener;
    private String sourceName;
    private ObjectListener downloadListener;
    private String selectedMusicId;
    private boolean showListenCount;
    private ObjectListener editListener;
    private CurrentTrackTracker musicPlayerHelper;
    private ItemFilter itemFilter;
    /**
     * Time of the last accepted tap on the more button, used to drop taps that arrive within 700
     * ms of it.
     */
    private long lastClickTime;
    /**
     * Entry i holds the selection flag for getData().get(i); positions past its end read as
     * unselected.
     */
    private List<ToggleState> selectionStates;
    private DownloadReceiver downloadReceiver;

    public MusicListAdapter(Context context, int layoutResId, List<Music> data, int fromType, ObjectListener playListener, ObjectListener moreListener, String sourceName, ObjectListener downloadListener, ObjectListener editListener, boolean showCount) {
        super(context, layoutResId, data);
        // The context must be an Activity, since it is cast here and later used to open dialogs
        // and unregister the receiver.
        this.activity = (Activity) context;
        this.fromType = fromType;
        this.playListener = playListener;
        this.moreListener = moreListener;
        this.sourceName = sourceName;
        this.downloadListener = downloadListener;
        this.editListener = editListener;
        this.showListenCount = showCount;
        musicPlayerHelper = new CurrentTrackTracker((ContextWrapper) context);
        musicPlayerHelper.setTracks(data);
        musicPlayerHelper.register();
        musicPlayerHelper.setListener(new PlaylistIndexListener() {
            @Override
            public void onIndexChanged(int newIndex) {
                // Indexes outside the current data leave selectedMusicId alone, but the list still
                // redraws so the now-playing mark moves.
                if (newIndex >= 0 && newIndex < getData().size()) {
                    selectedMusicId = getData().get(newIndex).getMusicID();
                }
                notifyDataSetChanged();
            }
        });
        lastClickTime = 0;
        selectionStates = new ArrayList<>();

        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        // The receiver is registered on the given context and unregistered in release() through
        // the activity field, which holds the same object.
        context.registerReceiver(downloadReceiver, filter);
        // Starts with one unselected state per initial item.
        resetSelection();
    }

    /**
     * The flag is flipped first and flipped back if the item filter rejects the track, so a
     * rejected track keeps its state and the edit listener is not called.
     */
    private void toggleSelection(Music music, ImageView imgSelect) {
        toggleAt(indexOfMusic(music));
        if (null != itemFilter && !itemFilter.accept(music)) {
            toggleAt(indexOfMusic(music));
            return;
        }
        if (isSelectedAt(indexOfMusic(music))) {
            imgSelect.setImageResource(R.drawable.icon_edit_selected_n);
        } else {
            imgSelect.setImageResource(R.drawable.icon_edit_selected_p);
        }
        // Names are converted from HTML to plain text in place on the Music object before it
        // reaches the edit listener, so later reads see the converted text.
        music.setName(Html.fromHtml(music.getName()).toString());
        if (music.getBeArtist() != null && music.getBeArtist().getName() != null) {
            music.getBeArtist().setName(Html.fromHtml(music.getBeArtist().getName()).toString());
        }
        if (music.getBeAlbum() != null && music.getBeAlbum().getName() != null) {
            music.getBeAlbum().setName(Html.fromHtml(music.getBeAlbum().getName()).toString());
        }
        editListener.onResult(music);
    }

    /**
     * Converts the whole adapter data to MusicFiles and starts at the tapped track, tagged with
     * fromType. Nothing plays when the conversion yields no files.
     */
    private void playMusic(Music music) {
        List<MusicFile> musicFiles = MusicFile.newMusicFiles(getData());
        if (musicFiles.size() == 0) {
            return;
        }
        PlaybackManager.getInstance().playTracks(musicFiles, MusicFile.newMusicFile(music), fromType, null);

    }

    /**
     * Linear search by music ID. When no row matches it returns 0, the same value as a match on
     * the first row.
     */
    private int indexOfMusic(Music music) {
        int index = 0;
        for (Music item : getData()) {
            if (item.getMusicID().equals(music.getMusicID())) {
                return index;
            }
            index = index + 1;
        }
        return 0;
    }

    @Override
    public void setNewData(List<Music> data) {
        super.setNewData(data);
    }

    /**
     * Redraws only when the broadcast file's item ID matches a track in this list; a null file or
     * an unknown ID is ignored.
     */
    public void onDownloadChanged(DownloadFile downloadFile, String action) {
        if (null == getData()) {
            return;
        }
        boolean found = false;
        List<Music> data = getData();
        if (downloadFile != null) {
            for (Music item : data) {
                if (item.getMusicID().equals(downloadFile.getItemID())) {
                    found = true;
                    break;
                }
            }
        }
        if (found == false) {
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(final BaseViewHolder helper, Music item) {
        RelativeLayout relativeLayout = helper.getView(R.id.bg_layout);
        TextView tex_list_music_name = helper.getView(R.id.list_music_name);
        TextView tex_list_artist_name = helper.getView(R.id.list_artist_name);
        TextView tex_list_divider = helper.getView(R.id.divider_horizon);
        TextView tex_album_name = helper.getView(R.id.list_album_name);
        final ImageView img_exclusive = helper.getView(R.id.img_exclusive);
        if ("T".equals(item.getExclusion())) {
            img_exclusive.setVisibility(View.VISIBLE);
        } else {
            img_exclusive.setVisibility(View.GONE);
        }
        // With listen counts shown, a track with video has its title narrowed by 60 pixels from
        // the captured width, for example 400 to 340. Other rows get the captured width back
        // because views are recycled.
        if (showListenCount && item.getVideo() != null) {
            if (maxTitleWidth == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                maxTitleWidth = tex_list_music_name.getMaxWidth();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tex_list_music_name.setMaxWidth(maxTitleWidth - 60);
            }
        } else if (maxTitleWidth != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tex_list_music_name.setMaxWidth(maxTitleWidth);
        }
        // Prefers the record LocalMediaManager holds for this ID; otherwise wraps the list item in
        // a new MusicFile.
        final MusicFile music = LocalMediaManager.getInstance().getMusicFile(item.getMusicID());
        MusicFile finalMusic = null;
        if (music == null) {
            finalMusic = MusicFile.newMusicFile(item);
        } else {
            finalMusic = music;
        }
        ImageView imgSelect = helper.getView(R.id.edit_select_img);
        View markView = helper.getView(R.id.mark_view);
        ImageView listDlIcon = helper.getView(R.id.list_dl_icon);
        ProgressBar progressBar = helper.getView(R.id.progressbar_downloading);
        int index = indexOfMusic(finalMusic);
        tex_list_divider.setVisibility(View.VISIBLE);
        tex_album_name.setVisibility(View.VISIBLE);
        // Captured in a final copy so the listeners below bind the record resolved for this row.
        MusicFile finalMusic1 = finalMusic;
        if (null == editListener) {
            // Outside edit mode this image acts as the more button and opens the operations
            // dialog, subject to the 700 ms tap guard.
            imgSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (System.currentTimeMillis() - lastClickTime > 700) {
                        lastClickTime = System.currentTimeMillis();
                        MusicOperateDialog.createMusicDialogWithCol(activity, null, finalMusic1, playListener, moreListener, sourceName, downloadListener, null);
                    }
                }
            });
        } else {
            // In edit mode the row click handles selection, so the image takes no clicks of its
            // own.
            imgSelect.setOnClickListener(null);
            imgSelect.setClickable(false);
        }
        tex_list_music_name.setText(Html.fromHtml(finalMusic.getName()).toString());
        // Artist falls back from the linked artist's name to the plain artist string, then to the
        // unknown label; the album below follows the same order.
        if (finalMusic.getBeArtist() != null && !TextUtils.isEmpty(finalMusic.getBeArtist().getName()))
            tex_list_artist_name.setText(Html.fromHtml(finalMusic.getBeArtist().getName()).toString());
        else if (!TextUtils.isEmpty(finalMusic.getArtist())) {
            tex_list_artist_name.setText(finalMusic.getArtist());
        } else {
            tex_list_artist_name.setText(mContext.getString(R.string.unknown));
        }
        if (finalMusic.getBeAlbum() != null && !TextUtils.isEmpty(finalMusic.getBeAlbum().getName())) {
            tex_album_name.setText(Html.fromHtml(finalMusic.getBeAlbum().getName()).toString());
        } else if (!TextUtils.isEmpty(finalMusic.getAlbumt())) {
            tex_album_name.setText(finalMusic.getAlbumt());
        } else {
            tex_album_name.setText(R.string.unknown);
        }
        //set video icon if this music has video.
        if (finalMusic.getVideo() != null) {
            Drawable right = mContext.getResources().getDrawable(R.drawable.icon_list_video);
            // setCompoundDrawables draws nothing without bounds, so the icon's minimum size is
            // applied first.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            tex_list_music_name.setCompoundDrawables(null, null, right, null);
        } else {
            tex_list_music_name.setCompoundDrawables(null, null, null, null);
        }


        Music currentTrack = null;
        if (PlaybackManager.getInstance().getPlaylist() != null) {
            currentTrack = PlaybackManager.getInstance().getPlaylist().getSelectedTrack();
        }
        if (currentTrack != null) {
            currentTrack.getMusicID();
        }


        MusicFile musicRecord =
                LocalMediaManager.getInstance().getMusicFile(finalMusic.getMusicID());

        // A pending download shows the spinner. Otherwise a stored record shows an icon chosen
        // from the MusicTypeResolver result, where type 1 hides it and types 3 and 4 share one
        // drawable.
        if (DownloadManager2.getInstance().isMusicPending(finalMusic.getMusicID())) {
            progressBar.setVisibility(View.VISIBLE);
            listDlIcon.setVisibility(View.GONE);
        } else if (musicRecord != null) {
            progressBar.setVisibility(View.GONE);
            listDlIcon.setVisibility(View.VISIBLE);
            switch (MusicTypeResolver.getMusicType(finalMusic.getMusicID())) {
                case 1:
                    listDlIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    listDlIcon.setImageResource(R.drawable.btn_list_other_song);
                    break;
                case 3:
                    listDlIcon.setImageResource(R.drawable.btn_list_downloaded_h_valid);
                    break;
                case 4:
                    listDlIcon.setImageResource(R.drawable.btn_list_downloaded_h_valid);
                    break;
                case 5:
                    listDlIcon.setImageResource(R.drawable.icon_edit_chose_p);
                    break;
                case 6:
                    listDlIcon.setImageResource(R.drawable.icon_playlist_private);
                    break;
            }
        } else {
            // Tracks with neither a pending download nor a stored record show no download state.
            progressBar.setVisibility(View.GONE);
            listDlIcon.setVisibility(View.GONE);
        }

        // The same image is the more button outside edit mode and the selection check inside it.
        if (editListener == null) {
            imgSelect.setImageResource(R.drawable.icon_newui_more);
        } else {
            imgSelect.setVisibility(View.VISIBLE);
            if (isSelectedAt(index)) {
                imgSelect.setImageResource(R.drawable.icon_edit_selected_n);
            } else {
                imgSelect.setImageResource(R.drawable.icon_edit_selected_p);
            }

        }
        // Handles a release over the right-hand video icon. With width 300, right padding 10 and
        // an icon 40 wide, an ACTION_UP at x above 250 opens the video, outside edit mode only.
        // Returning false leaves the event unconsumed.
        tex_list_music_name.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawableRight = tex_list_music_name
                        .getCompoundDrawables()[2];
                if (drawableRight == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (event.getX() > tex_list_music_name.getWidth()
                        - tex_list_music_name.getPaddingRight()
                        - drawableRight.getIntrinsicWidth()) {
                    if (editListener == null && finalMusic1.getVideo() != null) {
                        VideoMoreLauncher.openVideo(mContext, finalMusic1.getVideo().getVideoSource(), finalMusic1.getVideo().getVideoID(), false);
                    }
                }
                return false;
            }
        });


        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click after the data was emptied is ignored.
                if (getData().size() == 0) {
                    return;
                }
                if (editListener == null) {
                    playMusic(finalMusic1);
                } else {
                    toggleSelection(finalMusic1, imgSelect);
                }
            }
        });


        if (showListenCount) {
            helper.getView(R.id.listen_tx).setVisibility(View.VISIBLE);
            int listenCount = LocalMediaManager.getInstance().getMusicPlays(item.getMusicID());
            if (listenCount > 0) {
                // Counts of 1000 or more read "999+", for example 1500 gives "999+" and 42 gives
                // "42"; zero or below reads "0".
                String plays = listenCount >= 1000 ? "999+" : listenCount + "";
                helper.<TextView>getView(R.id.listen_tx).setText(plays);
            } else {
                helper.<TextView>getView(R.id.listen_tx).setText("0");
            }
        } else {
            // The view is looked up with a null check here, so layouts without it skip the hide.
            if (helper.getView(R.id.listen_tx) != null)
                helper.getView(R.id.listen_tx).setVisibility(View.GONE);

        }

        //show mark item icon
        markView.setVisibility(View.INVISIBLE);
        // The mark was hidden just above, so each early return below leaves it hidden when there
        // is no player, playlist or selected track.
        if (PlaybackManager.getInstance().getPlayer() == null) {
            return;
        }
        if (PlaybackManager.getInstance().getPlayer().getPlaylist() == null) {
            return;
        }
        if (PlaybackManager.getInstance().getPlayer().getPlaylist().getSelectedTrack() == null) {
            return;
        }

        // The mark shows only when the selected track's non-empty ID equals this row's ID.
        String musicID = PlaybackManager.getInstance().getPlayer().getPlaylist().getSelectedTrack().getMusicID();
        if (!TextUtils.isEmpty(musicID) && musicID.equals(finalMusic.getMusicID()))
            markView.setVisibility(View.VISIBLE);
        else {
            markView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isSelectedAt(int index) {
        // Indexes beyond either the data or the selection list read as false rather than throwing.
        if (index < getData().size() && index < selectionStates.size()) {
            return selectionStates.get(index).enabled;
        } else {
            return false;
        }
    }

    /**
     * Counts set flags across all of selectionStates, without checking them against the data size
     * as isSelectedAt does.
     */
    public int countSelected() {
        int ret = 0;
        for (ToggleState state : selectionStates) {
            if (state.enabled) {
                ret = ret + 1;
            }
        }
        return ret;
    }

    public List<Music> getSelectedMusics() {
        List<Music> musics = new ArrayList<>();
        // Walking from the last position down yields reverse list order: with rows 0 and 2
        // selected, the result is row 2 then row 0.
        for (int i = getData().size() - 1; i >= 0; i--) {
            if (isSelectedAt(i)) {
                musics.add(getData().get(i));
            }
        }
        return musics;
    }

    public boolean isMusicSelected(Music item) {
        // Because indexOfMusic returns 0 for an unknown ID, a track not in the list reports the
        // first row's state.
        return isSelectedAt(indexOfMusic(item));
    }

    /**
     * Drops every flag and creates one unselected state per current item; null data leaves the old
     * states in place.
     */
    public void resetSelection() {
        List<Music> items = getData();
        if (null == items) {
            return;
        }
        int count = items.size();
        selectionStates.clear();
        for (int i = 0; i < count; i++) {
            selectionStates.add(new ToggleState());
        }
    }

    public void setItemFilter(ItemFilter filter) {
        this.itemFilter = filter;
    }

    public void setEditListener(ObjectListener listener) {
        this.editListener = listener;
    }

    /**
     * Sets every stored state, then redraws all rows.
     */
    public void selectAll(boolean select) {
        for (ToggleState state : selectionStates) {
            state.enabled = select;
        }
        notifyDataSetChanged();
    }

    /**
     * Flips the flag without redrawing; toggleSelection updates the row's icon itself.
     */
    public void toggleAt(int index) {
        if (index < getData().size() && index < selectionStates.size()) {
            selectionStates.get(index).enabled = !selectionStates.get(index).enabled;
        }
    }

    public void onAttachToRecycler(RecyclerView recyclerView) {

    }

    /**
     * Unregisters the tracker and the receiver and drops two listeners. Fields are nulled, so a
     * second call skips the unregistering.
     */
    public void release() {
        if (null != musicPlayerHelper) {
            musicPlayerHelper.unregister();
            musicPlayerHelper = null;
        }
        if (null != downloadReceiver) {
            activity.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        moreListener = null;
        downloadListener = null;
    }

    /**
     * Appends unselected states for rows added since the last sizing and keeps existing flags;
     * when the data has shrunk, no states are removed.
     */
    public void syncSelection() {
        if (null == getData()) {
            return;
        }
        int originalCount = selectionStates.size();
        if (originalCount < getData().size()) {
            for (int i = originalCount; i < getData().size(); i++) {
                selectionStates.add(new ToggleState());
            }
        }
    }

    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The file arrives as JSON in the fileDownloadInfo extra. Malformed JSON ends handling
            // here, and a missing extra parses to null, which onDownloadChanged ignores.
            String broadcastResult = intent.getStringExtra("fileDownloadInfo");
            Gson gson = new Gson();
            DownloadFile downloadFile;
            try {
                downloadFile = gson.fromJson(broadcastResult, DownloadFile.class);
            } catch (JsonParseException e) {
                return;
            }
            onDownloadChanged(downloadFile, intent.getAction());
        }
    }
}
