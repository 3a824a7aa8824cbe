/*
 * Reads the collections from UserSession's LocalColCache into the left list and loads the songs of
 * the selected collection into the right list through MusicCollectionLoader callbacks.
 * showPlaylist fills the left list, marks the first collection as selected and asks for its songs
 * at currentPage. Collection clicks and the page buttons go through loadPage, which only updates
 * selectedCol, currentPage and songs once the callback delivers data. viewCache holds the last
 * focused collection row, so the row stays tinted while focus is elsewhere and is cleared when
 * focus returns.
 */
package com.belnelin.boomplay.tv.library.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.library.adapters.LibArtistAdapter;
import com.belnelin.boomplay.tv.library.adapters.LibraryAlbumsAdapter;
import com.belnelin.boomplay.tv.library.helper.MusicCollectionLoader;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.widget.FocusKeepRecyclerView;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two panes: the collections in the session's local collection cache, and the songs of the selected
 * collection, with a play-all button for those songs.
 */
public class PlaylistFragment extends PresenterFragment<PlaylistFragment.PlaylistHolder> {

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    protected Class getPresenterClass() {
        return PlaylistHolder.class;
    }

    @Override
    protected void onViewReady() {
        // Fills both panes from the local collection cache each time the view becomes ready.
        presenter.loadPlaylistData(this);
    }

    public static class PlaylistHolder implements PresenterView {
        private View rootView;
        private FocusKeepRecyclerView playlistListView;
        private FocusRecyclerView songList;
        private ImageButton prevButton;
        private ImageButton nextButton;
        private LibArtistAdapter playlistAdapter;
        private LibraryAlbumsAdapter songAdapter;

        /**
         * Starts at 0, unlike the 1-based pages of the other library screens. It is passed as-is
         * to MusicCollectionLoader.
         */
        private int currentPage = 0;
        /**
         * showPlaylist sets this to the first collection before its detail arrives. loadPage sets
         * it only inside its callback, so a rejected page leaves the earlier choice in place.
         */
        private Col selectedCol;
        private TextView pageIndicator;
        /**
         * Holds only the page last delivered by MusicCollectionLoader, and that is the list
         * play-all plays.
         */
        private List<Music> songs;
        private LinearLayout panelLayout;
        private RelativeLayout emptyLayout;
        private TextView emptyText;
        /**
         * Only key 0 is ever used, so the map holds at most the one row that last lost focus.
         */
        private Map<Integer, View> viewCache = new HashMap<>();


