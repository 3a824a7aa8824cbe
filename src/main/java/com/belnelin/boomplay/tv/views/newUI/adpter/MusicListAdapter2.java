/*
 * Binds the tracks of a collection to draggable list rows, showing position, rank change, download
 * state, exclusive and video markers, the now-playing highlight and edit-mode checkboxes. The
 * constructor hooks a CurrentTrackTracker to playlist index changes and registers a broadcast
 * receiver for download events; release() must undo both before the activity goes away.
 * playableTracks, the tracks that are not pre-order, is rebuilt from the shared data list at
 * several points and feeds playback, the selection map and, in singer collections, the row
 * numbering. selectionMap keys edit-mode checks by music id and is read by the host activity
 * through the selection query methods. Tapping a row plays the playable list from that track, and
 * the more button opens an operations dialog, throttled to one opening per 700 ms.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.media.CurrentTrackTracker;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.PlaylistIndexListener;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.MusicOperateDialog;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MusicListAdapter2 extends BaseItemDraggableAdapter<Music> {

    private Activity activity;
    /**
     * Same list object the base adapter displays, so changes to the adapter data are seen here
     * too.
     */
    private final List<Music> tracks;
    private ObjectListener callback;
    private CurrentTrackTracker trackTracker;
    /**
     * Tracks that are not pre-order, in data order; cleared and refilled by the constructor,
     * initSelectionMap, syncSelectionMap and each row click, and filled lazily by indexOfTrack
     * when empty.
     */
    private List<Music> playableTracks;
    /**
     * Scratch list that indexOfTrack clears and refills on every call.
     */
    private List<Music> sortedTracks;
    private boolean showRanking;
    private String colId = "";
    private String localColId = null;
    private ColDetail colDetail;

    private boolean editMode = false;
    /**
     * Music id to checked flag for edit mode; only ids of playable tracks are ever added.
     */
    private Map<String, Boolean> selectionMap = new HashMap<>();
    DownloadReceiver downloadReceiver;
    /**
     * Id of the track drawn as playing; convert and delete events overwrite it from
     * PlaybackManager's current playlist.
     */
    private String selectedSongId;
    /**
     * Time of the last accepted more-button click, used to drop repeats within 700 ms; starting at
     * 0 lets the first click through.
     */
    private long lastClickTime;
    private int textColor;
    private int titleColor;
    /**
     * Last operations dialog opened from a row, closed by dismissDialog.
     */
    Dialog dialog;

    public MusicListAdapter2(Activity activity, int layoutResId, List<Music> data, boolean showRanking, ObjectListener callback, String colId, String localColId) {
        super(layoutResId, data);
        this.activity = activity;
        this.tracks = data;
        this.callback = callback;

        // The tracker is given the full data list and reports playlist index changes through the
        // listener set below.
        trackTracker = new CurrentTrackTracker<>(activity);
        playableTracks = new ArrayList<>();
        sortedTracks = new ArrayList<>();

        trackTracker.setTracks(data);

        trackTracker.register();

        trackTracker.setListener(new PlaylistIndexListener() {
            @Override
            public void onIndexChanged(int index) {
                // The index is looked up in playableTracks; an out-of-range index leaves
                // selectedSongId unchanged but still redraws the rows.
                if (index >= 0 && index < playableTracks.size()) {
                    selectedSongId = playableTracks.get(index).getMusicID();
                }
                notifyDataSetChanged();
            }
        });

        this.showRanking = showRanking;

        playableTracks.clear();

        // May be null when the cache holds no entry for these ids; every use below checks for
        // that.
        colDetail = CacheManager.getInstance().getColDetail(colId,localColId);

        for (Music track : data) {
            if (!track.isPreOrderMusic(track)) {
                playableTracks.add(track);
            }
        }

        lastClickTime = 0;
        this.colId = colId;
        this.localColId = localColId;
        // Registered on the activity here, so release() has to be called to unregister it.
        registerDownloadReceiver();
        initSelectionMap();
    }

    /**
     * Replaces "{$targetName}" in the template with the collection's available date, formatted as
     * the full English month name, the unpadded day and the four-digit year.
     */
    private String formatAvailableText(String template, ColDetail colDetail){
        String available_time = formatAvailableDate(colDetail);
        return MediaUtils.replaceInText("{$targetName}", available_time, template);
    }

    /**
     * Returns the 0-based number shown for a row: singer collections count only playable tracks,
     * other collections count all tracks. For tracks A (pre-order), B and C, B gets 0 (shown "1")
     * in a singer collection and 1 (shown "2") otherwise. The search runs from the end, so a
     * duplicated id takes its last position, and an id not found gives 0.
     */
    private int indexOfTrack(Music data) {
        sortedTracks.clear();
        if (colDetail != null && colDetail.getColType() == Col.COL_TYPE_SINGER) {
            // add playableTracks
            if (playableTracks.size() == 0 && tracks.size() > 0) {
                for (Music song : tracks) {
                    if (!song.isPreOrderMusic(song)) {
                        playableTracks.add(song);
                    }
                }
            }
            sortedTracks.addAll(playableTracks);
        } else {
            sortedTracks.addAll(tracks);
        }
        for (int i=sortedTracks.size()-1;i>=0;i--) {
            if (data.getMusicID().equals(sortedTracks.get(i).getMusicID())) {
                return i;
            }
        }
        return 0;
    }
    private String formatAvailableDate(ColDetail colDetail){
        SimpleDateFormat format = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
        return format.format(new Date(colDetail.getAvailableTime()));

    }

    /**
     * All five actions reach onDownloadEvent through DownloadReceiver, with the action string
     * passed along.
     */
    private void registerDownloadReceiver(){
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_CANCEL_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        intentFilter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        activity.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Collections that are neither album nor singer type are never treated as pre-order here.
     */
    private boolean isPreOrderTrack(ColDetail colDetail, Music data) {
        // Collection type 5 is checked as a whole, type 2 per track
        if (colDetail != null && colDetail.getColType() == Col.COL_TYPE_ALBUM) {
            return colDetail.isPreOrderCol(colDetail);
        }
        if (colDetail != null && colDetail.getColType() == Col.COL_TYPE_SINGER) {
            if (data != null && data.isPreOrderMusic(data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does not redraw; the caller must refresh the list for rows to switch mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Lasts only until the next bind, since convert replaces selectedSongId with the playlist's
     * selected track.
     */
    public void setSelectedSongId(String selectedSongId) {
        this.selectedSongId = selectedSongId;
    }

    public void setShowRanking(boolean showRanking) {
        this.showRanking = showRanking;
    }

    /**
     * Colours taken from the collection cover; 0 keeps the layout's own colour.
     */
    public void setColors(int textColor, int titleColor, int backgroundColor) {
        this.textColor = textColor;
        this.titleColor = titleColor;
        // Redraws so rows already on screen pick up the new colours.
        notifyDataSetChanged();
    }

    /**
     * Changes only ids already in the map and does not redraw, so the caller must refresh the
     * rows.
     */
    public void selectAll(boolean selectAll) {
        Iterator<Map.Entry<String, Boolean>> entries = selectionMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Boolean> entry = entries.next();
            entry.setValue(selectAll);
        }
    }

    /**
     * Nulling each field after unregistering makes a second call do nothing instead of
     * unregistering twice.
     */
    public void release() {
        if (trackTracker != null) {
            trackTracker.unregister();
            trackTracker = null;
        }

        if (downloadReceiver != null){
            activity.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Adds newly playable tracks as unchecked while keeping existing checks; entries for tracks no
     * longer in the list stay in the map and still count in getSelectedCount and isAllSelected.
     */
    public void syncSelectionMap() {
        //add playableTracks
        playableTracks.clear();
        for (Music song : tracks) {
            if (!song.isPreOrderMusic(song)) {
                playableTracks.add(song);
            }
        }
        for (Music song : playableTracks) {
            if (selectionMap.containsKey(song.getMusicID())) {
                continue;
            }
            selectionMap.put(song.getMusicID(), false);
        }
    }

    public void onDownloadEvent(DownloadFile downloadFile, String action) {
        List<Music> songs = playableTracks;
        if (songs == null)
            return;

        // A local delete can remove the playing track, so the highlighted id is reread from the
        // playlist (empty when nothing is selected) and every row is redrawn.
        if (action.equals("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC")) {
            Music currentTrack = null;
            if (PlaybackManager.getInstance().getPlaylist() != null)
                currentTrack = PlaybackManager.getInstance().getPlaylist().getSelectedTrack();
            if (currentTrack != null) {
                selectedSongId = currentTrack.getMusicID();
            } else {
                selectedSongId = "";
            }
            notifyDataSetChanged();
            return;
        }
        boolean hasItem = false;
        // A null downloadFile, for instance when the broadcast carries no info extra, leaves
        // hasItem false and nothing is redrawn.
        if (downloadFile != null) {
            for (Music songInfo : songs) {
                if (songInfo.getMusicID().equals(downloadFile.getItemID())) {
                    hasItem = true;
                    break;
                }
            }
        }
        // Events for tracks that are not among the playable tracks are ignored.
        if (hasItem == false)
            return;
        notifyDataSetChanged();
    }

    public void dismissDialog(){
        if (dialog!=null) dialog.dismiss();
    }

    @Override
    public void convert(BaseViewHolder holder, final Music data) {
        View rlSong = holder.getView(R.id.rl_song);
        TextView songTitle = holder.getView(R.id.list_music_name);
        TextView artistName = holder.getView(R.id.list_artist_name);
        TextView divider = holder.getView(R.id.divider_horizon);
        TextView albumName = holder.getView(R.id.list_album_name);
        // A colour of 0 means setColors gave none, so the layout colour is kept.
        if (titleColor != 0) songTitle.setTextColor(titleColor);
        if (textColor != 0) artistName.setTextColor(textColor);
        ImageButton ibFloatingIcon = holder.getView(R.id.list_operation);
        ImageView removeImg = holder.getView(R.id.remove_img);
        View divider1 = holder.getView(R.id.divider);
        ImageView selectImg = holder.getView(R.id.edit_select_img);

        ImageView imgExclusive = holder.getView(R.id.img_exclusive);
        // Only the value "T" shows the exclusive marker.
        if ("T".equals(data.getExclusion())){
            imgExclusive.setVisibility(View.VISIBLE);
        }else {
            imgExclusive.setVisibility(View.GONE);
        }

        View rlMark = holder.getView(R.id.mark_view);
        TextView tvIndex = holder.getView(R.id.list_index);
        TextView tvRanking = holder.getView(R.id.tv_rankings);
        ImageView ivDownloadedicon = holder.getView(R.id.list_dl_icon);
        ProgressBar progressBarDown = holder.getView(R.id.progressbar_downloading);

        // An index of 99 or more shows a number of three or more digits, e.g. index 99 shows "100"
        // at 11sp instead of 14sp.
        int index = indexOfTrack(data);
        if(index>=99){
            tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        }else {
            tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }
        tvIndex.setText(index + 1 + "");




        if(showRanking){
            // Needs a non-null rank and a loaded collection. The sign picks the up or down arrow
            // and the size is capped for display, e.g. -120 shows "99+" with the down arrow; zero
            // shows no text and puts the no-change icon above the text.
            if (data.getFloatRank() != null && data.getFloatRank()!=0 && colDetail!=null) {
                int rankChange = Math.abs(data.getFloatRank());
                tvRanking.setText(rankChange>99 ? "99+" : rankChange+"");
                Drawable drawable;
                if(data.getFloatRank()>0){
                    drawable=  activity.getResources().getDrawable(R.drawable.icon_rankings_up);
                }else{
                    drawable=  activity.getResources().getDrawable(R.drawable.icon_rankings_down);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvRanking.setCompoundDrawables(drawable,null,null,null);
            }else if(data.getFloatRank() !=null && data.getFloatRank()==0 && colDetail!=null){
                tvRanking.setText("");
                Drawable drawable=  activity.getResources().getDrawable(R.drawable.icon_rankings_no_change);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvRanking.setCompoundDrawables(null,drawable,null,null);
            }

        }

        tvIndex.setText((indexOfTrack(data) + 1) + "");

        ibFloatingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unavailable collection ("F") toasts its release date; otherwise a pre-order
                // track toasts its own time, and only a playable track opens the dialog.
                if (colDetail != null && colDetail.getIsAvailable() !=null && colDetail.getIsAvailable().equals("F") ){
                    CommonDialogs.showToast(activity,formatAvailableText(activity.getString(R.string.available_time),colDetail ));
                }else {
                    if (data != null && data.isPreOrderMusic(data)) {
                        CommonDialogs.showToast(activity,
                                data.formatTime(activity.getString(R.string.available_time)));
                    } else {
                        // Clicks at 0 and 500 ms after an accepted one are dropped; a click 800 ms
                        // later opens a new dialog and resets the timer.
                        if (System.currentTimeMillis() - lastClickTime > 700) {
                            lastClickTime = System.currentTimeMillis();
                            dialog = MusicOperateDialog.createMusicDialogWithCol(activity, colDetail, data, callback, null,
                                    activity.getString(R.string.remove_form_downloaded_single_song),
                                    null, null);
                        }
                    }
                }
            }
        });

        songTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of the compound drawables is the right-hand one, where the video icon is
                // placed below.
                Drawable drawable = songTitle.getCompoundDrawables()[2];
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A lift to the right of width minus right padding minus icon width counts as
                    // an icon tap, e.g. width 400, padding 16, icon 40 means x above 344; any
                    // other lift is forwarded as a row click.
                    if(drawable!=null && motionEvent.getX()>songTitle.getWidth()-songTitle.getPaddingRight() -drawable.getIntrinsicWidth()){
                        // A tap on the video icon opens the track's video
                        if (!editMode) {
                            if (data.getVideo() != null) {
                                VideoMoreLauncher.openVideo(activity, data.getVideo().getVideoSource(),
                                        data.getVideo().getVideoID(),false);
                            }
                        }
                    }else{
                        rlSong.performClick();
                    }
                }
                // Returning false lets the title's normal touch handling run as well.
                return false;
            }
        });


        // A downloaded record supplies the shown names when present; otherwise a MusicFile is
        // built from the row data.
        MusicFile localMusicFile = LocalMediaManager.getInstance().getMusicFile(data.getMusicID());
        if (localMusicFile == null) {
            localMusicFile = MusicFile.newMusicFile(data);
        }
        songTitle.setText(localMusicFile.getName());

        // The artist falls back from the linked artist's name to the plain artist text and then to
        // the unknown label; the album uses the same order.
        if (localMusicFile.getBeArtist() != null && !TextUtils.isEmpty(localMusicFile.getBeArtist().getName())) {
            artistName.setText(localMusicFile.getBeArtist().getName());
        } else if (!TextUtils.isEmpty(localMusicFile.getArtist())) {
            artistName.setText(localMusicFile.getArtist());
        } else {
            artistName.setText(activity.getString(R.string.unknown));
        }

        if (localMusicFile.getBeAlbum() != null && !TextUtils.isEmpty(localMusicFile.getBeAlbum().getName())) {
            albumName.setText(localMusicFile.getBeAlbum().getName());
        } else if (!TextUtils.isEmpty(localMusicFile.getAlbumt())) {
            albumName.setText(localMusicFile.getAlbumt());
        } else {
            albumName.setText(R.string.unknown);
        }

        // The video icon is cleared when absent so a recycled row does not keep it, since the
        // title's touch listener treats any right drawable as the video icon.
        if (localMusicFile.getVideo()!=null){
            Drawable videoIcon = activity.getResources().getDrawable(R.drawable.icon_list_video);
            videoIcon.setBounds(0, 0, videoIcon.getMinimumWidth(), videoIcon.getMinimumHeight());
            songTitle.setCompoundDrawables(null, null, videoIcon, null);
        }else {
            songTitle.setCompoundDrawables(null, null, null, null);
        }

        LocalMediaManager localMediaManager = LocalMediaManager.getInstance();
        MusicFile localRecord = localMediaManager.getMusicFile(data.getMusicID());
        DownloadManager2 dlMgr2 = DownloadManager2.getInstance();
        // A pending download with status 3 shows the progress bar, any other pending status the
        // waiting icon, and a local record an icon picked by its music type, where type 1 hides it
        // and other types not listed keep whatever image the view had.
        if (dlMgr2.isMusicPending(data.getMusicID()) && dlMgr2.getStatusOf(data.getMusicID()) == 3) { //download downloading
            progressBarDown.setVisibility(View.VISIBLE);
            ivDownloadedicon.setVisibility(View.GONE);
        } else if (dlMgr2.isMusicPending(data.getMusicID())) { //Waiting to download
            progressBarDown.setVisibility(View.GONE);
            ivDownloadedicon.setVisibility(View.VISIBLE);
            ivDownloadedicon.setImageResource(R.drawable.btn_list_waiting_download_song);
        } else if (localRecord != null) {
            progressBarDown.setVisibility(View.GONE);
            ivDownloadedicon.setVisibility(View.VISIBLE);

            switch (MusicTypeResolver.getMusicType(data.getMusicID())) {
                case 1:
                    ivDownloadedicon.setVisibility(View.GONE);
                    break;
                case 2:
                    ivDownloadedicon.setImageResource(R.drawable.btn_list_other_song);
                    break;
                case 3:
                    ivDownloadedicon.setImageResource(R.drawable.btn_list_downloaded_h_valid);
                    break;
                case 4:
                    ivDownloadedicon.setImageResource(R.drawable.btn_list_downloaded_h_valid);
                    break;
                case 5:
                    ivDownloadedicon.setImageResource(R.drawable.icon_edit_chose_p);
                    break;
            }
        } else {
            progressBarDown.setVisibility(View.GONE);
            ivDownloadedicon.setVisibility(View.GONE);
        }


        // The row's view carries its displayed index.
        rlSong.setTag(index);


        rlSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colDetail != null && colDetail.getIsAvailable() !=null && colDetail.getIsAvailable().equals("F") ){
                    CommonDialogs.showToast(activity,formatAvailableText(activity.getString(R.string.available_time),colDetail ));
                }else {
                    // Pre-order tracks only toast their available time, whether or not edit mode
                    // is on.
                    if (data.isPreOrderMusic(data)) { // preorder disable
                        CommonDialogs.showToast(activity,
                                data.formatTime(activity.getString(R.string.available_time)));
                        return;
                    }else {
                        if (tracks.size() == 0)
                            return;
                        // In edit mode a tap toggles the check and updates the icon directly
                        // without a redraw; the activity must be a DetailColActivity here so it
                        // can refresh its select-all state.
                        if (editMode) {
                            selectionMap.put(data.getMusicID(), !selectionMap.get(data.getMusicID()));
                            if (selectionMap.get(data.getMusicID()) != null && selectionMap.get(data.getMusicID())){
                                selectImg.setImageResource(R.drawable.icon_edit_selected_n);
                            }else {
                                selectImg.setImageResource(R.drawable.icon_edit_selected_p);
                            }
                            ((DetailColActivity) activity).updateSelectAllState();
                            return;
                        }
                        // The playable list is rebuilt before playback so tracker indices map to
                        // current data. The playable tracks are handed to the player, starting at
                        // this row's place among them.
                        playableTracks.clear();
                        for (Music song : tracks) {
                            if (!song.isPreOrderMusic(song)) {
                                playableTracks.add(song);
                            }
                        }

                        // The start position is this track's place among the playable tracks,
                        // matched with equals.
                        PlaybackManager.getInstance().playList(MusicFile.newMusicFiles(playableTracks),playableTracks.indexOf(data), 6,colDetail);
                    }
                }
            }
        });



        // Edit mode swaps the index, ranking, playing mark and more button for the remove and
        // select icons; the select icon reflects the stored check, where a missing entry counts as
        // unchecked.
        if (editMode) {
            removeImg.setVisibility(View.VISIBLE);
            selectImg.setVisibility(View.VISIBLE);
            tvIndex.setVisibility(View.INVISIBLE);
            tvRanking.setVisibility(View.INVISIBLE);
            rlMark.setVisibility(View.GONE);

            if (selectionMap.get(data.getMusicID()) != null  && selectionMap.get(data.getMusicID())){
                selectImg.setImageResource(R.drawable.icon_edit_selected_n);
            }else {
                selectImg.setImageResource(R.drawable.icon_edit_selected_p);
            }
            ibFloatingIcon.setVisibility(View.GONE);
        } else {
            removeImg.setVisibility(View.GONE);
            selectImg.setVisibility(View.GONE);
            tvIndex.setVisibility(View.VISIBLE);
            tvRanking.setVisibility(View.VISIBLE);
            rlMark.setVisibility(View.VISIBLE);
            ibFloatingIcon.setVisibility(View.VISIBLE);
        }

        Music track = null;
        if (PlaybackManager.getInstance().getPlaylist() != null)
            track = PlaybackManager.getInstance().getPlaylist().getSelectedTrack();

        // The highlight follows the playlist's selected track on every bind, so only the row with
        // that id shows the playing mark, and none when nothing is selected.
        if (track != null) {
            selectedSongId = track.getMusicID();
        } else {
            selectedSongId = "";
        }
        if (!TextUtils.isEmpty(selectedSongId) && selectedSongId.equals(data.getMusicID())) {
            rlMark.setVisibility(View.VISIBLE);
        } else {
            rlMark.setVisibility(View.GONE);
        }


            // Overrides the visibility set above: index and ranking show only when ranking is on
            // and edit mode is off; edit mode keeps their space with INVISIBLE, otherwise they are
            // removed with GONE.
            if (showRanking && !editMode) {
                tvIndex.setVisibility(View.VISIBLE);
                tvRanking.setVisibility(View.VISIBLE);
            } else {
                tvIndex.setVisibility(editMode ? View.INVISIBLE : View.GONE);
                tvRanking.setVisibility(editMode ? View.INVISIBLE : View.GONE);
            }

        // Refresh the collection detail and dim pre-order tracks
        colDetail =  CacheManager.getInstance().getColDetail(colId,localColId);
        // Stopping here when the collection is missing leaves the row's alpha as it was last set.
        if (colDetail == null) return;

        // Rows judged pre-order are drawn at 30% opacity on the title and more button; all others
        // are reset to full opacity.
        if ((colDetail.getColType() == 5 && isPreOrderTrack(colDetail, null))
                || (colDetail.getColType() == 2 && isPreOrderTrack(colDetail,data) )){
            songTitle.setAlpha(0.3f);
            ibFloatingIcon.setAlpha(0.3f);
        } else {
            songTitle.setAlpha(1f);
            ibFloatingIcon.setAlpha(1f);
        }
    }
    /**
     * Registered without a handler, so onReceive runs on the main thread and can redraw rows
     * directly.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public  void  onReceive(Context context,  Intent intent){
            String fileinfo = intent.getStringExtra("fileDownloadInfo");
            Gson gson = new Gson();
            DownloadFile downloadFile;
            // The download info arrives as JSON in the "fileDownloadInfo" extra; malformed JSON
            // drops the event.
            try {
                downloadFile = gson.fromJson(fileinfo,DownloadFile.class);
            } catch (com.google.gson.JsonParseException e) {
                return;
            }
            onDownloadEvent(downloadFile, intent.getAction());
        }
    }

    /**
     * Returns the live map, so changes made by the caller change the adapter's selection too.
     */
    public Map<String, Boolean> getSelectionMap() {
        return selectionMap;
    }

    /**
     * Counts the checked entries, including ids kept from tracks no longer in the list.
     */
    public int getSelectedCount() {
        int count = 0;
        Iterator<Map.Entry<String, Boolean>> entries = selectionMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Boolean> entry = entries.next();
            if (entry.getValue()) {
                count++;
            }
        }
        return count;
    }

    public boolean hasSelection() {
        Iterator<Map.Entry<String, Boolean>> entries = selectionMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Boolean> entry = entries.next();
            if (entry.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty map answers false, so a list with no playable tracks never reports all selected.
     */
    public boolean isAllSelected() {
        if (selectionMap.size() == 0) return false;
        Iterator<Map.Entry<String, Boolean>> entries = selectionMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Boolean> entry = entries.next();
            if (!entry.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike syncSelectionMap, this resets every playable track to unchecked, clearing earlier
     * checks for those ids.
     */
    public void initSelectionMap() {
        //add playableTracks
        playableTracks.clear();
        for (Music song : tracks) {
            if (!song.isPreOrderMusic(song)) {
                playableTracks.add(song);
            }
        }
        for (Music song : playableTracks) {
            selectionMap.put(song.getMusicID(), false);
        }
    }

    // Intentionally does nothing.
    public void updateDownloadProgress(int position, int progress, int total) {}


}
