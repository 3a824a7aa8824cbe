/*
 * Shows one library song view as pages of 8 rows, chosen by the fragmentType argument. newInstance
 * stores the type, and onViewReady passes it to the holder's init. init picks a LocalMediaManager
 * query and runs it through LibraryDataLoader.loadMusicObservable on an IO thread, then fills the
 * page on the main thread. The holder keeps the whole result in songs and the page on screen in
 * currentSongs. The page buttons, the counter and the row clicks all work from currentPage, and
 * play-all uses the whole list.
 */
package com.belnelin.boomplay.tv.library.fragment;

import android.os.Bundle;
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
import com.belnelin.boomplay.tv.library.adapters.LibrarySongsAdapter;
import com.belnelin.boomplay.tv.library.data.LibraryDataLoader;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LibrarySongsFragment extends PresenterFragment<LibrarySongsFragment.SongsPageHolder> {

    /**
     * The type string is stored under "fragmentType" and read back in onViewReady. This reliance
     * on the arguments means the fragment has to be built through this factory.
     */
    public static LibrarySongsFragment newInstance(String fragmentType) {
        LibrarySongsFragment fragment = new LibrarySongsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentType", fragmentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class getPresenterClass() {
        return SongsPageHolder.class;
    }


    @Override
    protected void onViewReady() {
        String fragmentType = getArguments().getString("fragmentType");
        presenter.init(this, fragmentType);
    }

    /**
     * Plays every loaded song from the first one, whatever page is showing.
     */
    public void playAllSongs() {
        presenter.startPlayback();
    }

    public static class SongsPageHolder implements PresenterView {
        View rootView;
        private FocusRecyclerView recyclerView;
        LibrarySongsAdapter songAdapter;
        private ImageButton prevButton;
        private ImageButton nextButton;
        private TextView pageIndicator;
        private LinearLayout pageLayout;
        private RelativeLayout emptyLayout;
        private TextView emptyText;

        /**
         * songs holds the full merged list across all pages. currentSongs is the slice on screen
         * and stays null until the first page is shown, which is why the row click listener checks
         * it.
         */
        private List<Music> songs;
        private int totalPages;
        private String fragmentType;
        private List<Music> currentSongs;
        /**
         * The page number starts at 1, and the row click offset uses (currentPage - 1) * 8 on that
         * basis.
         */
        private int currentPage = 1;


        public SongsPageHolder() {
            songs = new ArrayList<>();
            currentSongs = null;
        }

        /**
         * Any other type string gives an empty list. Those screens then show only the scanned
         * files that loadMusicObservable always appends.
         */
        private List<MusicFile> querySongs(String fragmentType) {
            if (fragmentType.equals("lib_songsmusic_fragment")) {
                return LocalMediaManager.getInstance().getAllMusicList("All");
            } else if (fragmentType.equals("lib_date_added_fragment")) {
                return LocalMediaManager.getInstance().getMusicListByAdded("All");
            } else if (fragmentType.equals("lib_no_of_plays_fragment")) {
                return LocalMediaManager.getInstance().getMusicListByPlayed("All");
            } else {
                return new ArrayList<>();
            }
        }

        /**
         * songs is cleared at once, but it is only refilled when the callback runs. createView
         * must already have run, because the callback writes to the page views.
         */
        private void loadSongs() {
            songs.clear();
            Observable<List<Music>> musicObservable = LibraryDataLoader.loadMusicObservable(querySongs(fragmentType));
            musicObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Music>>() {
                        @Override
                        public void accept(List<Music> mList) {
                            if (mList != null && mList.size() > 0) {

                                pageLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                                songs.addAll(mList);
                                // The page size of 8 here must match the 8 used by the buttons and
                                // by the row click offset, or clicks would play the wrong track.
                                showSongs(ListPaginator.getPage(songs, 8, currentPage));

                                totalPages = ListPaginator.getPageCount(songs, 8);
                                // currentPage is not reset on reload, so the counter reads, for
                                // example, "2 / 3" if page 2 was showing before.
                                pageIndicator.setText(currentPage + " / " + totalPages);
                            } else {
                                pageLayout.setVisibility(View.INVISIBLE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText(rootView.getContext().getString(R.string.lib_songs_empty));
                            }
                        }
                    });
        }

        private void startPlayback() {
            // Converts the full list, not just the visible page, and starts at index 0.
            List<MusicFile> list = MusicFile.newMusicFiles(songs);
            PlaybackManager.getInstance().playList(list, 0, Playlist.TRACKS_LIST_TRACKS, null);
        }

        private void bindListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page is advanced on trial. If the next page has no songs, the step is
                    // undone, so pressing next on the last page leaves the counter where it was.
                    currentPage += 1;

                    List<Music> songList = ListPaginator.getPage(songs, 8, currentPage);
                    if (songList != null && songList.size() > 0) {
                        showSongs(songList);
                    } else {
                        currentPage -= 1;
                    }

                    pageIndicator.setText(currentPage + " / " + totalPages);
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the lower page has no songs, currentPage is set to 1 rather than
                    // restored, so the counter always settles on a valid first page.
                    currentPage -= 1;

                    List<Music> songList = ListPaginator.getPage(songs, 8, currentPage);
                    if (songList != null && songList.size() > 0) {
                        showSongs(songList);
                    } else {
                        currentPage = 1;
                    }

                    pageIndicator.setText(currentPage + " / " + totalPages);
                }
            });

            songAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object item) {
                    if (currentSongs == null) return;
                    // The track list is rebuilt from the full list on each click, so the absolute
                    // position computed below indexes the whole library order.
                    List<MusicFile> trackList = MusicFile.newMusicFiles(songs);
                    if (trackList.size() == 0) return;

                    // The item is the position within the current page.
                    int position = (int) item;
                    // Turns the position within the page into a position in the full list. For
                    // example, row 3 on page 2 becomes 3 + (2 - 1) * 8 = 11.
                    position = position + (currentPage - 1) * 8;

                    MusicFile track = trackList.get(position);
                    PlaybackManager.getInstance().playTracksAt(trackList, track, Playlist.TRACKS_LIST_Col, null, position);
                }
            });
        }

        @Override
        public void createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            rootView = layoutInflater.inflate(R.layout.tv_fragment_library_songs, null);

            recyclerView = rootView.findViewById(R.id.libSongRecyclerView);
            songAdapter = new LibrarySongsAdapter(rootView.getContext());
            pageIndicator = rootView.findViewById(R.id.play_list_page);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            pageLayout = rootView.findViewById(R.id.page_layout);
            emptyLayout = rootView.findViewById(R.id.empty_layout);
            emptyText = rootView.findViewById(R.id.empty_tx);

            LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(songAdapter);

            // Listeners are bound last because they refer to the buttons and adapter assigned
            // above.
            bindListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        public void init(LibrarySongsFragment fragment, String fragmentType) {
            this.fragmentType = fragmentType;

            loadSongs();
        }

        /**
         * Takes the page as an Object and casts it to List<Music>. It stores it in currentSongs so
         * that row clicks are only handled once a page has been shown.
         */
        public void showSongs(Object songs) {
            currentSongs = (List<Music>) songs;
            songAdapter.setData(currentSongs);
        }
    }
}