        private void bindListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always requests the next page. Whether the screen actually moves is decided
                    // in loadPage's callback.
                    if (selectedCol != null) loadPage(selectedCol, currentPage + 1);
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at page 0, so the 0-based page never goes negative.
                    if (selectedCol != null && currentPage > 0) loadPage(selectedCol, currentPage - 1);
                }
            });

            playlistAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object item) {
                    // A clicked collection opens at its first page.
                    loadPage((Col) item, 0);
                }
            });

            // Keeps the last focused playlist row highlighted while focus is outside the list.
            playlistListView.setFocusLostListener(new FocusKeepRecyclerView.FocusLostListener() {
                @Override
                public void onFocusLost(View lastFocusView, int lastFocusId) {
                    // Tints the row that had focus as focus leaves the list and stores it under
                    // key 0, so it can be found again.
                    lastFocusView.setBackgroundColor(Color.parseColor("#22000000"));
                    viewCache.put(0, lastFocusView);
                }
            });

            playlistListView.setGainFocusListener(new FocusKeepRecyclerView.GainFocusListener() {
                @Override
                public void onFocusGained(View forwardViewFocus, View currFocus) {
                    // When the list regains focus, the stored row's tint is replaced with a
                    // transparent colour and the cache is emptied. If no row is stored, nothing
                    // happens.
                    View view = viewCache.get(0);
                    if (view != null) {
                        view.setBackgroundColor(Color.parseColor("#00000000"));
                        viewCache.clear();
                    }
                }
            });

            rootView.findViewById(R.id.playlist_play_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the songs on the current page from the first one. It does not play the
                    // whole collection.
                    List<MusicFile> mf = MusicFile.newMusicFiles(songs);
                    PlaybackManager.getInstance().playList(mf, 0, Playlist.TRACKS_LIST_TRACKS, null);
                }
            });
        }

        /**
         * Shows one page of the collection's songs. A later page with no songs (past the last one)
         * leaves the shown page, the counter and the play-all list as they were.
         */
        private void loadPage(final Col col, final int page) {
            MusicCollectionLoader.loadCollectionDetail(page, col.getColID(), col.getLocalColID(), new MusicCollectionLoader.DetailCallback() {
                @Override
                public void onDetailLoaded(DetailColBean detailColBean) {
                    // Page 0 is always accepted even when it has no songs, so clicking an empty
                    // collection clears the song list. For example, from page 2 (shown as "3"),
                    // next asks for page 3; if that page is empty, the callback returns early and
                    // "3" stays.
                    if ((detailColBean.getMusics() == null || detailColBean.getMusics().size() == 0) && page > 0) return;
                    selectedCol = col;
                    currentPage = page;
                    songs = detailColBean.getMusics();
                    songAdapter.setData(songs);
                    // The counter shows the 0-based page plus one.
                    pageIndicator.setText(String.valueOf(page + 1));
                }
            });
        }

        @Override
        public void createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            rootView = layoutInflater.inflate(R.layout.tv_fragment_playlist_mylist, null);

            playlistListView = rootView.findViewById(R.id.list1);
            songList = rootView.findViewById(R.id.playlist_artists);
            pageIndicator = rootView.findViewById(R.id.play_list_page);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            panelLayout = rootView.findViewById(R.id.lib_panel_layout);
            emptyLayout = rootView.findViewById(R.id.empty_layout);
            emptyText = rootView.findViewById(R.id.empty_tx);

            LinearLayoutManager playlistManager = new LinearLayoutManager(rootView.getContext());
            playlistManager.setOrientation(LinearLayoutManager.VERTICAL);
            playlistAdapter = new LibArtistAdapter(rootView.getContext());
            playlistListView.setLayoutManager(playlistManager);
            playlistListView.setAdapter(playlistAdapter);

            LinearLayoutManager trackManager = new LinearLayoutManager(rootView.getContext());
            trackManager.setOrientation(LinearLayoutManager.VERTICAL);
            songAdapter = new LibraryAlbumsAdapter(rootView.getContext());
            songList.setLayoutManager(trackManager);
            songList.setAdapter(songAdapter);

            bindListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        /**
         * The fragment argument is not read; everything comes from the session's local collection cache.
         */
        public void loadPlaylistData(PlaylistFragment fragment) {
            showPlaylist(null);
        }

        /**
         * playlistObj is ignored. Because currentPage keeps any page reached earlier, running this
         * again asks for the first collection at that page rather than at 0.
         */
        public void showPlaylist(Object playlistObj) {
            LocalColCache libraryCache = UserSession.getInstance().getLocalColCache();
            if (libraryCache != null && libraryCache.getAllCols() != null && libraryCache.getAllCols().size() > 0) {
                playlistAdapter.setData(libraryCache.getAllCols());
                selectedCol = libraryCache.getAllCols().get(0);

                MusicCollectionLoader.loadCollectionDetail(currentPage, libraryCache.getAllCols().get(0).getColID(), libraryCache.getAllCols().get(0).getLocalColID(), new MusicCollectionLoader.DetailCallback() {
                    @Override
                    public void onDetailLoaded(DetailColBean detailColBean) {
                        songs = detailColBean.getMusics();
                        // The songs list is shown when the detail has a collection object or any
                        // songs. Otherwise the panel is hidden and the empty text takes its place.
                        if (detailColBean.getDetailCol() != null || songs.size() > 0) {
                            songAdapter.setData(songs);
                            pageIndicator.setText(String.valueOf(currentPage + 1));

                            panelLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            panelLayout.setVisibility(View.INVISIBLE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(rootView.getContext().getString(R.string.my_create_playlist_empty));
                        }
                    }
                });

            } else {
                // With no cache or no collections, only the empty state is shown and no detail is
                // requested.
                panelLayout.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(rootView.getContext().getString(R.string.my_create_playlist_empty));
            }

        }
    }
}
