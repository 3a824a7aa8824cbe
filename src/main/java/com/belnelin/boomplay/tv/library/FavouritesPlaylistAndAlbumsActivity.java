/*
 * Lists the user's favourite playlists or favourite albums in a four-column grid, ten per page,
 * with previous and next buttons and an empty-state layout. A "favoriteType" intent extra chooses
 * which. start puts the extra and initData reads it back and passes it to bindActivity, which
 * loads the matching collections from the session's favourite cache and shows the first page. The
 * same string is kept in the presenter, so a tap opens PlaylistDetailActivity or
 * AlbumDetailActivity to match. createView must run before bindActivity, because bindActivity uses
 * the views and adapter it creates.
 */
package com.belnelin.boomplay.tv.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.GridSpacingDecoration;
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.library.adapters.FavouritesPlaylistAndAlbumsAdapter;
import com.belnelin.boomplay.tv.music.AlbumDetailActivity;
import com.belnelin.boomplay.tv.music.PlaylistDetailActivity;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.util.TitleBarHelper;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FavouritesPlaylistAndAlbumsActivity extends BasePresenterActivity<FavouritesPlaylistAndAlbumsActivity.PlaylistAlbumsPresenter> {

    /**
     * favoriteType must be exactly "My Favourite Playlists" or "My Favourite Albums"; any other
     * value gives an empty list and taps that do nothing.
     */
    public static void start(Activity activity, String favoriteType) {
        Intent intent = new Intent(activity.getBaseContext(), FavouritesPlaylistAndAlbumsActivity.class);
        intent.putExtra("favoriteType", favoriteType);
        activity.startActivity(intent);
    }

    @Override
    protected Class getPresenterClass() {
        return PlaylistAlbumsPresenter.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String favoriteType = getIntent().getStringExtra("favoriteType");
        presenter.bindActivity(this, favoriteType);
    }

    public static class PlaylistAlbumsPresenter implements PresenterView {
        private View rootView;
        private FavouritesPlaylistAndAlbumsActivity activity;

        private TextView pageText;
        private ImageButton nextButton, prevButton;
        private RelativeLayout emptyLayout;

        private FavouritesPlaylistAndAlbumsAdapter adapter;

        /**
         * Every collection of the chosen type; only a ten-item slice of it sits in the adapter at
         * a time.
         */
        private List<Item> items = new ArrayList<>();

        private int pageCount;

        private int currentPage = 1;

        /**
         * Read by the click listener at tap time, so it must be set in bindActivity before any
         * item can be tapped.
         */
        private String favoriteType;

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_activity_favourites_playlist_and_albums, null);
            CustomRecyclerView recyclerView = rootView.findViewById(R.id.download_list);
            pageText = rootView.findViewById(R.id.play_list_page);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            emptyLayout = rootView.findViewById(R.id.empty_layout);
            GridLayoutManager manager = new GridLayoutManager(
                    rootView.getContext(),
                    4);
            adapter = new FavouritesPlaylistAndAlbumsAdapter(rootView.getContext());
            int spacingInPixels = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.item_favourite_Playlist_Albums_spacing);
            recyclerView.addItemDecoration(
                    new GridSpacingDecoration(4, spacingInPixels, true));
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            bindListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        public void bindActivity(FavouritesPlaylistAndAlbumsActivity activity,
                                 String favoriteType) {
            this.activity = activity;
            this.favoriteType = favoriteType;

            loadItems(favoriteType);

            TitleBarHelper titleBarHelper = TitleBarHelper.of(rootView);
            titleBarHelper.setPlayButton(true, activity);
            titleBarHelper.setAccountButton(true, activity);
        }


        /**
         * Clears items before refilling, so calling it again replaces the list instead of
         * appending to it.
         */
        private void loadItems(String favoriteType) {
            FavoriteCache fc = UserSession.getInstance().getFavoriteCache();
            items.clear();
            // With no favourite cache nothing is shown at all. showItems is skipped, so the empty
            // layout keeps whatever visibility the layout file gives it, and the page label stays
            // unset.
            if (fc != null) {
                // A null favoriteType makes equals throw a NullPointerException; this line is only
                // reached when a cache exists.
                if (favoriteType.equals("My Favourite Playlists")) {
                    items.addAll(fc.getColsByType(Col.COL_TYPE_COMMEN));
                } else if (favoriteType.equals("My Favourite Albums")) {
                    items.addAll(fc.getColsByType(Col.COL_TYPE_ALBUM));
                }

                // The first ten-item slice goes to the adapter here. The page buttons later replace
                // it with other slices.
                showItems(ListPaginator.getPage(items, 10, currentPage));

                pageCount = ListPaginator.getPageCount(items, 10);
                pageText.setText(currentPage + " / " + pageCount);
            }
        }

        private void bindListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Try the next page and undo the step if it has nothing, so on the last page
                    // the number returns to where it was and the label is rewritten unchanged.
                    currentPage++;
                    List<Item> l = ListPaginator.getPage(items, 10, currentPage);
                    if (l != null && l.size() > 0) {
                        showItems(l);
                    } else {
                        currentPage--;
                    }
                    pageText.setText(currentPage + " / " + pageCount);
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From page 1 this asks for page 0; when that yields nothing the number is
                    // reset to 1 and the grid keeps its slice.
                    currentPage--;
                    List<Item> l = ListPaginator.getPage(items, 10, currentPage);
                    if (l != null && l.size() > 0) {
                        showItems(l);
                    } else {
                        currentPage = 1;
                    }
                    pageText.setText(currentPage + " / " + pageCount);
                }
            });
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object data) {
                    // Click data must be a Col, or the cast throws.
                    Col col = (Col) data;
                    // The detail screen follows favoriteType, not the item; a type that matches
                    // neither string makes the tap a no-op.
                    if (favoriteType.equals("My Favourite Playlists")) {
                        PlaylistDetailActivity.start(
                                activity,
                                col.getColID(),
                                "" + col.getVersion());
                    } else if (favoriteType.equals("My Favourite Albums")) {
                        AlbumDetailActivity.start(
                                activity,
                                col.getColID(),
                                "" + col.getVersion());
                    }
                }
            });
        }

        /**
         * Casts the Object argument to List<Item>. Null or empty shows the empty layout, and the
         * adapter gets the list either way, null included.
         */
        public void showItems(Object items) {
            List<Item> l = (List<Item>) items;
            if (l != null && l.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            adapter.setData(l);
        }
    }
}
