/*
 * Lists the user's favourite artists from the session's favourite cache in a six-column grid,
 * twelve per page, with previous and next buttons and an empty-state layout. The activity hands
 * its presenter class to the base activity and calls bindActivity from initData. bindActivity uses
 * rootView, pageText and the adapter built in createView, so createView must run first. The
 * presenter keeps the whole list and a current page number, and each page change swaps one slice
 * into the adapter. Tapping an artist opens ArtistDetailActivity.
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
import com.belnelin.boomplay.tv.library.adapters.FavouritesArtistsAdapter;
import com.belnelin.boomplay.tv.music.ArtistDetailActivity;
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

public class FavouritesArtistsActivity
        extends BasePresenterActivity<FavouritesArtistsActivity.ArtistsPresenter> {

    /**
     * Builds an explicit intent from the caller's base context with no extras; the presenter reads
     * everything it shows from the session's favourite cache.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), FavouritesArtistsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Class getPresenterClass() {
        return ArtistsPresenter.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.bindActivity(this);
    }

    public static class ArtistsPresenter implements PresenterView {

        private View rootView;
        private FavouritesArtistsActivity activity;
        private CustomRecyclerView recyclerView;
        private TextView pageText;
        private ImageButton nextButton, prevButton;
        private RelativeLayout emptyLayout;

        private FavouritesArtistsAdapter adapter;

        /**
         * Full list of favourite artists; the grid only ever holds one 12-item slice of it, chosen
         * by currentPage.
         */
        private List<Item> items = new ArrayList<>();

        /**
         * Stays 0 when the session has no favourite cache, and in that case the page label is
         * never filled in.
         */
        private int pageCount;

        /**
         * Page number passed to ListPaginator.getPage, starting at 1 for the first slice.
         */
        private int currentPage = 1;

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_activity_favourites_artists, null);
            recyclerView = rootView.findViewById(R.id.favourites_artists_list);
            pageText = rootView.findViewById(R.id.play_list_page);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            emptyLayout = rootView.findViewById(R.id.empty_layout);
            GridLayoutManager manager = new GridLayoutManager(
                    rootView.getContext(),
                    6);
            int spacingInPixels = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.item_favourite_spacing);
            // The decoration gets the same span count, 6, as the grid so its spacing lines up with
            // the columns.
            recyclerView.addItemDecoration(
                    new GridSpacingDecoration(6, spacingInPixels, true));
            adapter = new FavouritesArtistsAdapter(rootView.getContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);

            bindListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        public void bindActivity(FavouritesArtistsActivity activity) {
            this.activity = activity;
            TitleBarHelper titleBarHelper = TitleBarHelper.of(rootView);
            titleBarHelper.setPlayButton(true, activity);
            titleBarHelper.setAccountButton(true, activity);

            FavoriteCache fc = UserSession.getInstance().getFavoriteCache();
            // With no favourite cache, items stays empty and the showItems call below gets an
            // empty or null page, so the empty layout is shown.
            if (fc != null) {
                items.addAll(fc.getColsByType(Col.COL_TYPE_SINGER));
                pageCount = ListPaginator.getPageCount(items, 12);
                pageText.setText(currentPage + " / " + pageCount);
            }

            showItems(ListPaginator.getPage(items, 12, currentPage));

            titleBarHelper = TitleBarHelper.of(rootView);
            titleBarHelper.setPlayButton(true, activity);
            titleBarHelper.setAccountButton(true, activity);
        }

        private void bindListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Advance first, then test the page. For example, on page 3 of 3 currentPage
                    // becomes 4; if page 4 yields nothing it drops back to 3 and the label still
                    // reads 3 / 3.
                    currentPage++;
                    List<Item> l = ListPaginator.getPage(items, 12, currentPage);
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
                    // Stepping back from page 1 asks for page 0; if that yields nothing,
                    // currentPage is reset to 1 and the grid keeps its current slice.
                    currentPage--;
                    List<Item> l = ListPaginator.getPage(items, 12, currentPage);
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
                    // The adapter must pass a Col as click data or the cast throws; the version is
                    // turned into a string by concatenating it with an empty string.
                    Col col = (Col) data;
                    ArtistDetailActivity.start(
                            activity,
                            col.getColID(),
                            "" + col.getVersion());
                }
            });
        }

        /**
         * Takes Object and casts it to List<Item>. A null or empty list shows the empty layout,
         * and the adapter receives the list either way, null included.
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
