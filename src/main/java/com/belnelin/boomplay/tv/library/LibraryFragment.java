/*
 * Shows the TV library screen through a presenter. The fragment hands itself to its
 * LibraryFragmentView once the view is ready. That view inflates the layout, wires five navigation
 * buttons to their activities and fills a horizontal favourites row. The favourites list is
 * rebuilt and pushed to the adapter on attach, on every resume and each time the fragment becomes
 * visible again, so the row holds the same five entries each time. A tap on a favourites tile
 * checks the user session first, and the button and tile listeners all reach the activity through
 * the stored fragment, so attachFragment must run before any click.
 */
package com.belnelin.boomplay.tv.library;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.account.TVAccountActivity;
import com.belnelin.boomplay.tv.library.adapters.LibFavouritesAdapter;
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.helper.EmptyMarker;
import com.belnelin.boomplay.tv.views.newmodel.LibFavourites;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * getPresenterClass names LibraryFragmentView as the presenter type, so every presenter call in
 * this class goes to that nested class's methods.
 */
public class LibraryFragment extends PresenterFragment<LibraryFragment.LibraryFragmentView>{

    @Override
    protected Class getPresenterClass() {
        return LibraryFragmentView.class;
    }

    @Override
    protected void onViewReady() {
        // Stores the fragment in the view, which attachFragment also uses to run a first refresh;
        // until this runs, the view's fragment field is null and the click listeners have no
        // activity to start from.
        presenter.attachFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the favourites row on every return to the screen.
        presenter.refresh(null);
        // Posts an EmptyMarker event on the default EventBus after the refresh, each time the
        // fragment resumes.
        EventBus.getDefault().post(new EmptyMarker());
    }

    @Override
    protected void onVisibilityChanged(boolean hidden) {
        // Only the switch to visible triggers a refresh; hiding leaves the row as it is.
        if(!hidden){
            presenter.refresh(null);
        }
    }

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    /**
     * Builds the library screen: five fixed buttons (songs, playlist, video, albums, downloads) plus a horizontal
     * row of favourites category tiles.
     */
    public static class LibraryFragmentView implements PresenterView {

        private View rootView;
        private LibFavouritesAdapter adapter;
        private CustomRecyclerView recyclerView;
        /**
         * Set by attachFragment; every click listener calls getActivity() on it at click time.
         */
        private LibraryFragment fragment;
        /**
         * Replaced with a new list by each buildFavourites call, then handed to the adapter.
         */
        private List<LibFavourites> favourites;

        /**
         * Builds a fresh list of five tiles that share one drawable and differ by string resource
         * and type key; the click handler routes by these string ids, so a new tile also needs a
         * matching branch there.
         */
        private void buildFavourites() {
            favourites = new ArrayList<>();
            favourites.add(new LibFavourites(R.drawable.notification_icon_default, R.string.lib_songs, "MUSIC"));
            favourites.add(new LibFavourites(R.drawable.notification_icon_default, R.string.lib_playlist, "PLAYLIST"));
            favourites.add(new LibFavourites(R.drawable.notification_icon_default, R.string.lib_albums, "ALBUM"));
            favourites.add(new LibFavourites(R.drawable.notification_icon_default, R.string.lib_video, "VIDEO"));
            favourites.add(new LibFavourites(R.drawable.notification_icon_default, R.string.lib_artists, "ARTIST"));
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            // Inflated with a null parent, so the layout is not attached to container here;
            // getView hands rootView back to the caller.
            rootView = inflater.inflate(R.layout.fragment_tv_lib, null);
            recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.lib_list_favourites);
            adapter = new LibFavouritesAdapter(rootView.getContext());
            // One span in horizontal orientation gives a single row of tiles that scrolls
            // sideways.
            StaggeredGridLayoutManager gridlayout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            gridlayout.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(gridlayout);
            recyclerView.setAdapter(adapter);
            // Listeners are bound once at creation and look up the fragment only when clicked.
            bindClickListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        public void attachFragment(LibraryFragment fragment) {
            this.fragment = fragment;
            // Fills the row right away so it is not empty before the first resume.
            refresh(null);
        }

        /**
         * The argument is ignored; every call rebuilds the same five-entry list and resets the
         * adapter's data.
         */
        public void refresh(Object data) {
            buildFavourites();
            adapter.setData(favourites);
        }

        public void bindClickListeners() {
            rootView.findViewById(R.id.songs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibrarySongsActivity.start(fragment.getActivity());
                }
            });
            rootView.findViewById(R.id.playlist).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibraryPlayListActivity.start(fragment.getActivity());
                }
            });
            rootView.findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibraryVideoActivity.start(fragment.getActivity());
                }
            });
            rootView.findViewById(R.id.albums).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibraryAlbumsArtistsActivity.start(fragment.getActivity());
                }
            });
            rootView.findViewById(R.id.downloads).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TVDownloadActivity.start(fragment.getActivity());
                }
            });
            // The adapter hands the tapped LibFavourites over as data.
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object data) {
                    LibFavourites item = (LibFavourites) data;
                    // Favourites need a signed-in user
                    if(TextUtils.isEmpty(com.belnelin.boomplay.tv.views.cache.UserSession.getInstance().getCurrentUid())){
                        TVAccountActivity.start(fragment.getActivity());
                        return;
                    }
                    // Routing goes by the name resource id, not the type key. Albums and playlists
                    // share one activity and are told apart only by the title argument. An id with
                    // no branch does nothing.
                    if(item.getNameId()==(R.string.lib_songs)){
                        FavouritesSongsActivity.start(fragment.getActivity());
                    }else if(item.getNameId()==(R.string.lib_albums)){
                        FavouritesPlaylistAndAlbumsActivity.start(fragment.getActivity(),"My Favourite Albums");
                    }else if(item.getNameId()==(R.string.lib_artists)){
                        FavouritesArtistsActivity.start(fragment.getActivity());
                    }else if(item.getNameId()==(R.string.lib_video)){
                        FavouritesVideoActivity.start(fragment.getActivity());
                    } else if(item.getNameId()==(R.string.lib_playlist)){
                        FavouritesPlaylistAndAlbumsActivity.start(fragment.getActivity(),"My Favourite Playlists");
                    }
                }
            });
        }

    }

}
