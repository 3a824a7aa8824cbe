/*
 * Shows completed downloads, newest first, in a one-column list. The user can play them all,
 * remove one or all of them from the downloaded history, or jump to the home screen when the list
 * is empty. loadDownloadedSongs is the single rebuild path: it rereads DownloadManager2's visible
 * completed downloads, filters them into songs and musicFiles, and installs a new adapter. It runs
 * once the views are bound, after each delete, and on every broadcast matching the filter
 * registered in onCreate. The receiver and trackTracker are both registered in onCreate and
 * released in onDestroy.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMusicBroadcasts;
import com.belnelin.boomplay.tv.views.media.CurrentTrackTracker;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.media.PlaylistIndexListener;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.adpter.MusicListAdapter2;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends SwipeBackFragment implements View.OnClickListener {

    @BindView(R.id.downloaded_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.play_delete_layout)
    RelativeLayout playDeleteLayout;
    @BindView(R.id.tv_track_count)
    TextView mSongsCount;
    @BindView(R.id.tv_op_tag)
    TextView mTvPlayAll;
    @BindView(R.id.btn_play_all)
    ImageButton mBtnPlayAll;
    @BindView(R.id.history_del_all_layout)
    ImageView history_del_all_layout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.empty_tx)
    TextView emptyTx;
    @BindView(R.id.bt_empty_tx)
    TextView btEmptyTx;
    /**
     * Registered on the activity in onCreate and unregistered in onDestroy; every broadcast it
     * receives triggers a full reload.
     */
    private DownloadedReceiver receiver;
    private MusicListAdapter2 songAdapter;
    /**
     * All visible completed downloads, newest first, including ones filtered out of songs; the
     * delete listeners look up download IDs here.
     */
    private List<DownloadFile> downloadFiles = new ArrayList<>();
    /**
     * Holds the same MusicFile objects as musicFiles, both filled in the same loop; this is the
     * list the adapter displays.
     */
    private List<Music> songs = new ArrayList<>();
    private List<MusicFile> musicFiles = new ArrayList<>();
    /**
     * Given the musicFiles instance in onCreate; musicFiles is only cleared and refilled, never
     * reassigned, so that instance stays the one being updated.
     */
    CurrentTrackTracker<MusicFile> trackTracker;
    ObjectListener deleteAllListener;
    ObjectListener deleteSongListener;

    /**
     * Must run after ButterKnife.bind because it attaches click listeners to bound views, and
     * before loadDownloadedSongs, which passes deleteSongListener into the adapter.
     */
    private void initListeners() {
        mBtnPlayAll.setOnClickListener(this);
        mTvPlayAll.setOnClickListener(this);
        btEmptyTx.setOnClickListener(this);

        // Receives the Music to remove, finds its download by music ID, marks only the first match
        // removed from history and reloads; a null result does nothing.
        deleteSongListener =  new ObjectListener() {
            @Override
            public void onResult(Object result) {
                if(result == null) {
                    return;
                }

                for (DownloadFile item : downloadFiles) {
                    // The result is cast to Music, so the adapter must pass a Music here.
                    if(item.getMusicFile().getMusicID().equals(((Music)result).getMusicID())){
                        DownloadManager2.getInstance().markRemoveHistory(item.getDownloadID());
                        // The reload clears downloadFiles while this loop is iterating it, so the
                        // break right after is what stops the loop from continuing over the
                        // changed list.
                        loadDownloadedSongs();
                        break;
                    }
                }


            }
        };
        // Yes-callback of the delete-all dialog: marks every download removed and reloads once
        // after the loop, so the list is not changed during iteration.
        deleteAllListener = new ObjectListener() {
            @Override
            public void onResult(Object result) {
                if (downloadFiles.size() <= 0) {
                    return;
                }
                for (DownloadFile item : downloadFiles) {
                    DownloadManager2.getInstance().markRemoveHistory(item.getDownloadID());
                }
                loadDownloadedSongs();
            }
        };

        history_del_all_layout.setOnClickListener(this);

    }

    /**
     * Rebuilds downloadFiles, songs and musicFiles from DownloadManager2 and replaces the adapter;
     * it touches bound views, so it needs onCreateView to have bound them.
     */
    private void loadDownloadedSongs() {
        downloadFiles.clear();
        songs.clear();

        musicFiles.clear();

        List<DownloadFile> temp = new ArrayList<>();
        List<DownloadFile> completedDownloads = DownloadManager2.getInstance().getVisibleCompletedDownloads();
        // take the completed downloads in reverse order
        for (int i = completedDownloads.size()-1; i >= 0; i--) {
            temp.add(completedDownloads.get(i));
        }
        downloadFiles.addAll(temp);
        // A DRM file is kept only when the saved uid is non-empty and equals the file's uid. For
        // example, saved uid "a" with file uid "b" skips the file, and so does an empty saved uid.
        for (DownloadFile downloadFile : downloadFiles) {
            MusicFile file = downloadFile.getMusicFile();
            if (file.isDrm()) {
                String uidSaved = UserSession.getInstance().getCurrentUid();
                if (TextUtils.isEmpty(uidSaved) || !uidSaved.equals(file.getUid())) {
                   continue;
                }
            }

            // Transfer files are left out of the shown list, but they stay in downloadFiles.
            if  ( file.isTransferFile() ){
                continue;
            }

            songs.add(downloadFile.getMusicFile());
            musicFiles.add(downloadFile.getMusicFile());
        }
        // A new adapter is built on each reload rather than notifying the old one. The index
        // listener reads the songAdapter field when it fires, so it always refreshes the newest
        // adapter.
        songAdapter = null;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        songAdapter = new MusicListAdapter2(getActivity(),R.layout.item_detail_song,songs,false,deleteSongListener,null,null);
        recyclerView.setAdapter(songAdapter);
        songAdapter.setColors(-1,-1,Color.BLACK);

        // The song count and both the single and plural string templates are handed to
        // formatTargetText.
        mSongsCount.setText(MediaUtils.formatTargetText(songs.size(),
                getActivity().getResources().getString(R.string.replace_total_songs_count_single),
                getActivity().getResources().getString(R.string.replace_total_songs_count)));
        mSongsCount.setTextColor(Color.GRAY);

        // When nothing passes the filters, the empty layout replaces both the list and the
        // play/delete bar. For example, if every download is a transfer file, this branch is taken
        // even though downloadFiles is not empty.
        if(songs == null || songs.size() == 0){
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            playDeleteLayout.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            playDeleteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs before onCreateView, so trackTracker already exists when onCreateView sets its
     * listener; the extra actions make add-to-queue and delete broadcasts reload too.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadFiles.addAll(DownloadManager2.getInstance().getCompletedDownloads());
        receiver = new DownloadedReceiver();
        IntentFilter filter = LocalMusicBroadcasts.createMusicActionFilter();
        filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        filter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        getActivity().registerReceiver(receiver, filter);

        trackTracker = new CurrentTrackTracker<>(getActivity());
        trackTracker.setTracks(musicFiles);
        trackTracker.register();
    }

    /**
     * Order matters: bind the views, wire the listeners, set the tracker listener, then load,
     * since loading uses the bound views and deleteSongListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_manager_layout, null);
        ButterKnife.bind(this, rootView);
        emptyTx.setText(R.string.no_download_song);

        initListeners();
        trackTracker.setListener(new PlaylistIndexListener() {
            @Override
            public void onIndexChanged(int index) {
                songAdapter.notifyDataSetChanged();
            }
        });
        loadDownloadedSongs();
        return rootView;
    }

    /**
     * Undoes both registrations made in onCreate before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        trackTracker.unregister();
        super.onDestroy();

    }

    /**
     * Handles the clicks wired in initListeners, dispatching by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_play_all:
            case R.id.tv_op_tag:  //播放所有
                // Plays from index 0 of musicFiles, which is the filtered, newest-first order
                // shown on screen.
                PlaybackManager.getInstance().playList(musicFiles, 0, Playlist.TRACKS_LIST_OTHER, null);
                break;

            case R.id.history_del_all_layout:
                // The dialog cannot be cancelled; deleteAllListener runs on yes, and the no
                // callback is null.
                CommonDialogs.showYesNoDialogNotCancelable(getActivity(), getResources().getString(R.string.remove_form_downloaded_all),
                        deleteAllListener, null);
                break;

            // Starts MainActivity only while the fragment is attached, but posts the jump-home
            // event on RxBus either way.
            case R.id.bt_empty_tx:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                RxBus.getInstance().post(new MainFragment.JumpHomeEvent("Jump_to_the_home_page"));
                break;
            default:
                break;
        }
    }


    /**
     * Ignores the intent's action; any broadcast matching the filter from onCreate rebuilds the
     * list.
     */
    class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDownloadedSongs();
        }

    }

}
