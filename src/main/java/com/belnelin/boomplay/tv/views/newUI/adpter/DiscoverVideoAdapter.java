/*
 * Builds the discover screen as a list of rows, one per VideoGroup, where each row's type number
 * (0 to 4) picks a layout holding a nested list or grid of categories, videos, playlists or
 * channels. onCreateViewHolder gives each nested RecyclerView the shared view pool for its type
 * once. convert then sets the row title and hands off to one create method per type, which sets
 * the layout manager, wires title and expand clicks and returns a fresh inner adapter. The native
 * row's ad container is stored in adLayout as that row binds, and setAdView later places an ad
 * view into it.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.newUI.ChannelActivity;
import com.belnelin.boomplay.tv.views.newUI.ChannelListMoreActivity;
import com.belnelin.boomplay.tv.views.newUI.util.GridSpacingItemDecoration;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.VideoGroup;

import java.util.List;

public class DiscoverVideoAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<VideoGroup> {

    /**
     * One pool per row type, shared by every nested RecyclerView of that type, so inner item views
     * scrolled out of one row can be reused by another row of the same type; keeping the types
     * apart stops differently laid out inner items from being handed to the wrong list.
     */
    RecyclerView.RecycledViewPool nativePool, playlistPool, channelPool, channelListPool, genrePool;
    /**
     * Set from the native row (type 0) each time one binds; it stays null until then, and while it
     * is null setAdView does nothing.
     */
    private LinearLayout adLayout;
    private Context context;
    public DiscoverVideoAdapter(Context context, List<VideoGroup> mPrograms) {
        super(mPrograms);
        // The row's type number picks one of these layouts; every one of them must hold
        // video_inner_item_recycler and title_text, since onCreateViewHolder and convert look both
        // up for any type.
        addItemType(0, R.layout.item_discover_video_native);
        addItemType(1, R.layout.item_discover_video_playlist);
        addItemType(2, R.layout.item_discover_video_channel);
        addItemType(3, R.layout.item_discover_video_channel_list);
        addItemType(4, R.layout.item_discover_video_genres);

        nativePool = new RecyclerView.RecycledViewPool();
        playlistPool = new RecyclerView.RecycledViewPool();
        channelPool = new RecyclerView.RecycledViewPool();
        channelListPool = new RecyclerView.RecycledViewPool();
        genrePool = new RecyclerView.RecycledViewPool();

        this.context = context;
    }

    /**
     * Starts cls with the id and name as string extras under id_str and name_str, the same keys
     * VideoChannelAdapter2 uses when it opens ChannelActivity.
     */
    private void openDetailActivity(Class<?> cls, String id_str, String name_str) {
        Intent i = new Intent();
        i.setClass(context, cls);
        Bundle bundle = new Bundle();
        bundle.putString("id_str", id_str);
        bundle.putString("name_str", name_str);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    public com.chad.library.adapter.base.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        com.chad.library.adapter.base.BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        RecyclerView rv = (RecyclerView) holder.getView(R.id.video_inner_item_recycler);
        switch (viewType) {
            case 0:
                rv.setRecycledViewPool(nativePool);
                break;
            case 1:
                rv.setRecycledViewPool(playlistPool);
                break;
            case 2:
                rv.setRecycledViewPool(channelPool);
                break;
            case 3:
                rv.setRecycledViewPool(channelListPool);
                break;
            case 4:
                rv.setRecycledViewPool(genrePool);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void convert(final BaseViewHolder holder, VideoGroup entity) {
        // Called for every row, whatever its type, with whatever adLayout holds at that moment.
        AdManager.getInstance().bindNativeViews(context, adLayout);

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.video_inner_item_recycler);

        TextView title_tv = (TextView) holder.getView(R.id.title_text);
        title_tv.setText(entity.getName());
        CountLimitAdapter adapter = null;
        switch (holder.getItemViewType()) {
            case 0:
                adapter = createNativeItems(holder, recyclerView, entity);
                break;
            case 1:
                adapter = createPlaylistItems(holder, recyclerView, entity);
                break;
            case 2:
                adapter = createChannelItems(holder, recyclerView, entity);
                break;
            case 3:
                adapter = createChannelListItems(holder, recyclerView, entity);
                break;
            case 4:
                adapter = createGenreItems(holder, recyclerView, entity);
                break;
            default:
                break;
        }
        // Only an unknown type leaves adapter null, and then the nested list keeps whatever
        // adapter it had before.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    private CountLimitAdapter createNativeItems(com.chad.library.adapter.base.BaseViewHolder holder, RecyclerView recyclerView, VideoGroup entity) {
        // Remembers this row's ad container for setAdView and for the bindNativeViews call at the
        // top of convert.
        adLayout = holder.getView(R.id.ad_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Category tiles scroll sideways; no limit and no fold controls are set for this row.
        return new VideoCateAdapter(context, R.layout.video_native_list_item,
                entity.getCates());
    }

    // playlist
    private CountLimitAdapter createPlaylistItems(final com.chad.library.adapter.base.BaseViewHolder holder, RecyclerView recyclerView, final VideoGroup entity) {
        // A 2-column grid with the limit of 4 shows two rows. Expanding to 10 shows up to five
        // rows. addItemDecoration stacks on every call and m runs on every rebind, so each inner
        // list gets its decoration only once.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 23, 23, false));
        }
        final VideoAdapter3 adapter = new VideoAdapter3(context, R.layout.video_list_common_item,
                entity.getVideos());
        adapter.setLimit(4);
        // Every bind starts collapsed: the fold-down control shows and view_more is hidden but
        // still takes its space, matching the new adapter's limit of 4.
        holder.getView(R.id.rl_fold_down).setVisibility(View.VISIBLE);
        holder.getView(R.id.view_more).setVisibility(View.INVISIBLE);

        RelativeLayout titleLayout = (RelativeLayout) holder.getView(R.id.title_top_layout);
        // Tapping the title opens the full playlist, keyed by the group's playlist ID as a string.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoMoreLauncher.openVideoList(context, String.valueOf(entity.getPlaylistID()),
                        entity.getName());
            }
        });
        // The first tap expands the grid in place to at most 10 items and swaps the controls, so
        // the next step is view_more, which opens the same list as the title.
        holder.getView(R.id.rl_fold_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setLimit(10);
                adapter.notifyDataSetChanged();
                holder.getView(R.id.rl_fold_down).setVisibility(View.INVISIBLE);
                holder.getView(R.id.view_more).setVisibility(View.VISIBLE);
            }
        });
        holder.getView(R.id.view_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoMoreLauncher.openVideoList(context, String.valueOf(entity.getPlaylistID()),
                        entity.getName());
            }
        });
        return adapter;
    }


    // by channel
    private CountLimitAdapter createChannelItems(final com.chad.library.adapter.base.BaseViewHolder holder, RecyclerView recyclerView, final VideoGroup entity) {
        // Same two-column grid and spacing as the playlist row, again added only once per nested
        // list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 23, 23, false));
        }
        final VideoPlaylistAdapter adapter = new VideoPlaylistAdapter(context, R.layout.video_channel_item,
                entity.getPlaylists());
        // Starts at 4 channel playlists; expanding works as in the playlist row, but view_more and
        // the title open ChannelActivity for the group's channel ID.
        adapter.setLimit(4);
        holder.getView(R.id.rl_fold_down).setVisibility(View.VISIBLE);
        holder.getView(R.id.view_more).setVisibility(View.INVISIBLE);

        RelativeLayout titleLayout = (RelativeLayout) holder.getView(R.id.title_top_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetailActivity(ChannelActivity.class, String.valueOf(entity.getChannelID()),
                        entity.getName());
            }
        });
        // In this layout rl_fold_down must be an ImageView and view_more a TextView, or these
        // typed lookups fail with a ClassCastException.
        ImageView rlFoldDown = holder.getView(R.id.rl_fold_down);
        TextView viewMore = holder.getView(R.id.view_more);
        rlFoldDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setLimit(10);
                adapter.notifyDataSetChanged();
                holder.getView(R.id.rl_fold_down).setVisibility(View.INVISIBLE);
                holder.getView(R.id.view_more).setVisibility(View.VISIBLE);
            }
        });
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetailActivity(ChannelActivity.class, String.valueOf(entity.getChannelID()),
                        entity.getName());
            }
        });
        return adapter;
    }

    // channel list
    private CountLimitAdapter createChannelListItems(com.chad.library.adapter.base.BaseViewHolder holder, RecyclerView recyclerView, final VideoGroup entity) {
        // Channels scroll sideways with no limit set and no fold controls; only the title is
        // clickable.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        CountLimitAdapter adapter = new VideoChannelAdapter(context, R.layout.video_channel_list_item, entity.getChannels());
        RelativeLayout titleLayout = (RelativeLayout) holder.getView(R.id.title_top_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the see-all channel page with the group's country group ID passed as
                // id_str.
                openDetailActivity(ChannelListMoreActivity.class, String.valueOf(entity.getCountryGrpID()),
                        entity.getName());
            }
        });
        return adapter;
    }

    // genres
    private CountLimitAdapter createGenreItems(com.chad.library.adapter.base.BaseViewHolder holder, RecyclerView recyclerView, final VideoGroup entity) {
        // A 3-column grid using its own spacing (14, 16), added once per inner list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 14, 16, false));
        }
        // Genre tiles use the group's playlists with no limit set and no click wiring at this
        // level.
        return new PlaylistAdapter(context, R.layout.video_geners_list_item,
                entity.getPlaylists());
    }

    /**
     * Shows the given view inside the ad container when {@code shouldFallback} is true.
     */

    public void setAdView(View nativeView, boolean shouldFallback) {
        // Nothing happens unless the caller asks for the fallback.
        if (!shouldFallback) return;

        // If no native row has bound yet, the view is not shown anywhere.
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);

            // A View can have only one parent and addView throws IllegalStateException if it
            // already has one, so it is detached first; clearing the old parent this way also
            // removes any other children it held.
            ViewGroup adParent = (ViewGroup) nativeView.getParent();
            if (adParent != null)
                adParent.removeAllViews();
            // The container is emptied first so it holds only the newest ad view.
            adLayout.removeAllViews();
            adLayout.addView(nativeView);
        }
    }

}
