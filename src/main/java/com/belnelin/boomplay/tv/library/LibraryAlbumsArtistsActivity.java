/*
 * Shows the local library's albums or artists on a TV screen, with a selection list on one side
 * and a details panel for the chosen entry. Each resume refills the activity's item list from
 * LocalMediaManager and passes it to the AlbumsArtistsView presenter, which fills the selection
 * adapter or switches to an empty-state layout. The selection adapter is built around the details
 * adapter, and the page buttons move its page number and re-select its last position to redraw.
 * The static showingAlbums flag decides both which list is loaded and which empty message appears.
 */
package com.belnelin.boomplay.tv.library;

import android.app.Activity;
import android.content.Intent;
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
import com.belnelin.boomplay.tv.library.adapters.LibAlbumsArtistsAdapter;
import com.belnelin.boomplay.tv.library.adapters.LibMusicDetailAdapter;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.util.TitleBarHelper;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.holders.LabelCount;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle Albums/Artists display for local media
 * show formatted music information for selected artist/album
 */
public class LibraryAlbumsArtistsActivity extends BasePresenterActivity<LibraryAlbumsArtistsActivity.AlbumsArtistsView> {

    /**
     * Static, so every instance of the activity and its nested view share one mode; the view also
     * reads it when building the adapter and when picking the empty-state text.
     */
    private static boolean showingAlbums = true;    // true: albums, false: artists
    /**
     * One list instance is reused: it is cleared and refilled on each refresh and then handed to
     * the presenter.
     */
    List<LabelCount> items = new ArrayList<>();

    /**
     * The Intent is built from the caller's base context and needs no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), LibraryAlbumsArtistsActivity.class));
    }

    @Override
    protected Class<AlbumsArtistsView> getPresenterClass() {
        return AlbumsArtistsView.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Wires the title bar's play and account buttons to this activity; this uses the
        // presenter's rootView, so the view must already be created.
        presenter.setupFocus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the lists pick up local media changes made while another
        // screen was in front.
        refreshItems();
    }

    /**
     * Rebuilds the selection data in the current mode; an empty result sends showList to the
     * empty-state branch rather than showing a blank panel.
     */
    private void refreshItems() {
        items.clear();
        if (showingAlbums) items.addAll(LocalMediaManager.getInstance().getAlbumList());
        else items.addAll(LocalMediaManager.getInstance().getArtistList());
        presenter.showList(items);
    }

    /**
     * View handler
     */
    public static class AlbumsArtistsView implements PresenterView {
        private View rootView;
        private LibAlbumsArtistsAdapter albumAdapter;
        private LibMusicDetailAdapter artistAdapter;
        private ImageButton nextButton;
        private ImageButton prevButton;
        private LinearLayout panelLayout;
        private RelativeLayout emptyLayout;
        private TextView emptyText;
        /**
         * Set from the adapter's music list on every page-button press, just before that list is
         * paged.
         */
        private List<Music> currentMusic = null;
        private TextView pageText;
        /**
         * Points first to the details list and then to the selection list, so after createView it
         * holds the selection list (play_list1).
         */
        private FocusRecyclerView artistList;

        public void setupFocus(LibraryAlbumsArtistsActivity activity) {
            TitleBarHelper titler = TitleBarHelper.of(rootView);
            titler.setPlayButton(true, activity);
            titler.setAccountButton(true,activity);
        }

        /**
         * Create-initialize the UI
         */
        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            // Inflated without a parent; getView returns it for the host to attach.
            rootView = inflater.inflate(R.layout.tv_activity_library_albums_artists, null);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            pageText = rootView.findViewById(R.id.play_list_page);
            panelLayout = rootView.findViewById(R.id.lib_panel_layout);
            emptyLayout = rootView.findViewById(R.id.empty_layout);
            emptyText = rootView.findViewById(R.id.empty_tx);

            // configure details panel
            LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
            // Details panel: shows the music for whichever album or artist the selection list has
            // chosen.
            artistAdapter = new LibMusicDetailAdapter(rootView.getContext());
            artistList = rootView.findViewById(R.id.play_list2);
            artistList.setLayoutManager(layoutManager);
            artistList.setAdapter(artistAdapter);
            artistAdapter.setRecyclerView(artistList);

            // configure the selection list
            layoutManager = new LinearLayoutManager(rootView.getContext());
            // The selection adapter gets the details adapter so that choosing an entry can fill
            // the panel; the mode flag is passed by value and read only at this point.
            albumAdapter = new LibAlbumsArtistsAdapter(rootView.getContext(), artistAdapter, showingAlbums);
            artistList = rootView.findViewById(R.id.play_list1);
            artistList.setLayoutManager(layoutManager);
            artistList.setAdapter(albumAdapter);
            // Gives the adapter the list and the page label so it can update the page indicator
            // itself.
            albumAdapter.setIndicatorViews(artistList, pageText);

            bindButtons();
        }

        /**
         * Set up UI event listeners
         */
        private void bindButtons() {
            rootView.findViewById(R.id.play_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts playback at index 0 of the adapter's full music list, converted to
                    // MusicFile objects, not just the page on screen.
                    PlaybackManager.getInstance().playList(MusicFile.newMusicFiles(albumAdapter.musicList), 0,
                            1, null);
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moves forward optimistically, then checks that the new page has content. For
                    // example, from the last non-empty page the increment points one past it,
                    // getPage returns null or an empty list, and the decrement undoes the step so
                    // the counter stays on the last page.
                    albumAdapter.pageNumber++;
                    currentMusic = albumAdapter.musicList;
                    List<?> r = ListPaginator.getPage(currentMusic, albumAdapter.pageSize, albumAdapter.pageNumber);
                    // Re-selecting the last chosen position redraws the details panel at the new
                    // page number.
                    if (r != null && r.size() > 0)
                        albumAdapter.selectItem(albumAdapter.lastPosition);
                    else
                        albumAdapter.pageNumber--;
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps back, but on an empty or null page it sets pageNumber to 1 instead of
                    // adding one back, so a failed step always lands on page 1.
                    albumAdapter.pageNumber--;
                    currentMusic = albumAdapter.musicList;
                    List<?> r = ListPaginator.getPage(currentMusic, albumAdapter.pageSize, albumAdapter.pageNumber);
                    if (r != null && r.size() > 0)
                        albumAdapter.selectItem(albumAdapter.lastPosition);
                    else
                        albumAdapter.pageNumber = 1;
                }
            });
        }

        /**
         * Update display with the provided list
         */
        public void showList(Object items) {
            // Unchecked cast: callers must pass a List of LabelCount. The list goes to the adapter
            // before the null or empty check, so the adapter also receives empty data.
            List<LabelCount> list = (List<LabelCount>) items;
            albumAdapter.setData(list);
            if (list != null && list.size() > 0) {
                // Selecting the remembered position fills the details panel as soon as data
                // arrives.
                albumAdapter.selectItem(albumAdapter.lastPosition);
                panelLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                // INVISIBLE rather than GONE keeps the panel's space in the layout while the empty
                // message shows.
                panelLayout.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                if (showingAlbums) emptyText.setText(rootView.getContext().getString(R.string.lib_album_playlist_empty));
                else emptyText.setText(rootView.getContext().getString(R.string.lib_artists_playlist_empty));
            }
        }

        @Override
        public View getView() {
            return rootView;
        }
    }

}
