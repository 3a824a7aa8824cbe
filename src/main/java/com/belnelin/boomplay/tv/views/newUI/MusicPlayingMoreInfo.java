/*
 * Shows a detail screen for the track selected in the shared player's playlist, as six title/value
 * rows built inside one linear layout. refreshUI fills name, artist and album from the track,
 * preferring a downloaded copy from LocalMediaManager. On the first call it inflates the rows;
 * after that it only rewrites their values. For non-local tracks it then starts a request whose
 * answer overwrites rows by position. A receiver registered in onStart and removed in onStop
 * re-runs refreshUI when the playing track changes. The single pending request is disposed before
 * a new one starts and when the screen is destroyed.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MusicPlayingMoreInfo extends TransBaseActivity {

    private LinearLayout infoLayout;
    private BroadcastReceiver receiver;
    private Disposable infoDisposable;

    /**
     * titles and values are parallel arrays: index i of each fills row i of infoLayout. refreshUI
     * assigns only values 0 to 2, so rows 3 to 5 start with null text until a request answer fills
     * them.
     */
    private String[] titles = new String[6];

    private String[] values = new String[6];

    /**
     * 加载信息项标题
     */
    private void loadTitles() {
        // The order here fixes each row's index (0 name, 1 artist, 2 album, 3 genre, 4 record
        // label, 5 year), and fetchMusicInfo writes into rows by these same indices.
        titles[0] = getResources().getString(R.string.title);
        titles[1] = getResources().getString(R.string.artist);
        titles[2] = getResources().getString(R.string.album);
        titles[3] = getResources().getString(R.string.genre);
        titles[4] = getResources().getString(R.string.record_label);
        titles[5] = getResources().getString(R.string.year_of_release);
    }

    /**
     * Requests details for musicId on the io scheduler and delivers the answer on the main thread,
     * where it overwrites row values in place.
     */
    private void fetchMusicInfo(String musicId) {
        ApiClient.getApiService().getMusicInfo(musicId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) {
                        // The handle is kept so that refreshUI can cancel this request before
                        // requesting the next track, and so that onDestroy can cancel it too.
                        infoDisposable = d;
                    }
                })
                .subscribe(new ApiCallback<JsonObject>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        // A failure only shows a toast; the rows keep whatever refreshUI put in
                        // them.
                        CommonDialogs.showToast(MusicPlayingMoreInfo.this, e.getDesc());
                    }

                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // An answer without a "genre" key is ignored as a whole, so every row
                        // keeps its current text.
                        if (jsonObject == null || !jsonObject.has("genre")) return;
                        String name = jsonObject.get("name").getAsString();
                        String genre = jsonObject.get("genre").getAsString();
                        String publicYear = jsonObject.get("publicYear").getAsString();
                        String recordLabel = jsonObject.get("recordLabel").getAsString();
                        // Each row is a LinearLayout whose child 1 is the value TextView; the
                        // outer index picks the row, e.g. getChildAt(3) is the genre row from
                        // loadTitles.
                        TextView name_tv = ((TextView) ((LinearLayout) infoLayout.getChildAt(0)).getChildAt(1));
                        name_tv.setText(name);
                        TextView genre_tv = ((TextView) ((LinearLayout) infoLayout.getChildAt(3)).getChildAt(1));
                        genre_tv.setText(genre);
                        TextView recordLabel_tv = ((TextView) ((LinearLayout) infoLayout.getChildAt(4)).getChildAt(1));
                        recordLabel_tv.setText(recordLabel);
                        TextView publicYear_tv = ((TextView) ((LinearLayout) infoLayout.getChildAt(5)).getChildAt(1));
                        publicYear_tv.setText(publicYear);
                        // Artist and album rows are overwritten only when the nested objects are
                        // present; otherwise they keep the fallback chosen in refreshUI.
                        if (jsonObject.has("beArtist")) {
                            JsonObject beArtistJsonObject = jsonObject.getAsJsonObject("beArtist");
                            String artistBeName = beArtistJsonObject.get("name").getAsString();
                            TextView artist_tv = ((TextView) ((LinearLayout) infoLayout.getChildAt(1)).getChildAt(1));
                            artist_tv.setText(artistBeName);
                        }
                        if (jsonObject.has("beAlbum")) {
                            JsonObject beAlbumJsonObject = jsonObject.getAsJsonObject("beAlbum");
                            String albumBeName = beAlbumJsonObject.get("name").getAsString();
                            TextView album_tv = ((TextView) ((LinearLayout) infoLayout.getChildAt(2)).getChildAt(1));
                            album_tv.setText(albumBeName);
                        }

                    }
                });
    }


    /**
     * 更新界面
     */
    private void refreshUI(MusicFile musicFile, boolean isPlaylistReceived) {
        // A null track leaves the screen unchanged.
        if (musicFile == null) return;
        try {
            // With no playlist on the player there is nothing to describe, so the screen closes
            // after a toast.
            if (getPlayer().getPlaylist() == null) {
                CommonDialogs.showToastById(this, R.string.no_music);
                finish();
                return;
            }
            // A downloaded copy with the same ID replaces the given track, so its fields and its
            // isLocal flag decide what is shown and whether a request is made.
            MusicFile downloadMusicFile = LocalMediaManager.getInstance().getMusicFile(musicFile.getMusicID());
            if (null != downloadMusicFile) {
                musicFile = downloadMusicFile;
            }
            values[0] = musicFile.getName();

            // Artist fallback chain: the nested artist name if non-empty, else the plain artist
            // string, else "---". For example, a null beArtist and an artist of "X" gives "X".
            if (null != musicFile.getBeArtist() && !TextUtils.isEmpty(musicFile.getBeArtist().getName())) {
                values[1] = musicFile.getBeArtist().getName();
            } else if (null != musicFile.getArtist() && !TextUtils.isEmpty(musicFile.getArtist())) {
                values[1] = musicFile.getArtist();
            } else {
                values[1] = "---";
            }
            // Unlike the artist branch, this one tests the nested album name only for null, so an
            // empty name yields an empty row rather than "---".
            if (null != musicFile.getBeAlbum() && null != musicFile.getBeAlbum().getName()) {
                values[2] = musicFile.getBeAlbum().getName();
            } else if (null != musicFile.getAlbumt() && !TextUtils.isEmpty(musicFile.getAlbumt())) {
                values[2] = musicFile.getAlbumt();
            } else {
                values[2] = "---";
            }
            int count = titles.length;
            // Rows are inflated only while infoLayout is empty, which onCreate ensures by clearing
            // it. Later calls rewrite only the value text, so the titles set here persist.
            if (infoLayout.getChildCount() == 0) {
                LayoutInflater infalter = LayoutInflater.from(this);
                for (int i = 0; i < count; i++) {
                    // In item_music_info, child 0 is a PercentRelativeLayout holding the title
                    // TextView and child 1 is the value TextView.
                    LinearLayout itemLayout = (LinearLayout) infalter.inflate(R.layout.item_music_info, null);
                    PercentRelativeLayout titleLayout = (PercentRelativeLayout) itemLayout.getChildAt(0);
                    ((TextView) titleLayout.getChildAt(0)).setText(titles[i] + ":");
                    ((TextView) itemLayout.getChildAt(1)).setText(values[i]);
                    infoLayout.addView(itemLayout);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    LinearLayout itemLayout = (LinearLayout) infoLayout.getChildAt(i);
                    ((TextView) itemLayout.getChildAt(1)).setText(values[i]);
                }
            }
            // Cancelling the previous track's request keeps a late answer from overwriting the
            // rows of the newly shown track.
            if (infoDisposable != null) {
                infoDisposable.dispose();
                infoDisposable = null;
            }
            // Local tracks get no request, so their genre, record label and year rows stay as they
            // are.
            if (!musicFile.isLocal()) {
                fetchMusicInfo(musicFile.getMusicID());
            }
        } catch (Exception e) {
            // Any exception is logged and the rows keep whatever was written before it.
            Log.e(MusicPlayingMoreInfo.class.getName(), "refreshUI: ", e);
        }
    }

    private void registerMusicChangeReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the track-change action is registered below, but the check keeps other
                // intents from triggering a refresh.
                if ("playing.music.changed.action".equals(intent.getAction())) {
                    PlaybackManager manager = PlaybackManager.getInstance();
                    // If the manager has no playlist, the broadcast is ignored and the screen is
                    // left as it is.
                    if (manager.getPlaylist() == null) return;
                    MusicFile musicFile = getPlayer().getPlaylist().getSelectedTrack();
                    refreshUI(musicFile, true);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("playing.music.changed.action");
        // Registered in onStart and unregistered in onStop, so updates arrive only while the
        // screen is visible.
        registerReceiver(receiver, intentFilter);
    }

    private MusicPlayer getPlayer() {
        return PlaybackManager.getInstance().getPlayer();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_more_info);
        loadTitles();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.information);
        infoLayout = (LinearLayout) findViewById(R.id.info_lLayout);
        // Removing every child makes refreshUI take its inflate branch and build the six rows.
        infoLayout.removeAllViews();
        // Fills the rows for whichever track is currently selected when the screen opens.
        refreshUI(getPlayer().getPlaylist().getSelectedTrack(), true);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PlayBarFragment playBarFragment = PlayBarFragment.newInstance(false);
        // Hosts the shared play bar in its container, replacing any fragment already there.
        ft.replace(R.id.container_play_ctrl_bar, playBarFragment);
        ft.commit();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerMusicChangeReceiver();
    }

    @Override
    protected void onStop() {
        // The field is nulled so that each onStart/onStop pair registers and unregisters exactly
        // one receiver.
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending request stops its callback from writing into views after the
        // activity is gone.
        if (infoDisposable != null) {
            infoDisposable.dispose();
            infoDisposable = null;
        }
        super.onDestroy();
    }
}
