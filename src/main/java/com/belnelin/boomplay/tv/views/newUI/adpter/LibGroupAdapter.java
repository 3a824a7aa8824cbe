/*
 * Binds the library screen's three row kinds in one multi-type list: type 0 shows a three-column
 * grid backed by one shared header adapter, type 1 a horizontal strip of six fixed favourite
 * shortcuts, and type 2 a vertical recently-played list read from the cache. The row adapters live
 * in fields, so later binds can reuse or replace them. Every bind first hands the ad container
 * built by showAd to the ad manager. Until showAd has run with isAd true, that container is still
 * null.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newmodel.LibFavourites;
import com.belnelin.boomplay.tv.views.newmodel.LibGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibGroupAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<LibGroup> {
    /**
     * Passed on to the favourites and history adapters so their items can navigate.
     */
    NavigationCallback listener;
    /**
     * Replaced by a fresh adapter on every type 2 bind.
     */
    com.chad.library.adapter.base.BaseQuickAdapter historyAdapter;
    /**
     * Created once, on the first type 1 bind, then shared by every favourites row.
     */
    com.chad.library.adapter.base.BaseQuickAdapter favoritesAdapter;
    private Context context;
    /**
     * One instance serves every header row and carries the ad footer that showAd adds.
     */
    private LibHeadAdapter headerAdapter;
    /**
     * The container most recently inflated by showAd; null until then.
     */
    private LinearLayout adLayout;
    /**
     * Six fixed entries, each pairing an icon, a label string and a type key. All of them use the
     * same drawable, and the list is handed to the favourites adapter.
     */
    private List<LibFavourites> favourites = new ArrayList<LibFavourites>((Arrays.asList(
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_songs, "MUSIC"),
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_playlist, "PLAYLIST"),
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_albums, "ALBUM"),
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_video, "VIDEO"),
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_artists, "ARTIST"),
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_blog, "EXCLUSIVE")

    )));


    public LibGroupAdapter(Context context, List<LibGroup> data, NavigationCallback listener) {
        super(data);
        // The keys 0, 1 and 2 given here match the item types switched on in convert().
        addItemType(0, R.layout.item_lib_header_layout);
        addItemType(1, R.layout.item_lib_myfavorite_layout);
        addItemType(2, R.layout.item_lib_history_layout);
        this.context = context;
        this.listener = listener;
        // Built here rather than in convert, so showAd can attach a footer before any header row
        // is bound and every header row shows the same grid.
        headerAdapter = new LibHeadAdapter();
    }


    @Override
    public void convert(BaseViewHolder helper, LibGroup item) {
        // Runs for every row type on every bind, so the ad views are bound again whenever any row
        // is redrawn.
        AdManager.getInstance().bindNativeViews(context, adLayout);
        switch (item.getItemType()) {
            case 0: {
                RecyclerView headerRecycler = helper.getView(R.id.lib_header_recycler);
                // A new three-column layout manager is set on each bind, while the adapter stays
                // the same.
                headerRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                headerRecycler.setAdapter(headerAdapter);
                break;
            }
            case 1:
                // The favourites adapter is built on the first type 1 bind and then reused; later
                // binds refresh it, or attach it to a recycler that does not have it yet.
                RecyclerView recyclerView = helper.getView(R.id.lib_myfavorites_recycler);
                // The identity check skips rebuilding the layout manager when a recycled holder
                // already shows this adapter. In that case only a redraw of the favourites is
                // asked for.
                if (favoritesAdapter != null && recyclerView.getAdapter() == favoritesAdapter) {
                    favoritesAdapter.notifyDataSetChanged();
                } else {
                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(manager);
                    if (favoritesAdapter == null) {
                        favoritesAdapter = new LibFavouritesAdapter(context, listener, favourites);
                    }
                    recyclerView.setAdapter(favoritesAdapter);
                }
                break;
            case 2: {
                RecyclerView historyRecycler = helper.getView(R.id.lib_history_recycler);
                // Vertical and not reversed, so the first history entry is at the top.
                historyRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                // A new adapter is built on each bind from the history that copyHistory() returns
                // at that moment, so changes to the history show when the row is bound again.
                historyAdapter = new RecentlyPlayedAdapter(context, listener,
                        CacheManager.getInstance().getColPlayHistory().copyHistory());
                // The cast requires the context to be an Activity; any other Context throws
                // ClassCastException here.
                View view = ((Activity) context).getLayoutInflater().inflate(R.layout.lib_title_layout,
                        null, false);
                // The header is added before setAdapter, so the title sits above the first history
                // entry.
                historyAdapter.addHeaderView(view);
                historyRecycler.setAdapter(historyAdapter);
                break;
            }
        }
    }

    /**
     * Does nothing unless isAd is true; each such call inflates a new ad container, and only the
     * first becomes the header grid's footer.
     */
    public void showAd(View adView, boolean isAd) {
        if (isAd) {
            adLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.library_ad_layout, null);
            LinearLayout banner = adLayout.findViewById(R.id.ad_layout);
            if (null != headerAdapter) {
                // A footer is added only while the header adapter has none.
                View adNew = headerAdapter.getFooterLayout();
                if (null == adNew) {
                    ViewGroup parent = (ViewGroup) adLayout.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }
                    // The given ad view goes into the inner ad_layout slot. The whole container
                    // then becomes the footer below the three-column grid.
                    banner.addView(adView);
                    headerAdapter.addFooterView(adLayout);
                }
            }

        }
    }
}
