/*
 * Shows the current play queue from PlaybackManager in a vertical list and marks the selected
 * track. The activity only binds itself to its view holder. bindActivity then fills the list right
 * away through refreshPlaylist, which rebuilds the adapter data from the playlist on each call.
 */
package com.belnelin.boomplay.tv.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.music.adapter.PlaylistAdapter;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerListActivity extends BasePresenterActivity<MusicPlayerListActivity.MusicPlayerListPresenter> {

    /**
     * Opens the queue screen from any activity. It carries no extras because the list is read from
     * PlaybackManager.
     */
    public static void start(Activity activity) {
        Intent starter = new Intent(activity.getBaseContext(), MusicPlayerListActivity.class);
        activity.startActivity(starter);
    }

    @Override
    protected Class getPresenterClass() {
        return MusicPlayerListPresenter.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.bindActivity(this);
    }

    public static class MusicPlayerListPresenter implements PresenterView {
        private View rootView;
        private RecyclerView recyclerView;
        private PlaylistAdapter adapter;
        private MusicPlayerListActivity activity;

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_activity_music_playlist_layout, null);
            recyclerView = rootView.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new PlaylistAdapter(rootView.getContext());
            recyclerView.setAdapter(adapter);
        }

        public void bindActivity(MusicPlayerListActivity activity) {
            this.activity = activity;
            refreshPlaylist(null);
        }

        /**
         * Builds a fresh list on each call, so repeated refreshes replace the shown entries rather
         * than append to them. Example: source [A, pre-order B, C] with selected 2 gives [A, C],
         * and only C is highlighted and flagged as the playing entry.
         */
        public void refreshPlaylist(Object playlist) {
            Playlist playList = PlaybackManager.getInstance().getPlaylist();
            List<MusicFile> songList = new ArrayList<>();
            for (int i = 0; i < playList.getMusicList().size(); i++) {

                MusicFile file = playList.getMusicList().get(i);
                // Null and pre-order entries are dropped. i still counts positions in the source
                // list, so the selected source index is highlighted even when an earlier entry was
                // skipped.
                if (file == null || file.isPreOrderMusic(file)) continue;

                // The selected position is 0-based
                file.setPlayerColor(playList.getSelected() == i ? "#0c9cf3" : "#f1f1f1");
                // The player flag uses the same selected-index test as the color, so the two stay
                // in step.
                file.setPlayer(playList.getSelected() == i);
                songList.add(file);
            }

            adapter.setData(songList);
        }

        @Override
        public View getView() {
            return rootView;
        }

    }
}
