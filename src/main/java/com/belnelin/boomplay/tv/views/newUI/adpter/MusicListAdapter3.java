/*
 * Binds a list of tracks, marks the one selected in the PlaybackManager playlist, shows each
 * track's download state, and starts playback from the tapped row. A CurrentTrackTracker watches
 * the same list and reports index changes, which update currentMusicId and redraw every row. A
 * broadcast receiver for four download actions also redraws every row when an event arrives.
 * Tapping a row gathers every track that is not a pre-order into playableMusics, converts them to
 * MusicFile objects and hands them to PlaybackManager with the tapped track's position. The
 * constructor registers both the tracker and the receiver, and release is the counterpart that
 * unregisters them.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.media.CurrentTrackTracker;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.PlaylistIndexListener;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.MusicOperateDialog;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter3 extends com.chad.library.adapter.base.BaseQuickAdapter<Music> implements  View.OnClickListener {

    /**
     * Id of the track the tracker last reported, filled in lazily from the playlist's selected
     * track in convert while still empty; the row highlight itself is decided from the live
     * playlist selection.
     */
    private String currentMusicId;
    private Activity activity;
    /**
     * Rebuilt on each row tap from musicList without pre-order tracks, so it reflects the list as
     * it was at the last tap.
     */
    List<Music> playableMusics = new ArrayList<>();

    private CurrentTrackTracker trackTracker;
    /**
     * The same list reference is given to the superclass and the tracker; setMusicList replaces
     * only this field, not the adapter data or the tracker's tracks.
     */
    List<Music> musicList;

    /**
     * Time of the last accepted tap on any row's operation button, shared across rows, so one tap
     * debounces all rows.
     */
    private long lastClickTime;
    DownloadReceiver downloadReceiver;


    /**
     * The context is cast to both Activity and ContextWrapper, so callers must pass an Activity.
     */
    public MusicListAdapter3(Context context, int layoutResId, List<Music> data) {
        super(layoutResId, data);
        this.activity = (Activity) context;
        trackTracker = new CurrentTrackTracker<>((ContextWrapper) context);
        musicList = data;
        trackTracker.setTracks(musicList);
        trackTracker.register();
        trackTracker.setListener(new PlaylistIndexListener() {
            @Override
            public void onIndexChanged(int index) {
                // An index outside the list leaves currentMusicId unchanged, but every row is
                // still redrawn.
                if (index >= 0 && index < musicList.size()) {
                    Music currentTrack = musicList.get(index);
                    currentMusicId = currentTrack.getMusicID();
                }
                notifyDataSetChanged();
            }
        });

        lastClickTime = 0L;


        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_CANCEL_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");

        // Registered on the given context; release unregisters through activity, which is that
        // same object after the cast.
        context.registerReceiver(downloadReceiver, intentFilter);
    }


    /**
     * Reads the "fileDownloadInfo" extra as JSON into a DownloadFile and passes it on with the
     * action; without the extra, Gson gets a null string and returns null data.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String description = intent.getStringExtra("fileDownloadInfo");
            Gson gson = new Gson();
            DownloadFile data = gson.fromJson(description, DownloadFile.class);

            String action = intent.getAction();

            onDownloadEvent(data, action);
        }

    }

    @Override
    public void convert(final BaseViewHolder helper,final Music music) {
        View layout = helper.getView(R.id.layout);
        TextView musicNameTV = helper.getView(R.id.list_music_name);
        TextView artistNameTV = helper.getView(R.id.list_artist_name);
        TextView dividerHorizont = helper.getView(R.id.divider_horizon);
        TextView albumNameTV = helper.getView(R.id.list_album_name);
        final ImageButton operate = helper.getView(R.id.list_operation);
        final ImageButton videoBtn = helper.getView(R.id.list_video_icon);
        final View divider = helper.getView(R.id.divider);
        final View markView = helper.getView(R.id.mark_view);
        final TextView indexTV = helper.getView(R.id.list_index);
        final ImageView dlIcon = helper.getView(R.id.list_dl_icon);
        //下载中
        final ProgressBar progressbar_downloading = helper.getView(R.id.progressbar_downloading);
        final ImageView img_exclusive = helper.getView(R.id.img_exclusive);
        //独家
        if("T".equals(music.getExclusion())){
            img_exclusive.setVisibility(View.VISIBLE);
        }else {
            img_exclusive.setVisibility(View.GONE);
        }

        // indexOf gives the 0-based position of the first equal element, so the third track shows
        // "2".
        indexTV.setText("" + (musicList.indexOf(music)));

        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps less than 700 ms after the last accepted one are dropped; for example, a
                // tap at 500 ms is ignored, and since the timestamp is not moved, a tap at 800 ms
                // opens the dialog.
                if (System.currentTimeMillis() - lastClickTime > 700) {
                    lastClickTime = System.currentTimeMillis();

                    // A pre-order track shows its availability time as a toast instead of opening
                    // the operation dialog.
                    if(music != null && music.isPreOrderMusic(music)){
                        CommonDialogs.showToast(activity, music.formatTime(activity.getString(R.string.available_time)));
                        return;
                    }

                    // The activity is cast to MainActivity, so this button works only when the
                    // adapter is hosted there.
                    MusicOperateDialog.createMusicDialogWithCol((MainActivity)activity,null, music, null,null,null,null, null);
                }

            }
        });
        videoBtn.setOnClickListener(this);
        // The pre-order check comes first, so a pre-order track only shows the availability toast
        // and never opens the video.
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(music != null && music.isPreOrderMusic(music)){
                    CommonDialogs.showToast(activity, music.formatTime(activity.getString(R.string.available_time)));
                    return;
                }
                if (music == null) {
                    return;
                }
                VideoMoreLauncher.openVideo(activity, music.getVideo().getVideoSource(), music.getVideo().getVideoID(), false);


            }
        });

        musicNameTV.setText(Html.fromHtml(music.getName()));
        if(music.getBeArtist() != null && music.getBeArtist().getName() != null){
            artistNameTV.setText(Html.fromHtml(music.getBeArtist().getName()));
        }else{
            artistNameTV.setText(activity.getString(R.string.unknown));
        }
        if(music.getBeAlbum() != null && music.getBeAlbum().getName() != null){
            albumNameTV.setText(Html.fromHtml(music.getBeAlbum().getName()));
        }else{
            albumNameTV.setText(R.string.unknown);
        }
        Video video = music.getVideo();
        // The video icon is drawn at the right of the name; the touch listener below relies on
        // that right-hand drawable to detect taps on it.
        if (video != null) {
            Drawable videoIcon = activity.getResources().getDrawable(R.drawable.icon_list_video);
            // 这一步必须要做,否则不会显示.
            videoIcon.setBounds(0, 0, videoIcon.getMinimumWidth(), videoIcon.getMinimumHeight());
            musicNameTV.setCompoundDrawables(null, null, videoIcon, null);
        }else{
            musicNameTV.setCompoundDrawables(null, null, null, null);
        }

        //在第一次初始化需要重置id
        if (TextUtils.isEmpty(currentMusicId)) {
            // The playlist can be null before anything has played, so both the playlist and its
            // selected track are checked.
            Music selectedTrack = PlaybackManager.getInstance().getPlaylist() != null ? PlaybackManager.getInstance().getPlaylist().getSelectedTrack() : null;
            if (selectedTrack != null) {
                currentMusicId = selectedTrack.getMusicID();
            }
        }

        String selectMusicId = "";
        // The highlight compares against the selected track read from the playlist at bind time,
        // not currentMusicId; with no selection, the id stays empty and no row is marked.
        Music selectedMusic = PlaybackManager.getInstance().getPlaylist() != null ? PlaybackManager.getInstance().getPlaylist().getSelectedTrack() : null;
        if(selectedMusic != null){
            selectMusicId = selectedMusic.getMusicID();
        }

        if ((!TextUtils.isEmpty(selectMusicId) && selectMusicId.equals(music.getMusicID()))) {
            markView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.GONE);
        }

        // A pending download shows the spinner even when a local file exists; otherwise a local
        // file shows an icon chosen by MusicTypeResolver, and no file hides both.
        MusicFile mf = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
        if (DownloadManager2.getInstance().isMusicPending(music.getMusicID())) {
            progressbar_downloading.setVisibility(View.VISIBLE);
            dlIcon.setVisibility(View.GONE);
        } else {
            if (mf != null) {

                progressbar_downloading.setVisibility(View.GONE);
                dlIcon.setVisibility(View.VISIBLE);

                int musicType = MusicTypeResolver.getMusicType(music.getMusicID());
                // Type 1 hides the icon and types 3 and 4 share an image; any other value keeps
                // the icon visible with whatever image the recycled view last held.
                switch (musicType) {
                    case 1:
                        dlIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        dlIcon.setImageResource(R.drawable.btn_list_other_song);
                        break;
                    case 5:
                        dlIcon.setImageResource(R.drawable.btn_list_downloaded_e);
                        break;
                    case 3:
                    case 4:
                        dlIcon.setImageResource(R.drawable.btn_list_downloaded_h_valid);
                        break;
                }

            } else {
                progressbar_downloading.setVisibility(View.GONE);
                dlIcon.setVisibility(View.GONE);

            }
        }

        // Pre-order tracks are dimmed to 30% opacity, and the else branch restores full opacity
        // for recycled rows.
        if(music.isPreOrderMusic(music)){
            musicNameTV.setAlpha(0.3f);
            operate.setAlpha(0.3f);
        }else{
            musicNameTV.setAlpha(1f);
            operate.setAlpha(1f);
        }

        musicNameTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (music.isPreOrderMusic(music)) {
                    CommonDialogs.showToast(activity, music.formatTime(activity.getString(R.string.available_time)));
                    return false;
                }
                // Index 2 of getCompoundDrawables is the right-hand drawable, which is null when
                // no video icon was set.
                Drawable drawableRight = musicNameTV.getCompoundDrawables()[2];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // The icon zone is the rightmost intrinsic width inside the padding; with
                        // width 400, right padding 10 and a 40-pixel icon, a release at x greater
                        // than 350 opens the video.
                        if (drawableRight != null && event.getX() > musicNameTV.getWidth() - musicNameTV.getPaddingRight() - drawableRight.getIntrinsicWidth()) {
                            if (music.getVideo() != null) {
                                VideoMoreLauncher.openVideo(activity, music.getVideo().getVideoSource(), music.getVideo().getVideoID(), false);
                                break;
                            }
                        } else {
                            // Releasing anywhere else on the name triggers the row's click
                            // listener, so the name behaves like the rest of the row.
                            layout.performClick();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With an empty list there is nothing to play, so the tap does nothing.
                if (musicList.size() == 0) {
                    return;
                }

                if(music.isPreOrderMusic(music)){
                    CommonDialogs.showToast(activity, music.formatTime(activity.getString(R.string.available_time)));
                    return;
                }

                // The loop variable shadows the tapped music only inside this loop; outside it,
                // music is still the tapped track.
                playableMusics.clear();
                for (Music music : musicList) {
                    if (!music.isPreOrderMusic(music)) {
                        playableMusics.add(music);
                    }
                }

                List<MusicFile> mfs = MusicFile.newMusicFiles(playableMusics);
                // Counts MusicFiles until the tapped id matches; if the tapped track is the third
                // playable one, the index is 2, and with no match it ends equal to the list size.
                int selectedIndex = 0;
                for (MusicFile mf : mfs) {
                    if (music.getMusicID().equals(mf.getMusicID())) {

                        break;
                    }
                    selectedIndex++;
                }

                // Names, artist and album are turned from HTML into plain text before playback;
                // null artist and album fields are skipped.
                for (MusicFile mf : mfs) {
                    mf.setName(Html.fromHtml(mf.getName()).toString());
                    if(mf.getArtist() != null){
                        mf.setArtist(Html.fromHtml(mf.getArtist()).toString());
                    }
                    if(mf.getBeArtist() != null && mf.getBeArtist().getName() != null){
                        mf.getBeArtist().setName(Html.fromHtml(mf.getBeArtist().getName()).toString());
                    }
                    if(mf.getBeAlbum() != null && mf.getBeAlbum().getName() != null){
                        mf.getBeAlbum().setName(Html.fromHtml(mf.getBeAlbum().getName()).toString());
                    }

                }

                PlaybackManager.getInstance().playList(mfs, selectedIndex, 0, null);

            }


        });
        // Read on every bind, so setHideIndex affects rows bound afterwards.
        if (hideIndex) {
            indexTV.setVisibility(View.GONE);
        }
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;

    }

    private boolean hideIndex = false;

    public void setHideIndex(boolean hideIndex) {
        this.hideIndex = hideIndex;
    }

    /**
     * Unregisters the tracker, then the receiver; Android throws IllegalArgumentException if the
     * receiver is unregistered a second time, so call this only once.
     */
    public void release() {
        if (trackTracker != null) {
            trackTracker.unregister();
        }

        activity.unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

    }

    /**
     * Every row is redrawn for any action, so each row reads its pending and local-file state
     * again in convert.
     */
    public void onDownloadEvent(DownloadFile downloadTask, String action) {
        if (playableMusics == null) {
            return;
        }

        if (downloadTask != null) {
            for (Music playableMusic : playableMusics) {
                if (playableMusic.getMusicID().equals(downloadTask.getItemID()))
                    break;
            }
        }
        notifyDataSetChanged();
    }

}
