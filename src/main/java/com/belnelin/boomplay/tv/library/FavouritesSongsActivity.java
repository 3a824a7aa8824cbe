/*
 * Lists the user's favourite songs from the session's favourite cache in a two-column grid, ten
 * per page, with previous and next buttons, an empty-state layout and a play-all button. initData
 * calls bindActivity, which sets up the title bar, loads the songs and shows page 1. bindActivity
 * uses views built in createView, so createView must run first. Songs are only loaded when the
 * session has a non-empty current uid. Play all hands the whole favourite list to PlaybackManager,
 * not just the visible page.
 */
package com.belnelin.boomplay.tv.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.GridSpacingDecoration;
import com.belnelin.boomplay.tv.library.adapters.FavouritesSongsAdapter;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.util.TitleBarHelper;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FavouritesSongsActivity
        extends BasePresenterActivity<FavouritesSongsActivity.SongsPresenter> {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), FavouritesSongsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Class getPresenterClass() {
        return SongsPresenter.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.bindActivity(this);
    }

    public static class SongsPresenter implements PresenterView {
        private View rootView;
        private CustomRecyclerView recyclerView;
        private TextView pageText;
        private ImageButton nextButton, prevButton;
        private RelativeLayout emptyLayout;

        private FavouritesSongsAdapter adapter;

        /**
         * All favourite songs; both the pager and play all read this list.
         */
        private List<Music> songs = new ArrayList<>();

        private int pageCount;

        private int currentPage = 1;

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_activity_favourites_songs, null);
            recyclerView = rootView.findViewById(R.id.favourites_list);
            pageText = rootView.findViewById(R.id.play_list_page);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            emptyLayout = rootView.findViewById(R.id.empty_layout);
            GridLayoutManager manager = new GridLayoutManager(
                    rootView.getContext(),
                    2);
            adapter = new FavouritesSongsAdapter(rootView.getContext());
            // The spacing here is the literal 25 rather than a dimension resource, and the span
            // count 2 matches the grid.
            recyclerView.addItemDecoration(
                    new GridSpacingDecoration(2, 25, true));
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);

            bindListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        public void bindActivity(FavouritesSongsActivity activity) {
            TitleBarHelper titleBarHelper = TitleBarHelper.of(rootView);
            titleBarHelper.setPlayButton(true, activity);
            titleBarHelper.setAccountButton(true, activity);

            loadSongs();

            // Runs even when loadSongs found no session uid; the empty list then gives an empty or
            // null page, which shows the empty layout.
            showSongs(ListPaginator.getPage(songs, 10, currentPage));

            titleBarHelper = TitleBarHelper.of(rootView);
            titleBarHelper.setPlayButton(true, activity);
            titleBarHelper.setAccountButton(true, activity);
        }


        /**
         * Clears before refilling, so a second load replaces the list rather than appending to it.
         */
        private void loadSongs() {
            songs.clear();
            // An empty current uid leaves songs empty, pageCount at 0 and the page label unset.
            if (!TextUtils.isEmpty(UserSession.getInstance().getCurrentUid())) {
                songs.addAll(UserSession.getInstance().getFavoriteCache().getMusics());
                pageCount = ListPaginator.getPageCount(songs, 10);
                pageText.setText(currentPage + " / " + pageCount);
            }
        }

        private void bindListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Advance, then undo if the page has nothing, so the number never passes the
                    // last page that returned songs.
                    currentPage++;
                    List<Music> l = ListPaginator.getPage(songs, 10, currentPage);
                    if (l != null && l.size() > 0) {
                        showSongs(l);
                    } else {
                        currentPage--;
                    }
                    pageText.setText(currentPage + " / " + pageCount);
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back from page 1 asks for page 0; when that yields nothing the number
                    // resets to 1 and the shown slice stays.
                    currentPage--;
                    List<Music> l = ListPaginator.getPage(songs, 10, currentPage);
                    if (l != null && l.size() > 0) {
                        showSongs(l);
                    } else {
                        currentPage = 1;
                    }
                    pageText.setText(currentPage + " / " + pageCount);
                }
            });

            rootView.findViewById(R.id.play_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes every loaded song, not only the current page, after converting them
                    // with MusicFile.newMusicFiles.
                    PlaybackManager.getInstance().playList(MusicFile.newMusicFiles(songs), 0,
                            2, null);
                }
            });
        }

        /**
         * The parameter named songs hides the field, so everything here acts on the page slice
         * passed in. Null or empty shows the empty layout, and the adapter gets the list either
         * way.
         */
        public void showSongs(Object songs) {
            List<Music> l = (List<Music>) songs;
            if (l != null && l.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            adapter.setData(l);
        }
    }

}
