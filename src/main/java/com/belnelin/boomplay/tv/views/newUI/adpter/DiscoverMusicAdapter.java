/*
 * Builds the discover music screen as one list of Group rows in three view types: a sliding banner
 * carousel, a horizontal list, and a two-column grid that folds between 4 and 8 items. Horizontal
 * and grid rows each host a nested MixedAdapter, which is reused when the row is recycled, and all
 * nested lists draw item views from one shared pool. setGroups stores the groups, which both feed
 * the list and decide which group gets an ad slot. refreshAd loads a native ad, stores it in
 * adView and rebinds every row so getGroupItems can insert the slot. Group titles open a "more"
 * screen through the adapter's own onClick.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.BaseActivity;
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.AdCustom.ImageCycleView;
import com.belnelin.boomplay.tv.views.newUI.ColsMoreActivity;
import com.belnelin.boomplay.tv.views.newUI.ColsMorePeopleActivity;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Genre;
import com.belnelin.boomplay.tv.views.newmodel.Group;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonBuzzActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现音乐主界面的适配器
 *
 */
public class DiscoverMusicAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<Group>
        implements View.OnClickListener {

    /**
     * View types, registered with their layouts in the constructor; onCreateViewHolder and convert
     * switch on the same values.
     */
    private static final int TYPE_SLIDE = 0;
    private static final int TYPE_HORIZON_GROUP = 1;
    private static final int TYPE_VERTICAL_GROUP = 2;
    /**
     * The last non-empty list passed to setGroups; getAdPosition searches it to place the ad.
     */
    private final List<Group> groups = new ArrayList<>();

    private Drawable selectDrawable;
    private Drawable selectedDrawable;
    private Drawable girlDrawable;
    private Drawable boyDrawable;
    private Drawable personalDrawable;
    private Drawable organizationDrawable;

    private Drawable defaultDrawable;
    private Drawable peopleDrawable;
    /**
     * Shared by the inner lists of every horizontal and grid row, so item views scrolled out of
     * one row can be reused by another.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Shape handed to new horizontal MixedAdapters, sized to match iv_cover_bg.
     */
    private GradientDrawable roundDrawable;

    private Context context;
    private RecyclerView recyclerView;
    /**
     * Carousel of the slide row bound most recently; pauseAd and resumeAd act only on it.
     */
    private ImageCycleView cycleView;

    /**
     * Native ad view from the last successful refreshAd and null until then. While it is null, no
     * group gets an ad slot.
     */
    private AdView adView;

    public DiscoverMusicAdapter(Context context, RecyclerView recyclerView) {
        // Starts with an empty list, so rows appear only after setGroups.
        super(new ArrayList<Group>());
        addItemType(TYPE_SLIDE, R.layout.discover_slide);
        addItemType(TYPE_HORIZON_GROUP, R.layout.gallary_horizon);
        addItemType(TYPE_VERTICAL_GROUP, R.layout.gallary_vertical);
        this.context = context;
        this.recyclerView = recyclerView;

        recycledViewPool = new RecyclerView.RecycledViewPool();

        context.getResources().getColor(R.color.black_clearance);

        defaultDrawable = context.getResources().getDrawable(R.drawable.notification_icon_default);
        peopleDrawable = context.getResources().getDrawable(R.drawable.people);
        Drawable iv_cover_bg = this.context.getResources().getDrawable(R.drawable.iv_cover_bg);
        roundDrawable = new GradientDrawable();
        // The radius is half the cover's width, using integer division. A 120-pixel-wide cover
        // gives a 60-pixel radius, so a square cover becomes a circle.
        roundDrawable.setCornerRadius(iv_cover_bg.getIntrinsicWidth() / 2);
        roundDrawable.setSize(iv_cover_bg.getIntrinsicWidth(), iv_cover_bg.getIntrinsicHeight());

        selectDrawable = context.getResources().getDrawable(R.drawable.shape_bt_select);
        selectedDrawable = context.getResources().getDrawable(R.drawable.shape_bt_selected);

        girlDrawable = context.getResources().getDrawable(R.drawable.girl_icon);
        boyDrawable = context.getResources().getDrawable(R.drawable.boy_icon);
        personalDrawable = context.getResources().getDrawable(R.drawable.personal_icon);
        organizationDrawable = context.getResources().getDrawable(R.drawable.organization_icon);
    }

    private void bindHorizonGroup(BaseViewHolder holder, Group group) {
        // Artists and Genres groups get no inner list here, only their title and visibility.
        if ("Artists".equals(group.getValue()) ||
                "Genres".equals(group.getValue())) {
            bindGroupVisibility(holder, group);
            return;
        }
        RecyclerView horizonRecycler = (RecyclerView) holder.getView(R.id.horizon_recycler);
        // A recycled row may already hold an adapter from an earlier group. That adapter is reused
        // with new data rather than rebuilt, so the drawables and layout manager set at creation
        // stay in place.
        MixedAdapter horizonAdapter = (MixedAdapter) horizonRecycler.getAdapter();
        if (horizonAdapter == null) {
            horizonAdapter = new MixedAdapter(context, R.layout.discover_music_item_small,getGroupItems(group));
            horizonAdapter.setDrawables(defaultDrawable, peopleDrawable, roundDrawable, selectDrawable, selectedDrawable,
                    girlDrawable, boyDrawable, personalDrawable, organizationDrawable);
            horizonRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            horizonRecycler.setAdapter(horizonAdapter);
        } else {
            horizonAdapter.setNewData(getGroupItems(group));
        }

        // Set on every bind, because adView may arrive after the inner adapter was created.
        horizonAdapter.setAdView(adView);

        bindGroupVisibility(holder, group);
    }

    private void bindSlides(BaseViewHolder holder, Group group) {
        holder.getView(R.id.sideRootView);
        // Stored so that pauseAd and resumeAd reach this carousel.
        cycleView = (ImageCycleView) holder.getView(R.id.ad_view);

        int width = ScreenUtils2.getScreenWidth();
        // context must be a BaseActivity here. The width is halved only in multi-window mode while
        // in portrait.
        boolean isInMultiWindSplit = (((BaseActivity) context).isInMultiWindowMode() && !isLandscape());
        if (isInMultiWindSplit) {
            width = width / 2;
        }
        android.view.ViewGroup.LayoutParams params = cycleView.getLayoutParams();
        params.width = width;
        // Height keeps a 2.25 to 1 ratio: a 1080-pixel width gives 480, and the halved 540 gives
        // 240.
        params.height = (int) (width / 2.25);
        cycleView.setLayoutParams(params);
        cycleView.setImageResources(getCols(group), new ImageCycleView.ImageCycleListener() {

            @Override
            public void onItemClick(Col col, int position, View imageView) {
                // colType 3 opens a web page with exID as the int blogId its reader takes. colType 2 and null open nothing.
                // Every other type opens the detail screen.
                if (col != null && col.getColType() == Col.COL_TYPE_AD) {
                    Intent intent = new Intent();
                    intent.setClass(context,
                            WebViewCommonBuzzActivity.class);
                    Bundle bundle = new Bundle();
                    // exID must be a decimal integer string, or Integer.parseInt throws
                    // NumberFormatException.
                    bundle.putInt("blogId", Integer.parseInt(col.getExID()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    if(col!=null&&col.getColType()!=Col.COL_TYPE_SINGER) {
                        Intent intent = new Intent(mContext, DetailColActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("colID", col.getColID());
                        bundle.putInt("colType", col.getColType());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                    }
                }

            }

            @Override
            public void loadImage(String url, ImageView imageView) {
                // Images load through MusicImageLoader with the base class's mContext.
                MusicImageLoader.loadImage(mContext, imageView, url);

            }
        });
        // Started after the images are set; pauseAd can stop it again.
        cycleView.resume();
    }

    private void bindVerticalGroup(BaseViewHolder holder, Group group) {
        // getValue() is called directly on this path, so the group's value must be non-null here.
        if (group.getValue().equals("Artists") ||
                group.getValue().equals("Genres")) {
            bindVerticalVisibility(holder, group);
            return;
        }

        RecyclerView verticalRecycler = (RecyclerView) holder.getView(R.id.vertical_recycler);

        MixedAdapter verticalAdapter = (MixedAdapter) verticalRecycler.getAdapter();
        if (verticalAdapter == null) {
            // Unlike horizontal rows, grid adapters get no drawables, and a 2-column
            // GridLayoutManager lays out their items.
            verticalAdapter = new MixedAdapter(context, R.layout.discover_music_item_big, getGroupItems(group));
            verticalRecycler.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false));
            verticalRecycler.setAdapter(verticalAdapter);
        } else {
            verticalAdapter.setNewData(getGroupItems(group));
        }

        // As for the horizontal rows: the ad slot getGroupItems may put in this group needs the ad view.
        verticalAdapter.setAdView(adView);

        // Each bind resets the grid to 4 items just below, so a recycled row that had been
        // expanded starts folded again with the down arrow showing.
        ImageView rl_fold_down = (ImageView) holder.getView(R.id.rl_fold_down);
        ImageView rl_fold_up = (ImageView) holder.getView(R.id.rl_fold_up);
        //设置折叠效果，第一个设置为4  第二个设置为8
        verticalAdapter.setLimit(4);


        bindVerticalVisibility(holder, group);

        // The toggle listeners are attached again on each bind so they hold this row's adapter and
        // inner list.
        bindFoldToggle(rl_fold_down, rl_fold_up, 4, 8, verticalAdapter, verticalRecycler);

    }

    /**
     * Wires two arrows that switch a CountLimitAdapter between minShows and maxShows items,
     * leaving exactly one arrow visible after each click.
     */
    private void bindFoldToggle(View down, View up, int minShows, int maxShows, CountLimitAdapter adapter, RecyclerView recycler) {
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setLimit(maxShows);
                adapter.notifyDataSetChanged();
                down.setVisibility(View.INVISIBLE);
                up.setVisibility(View.VISIBLE);

            }
        });

        up.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                adapter.setLimit(minShows);
                adapter.notifyDataSetChanged();
                // Scrolls the outer screen list up by the space the hidden items took, measured
                // from the inner list's height while it is expanded. An 800-pixel list with 8
                // items and 4 kept scrolls 800 / 8 * 4 = 400 pixels; integer division rounds the
                // per-item step down.
                recyclerView.smoothScrollBy(0, -(recycler.getMeasuredHeight() / maxShows * (maxShows - minShows)));
                down.setVisibility(View.VISIBLE);
                up.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The Peoples group gets its People items unchanged. Any other group's data is copied into a
     * new list, so adding the ad slot never changes the group's own list.
     */
    private List getGroupItems(Group group) {
        if ("Peoples".equals(group.getValue()))
            return getPeoples(group);

        List newItems = new ArrayList();
        newItems.addAll(getGroupData(group));
        // The slot is added only when all of these hold: the user directory is not ready, there
        // are at least two groups, an ad view has loaded, and this is the group getAdPosition
        // picks.
        if (!UserSession.getInstance().isUserDirectoryReady() && groups.size() > 1
                && adView != null &&groups.get(getAdPosition()).equals(group) ) {
            Col ad = new Col("ad",8);
            // With at least two items the slot takes second place, so [a, b, c] becomes [a, ad, b,
            // c]; [a] becomes [a, ad], and [] becomes [ad].
            if (newItems.size() > 1) {
                newItems.add(1, ad);
            } else {
                newItems.add(ad);
            }
        }
        return newItems;
    }

    private void bindGroupVisibility(BaseViewHolder holder, Group group) {
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.title_top_layout);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.horizon_recycler);

        // Genres groups always count as empty because getGenres returns an empty list, so they are
        // always hidden.
        boolean hasItems = false;
        if ("Genres".equals(group.getValue())) {
            hasItems = getGenres(group).size() > 0;
        } else if ("Peoples".equals(group.getValue())) {
            hasItems = getPeoples(group).size() > 0;
        } else {
            hasItems = getCols(group).size() > 0;
        }
        // && binds tighter than ||. A NewFeed group is hidden for logged-out users, and any group
        // with no items is hidden whatever the login state.
        if (!UserSession.getInstance().isLoggedIn() &&
                "NewFeed".equals(group.getValue()) || !hasItems) {
            relativeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        bindTitle(holder, group);
    }

    private void bindVerticalVisibility(BaseViewHolder holder, Group group) {
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.title_top_layout);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.vertical_recycler);
        ImageView rl_fold_down = (ImageView) holder.getView(R.id.rl_fold_down);
        ImageView rl_fold_up = (ImageView) holder.getView(R.id.rl_fold_up);
        // Both arrows start hidden and only the down arrow is shown again below, so a newly bound
        // grid appears folded.
        if (rl_fold_down != null) rl_fold_down.setVisibility(View.GONE);
        if (rl_fold_down != null) rl_fold_up.setVisibility(View.GONE);

        boolean hasItems = false;
        if ("Genres".equals(group.getValue())) {
            hasItems = getGenres(group).size() > 0;
        } else if ("Peoples".equals(group.getValue())) {
            hasItems = getPeoples(group).size() > 0;
        } else {
            hasItems = getCols(group).size() > 0;
        }

        if (!UserSession.getInstance().isLoggedIn() &&
                "NewFeed".equals(group.getValue()) || !hasItems) {
            relativeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            // The list and the down arrow are shown only when the layout has fold arrows.
            if (rl_fold_down != null) {
                recyclerView.setVisibility(View.VISIBLE);
                rl_fold_down.setVisibility(View.VISIBLE);

            }
        }

        bindTitle(holder, group);
    }

    //寻找合适的广告位
    private int getAdPosition() {
        // Returns the index of the first group that is visible and holds data: not Slides or
        // Peoples, not NewFeed while logged out, and not empty. For [Slides, NewFeed, Hot] with a
        // logged-out user and a non-empty Hot, it returns 2; if no group qualifies, it falls back
        // to 1.
        int adPosition = 1;
        for (int i = 0; i < groups.size(); i++) {
            boolean suitable = !"Slides".equals(groups.get(i).getValue()) &&
                    !"Peoples".equals(groups.get(i).getValue()) &&
                    (UserSession.getInstance().isLoggedIn() ||
                            !"NewFeed".equals(groups.get(i).getValue())) &&
                    getGroupData(groups.get(i)).size() != 0;
            if (suitable) {
                adPosition = i;
                break;
            }
        }
        return adPosition;
    }


    /**
     * Never returns null: a missing list becomes a new empty one.
     */
    private List<Col> getCols(Group group) {
        List<Col> colList = group.getCols();
        if (colList == null) {
            colList = new ArrayList<Col>();
        }
        return colList;
    }

    /**
     * Picks the item list that matches the group's value; none of the three lists is ever null.
     */
    private List getGroupData(Group group) {
        if ("Peoples".equals(group.getValue()))
            return getPeoples(group);
        else if ("Genres".equals(group.getValue())) {
            return getGenres(group);
        } else
            return getCols(group);
    }

    private List<Genre> getGenres(Group group) {
        return new ArrayList<Genre>();
    }

    private List<People> getPeoples(Group group) {
        List<People> peopleList = group.getPeoples();
        if (peopleList == null) {
            peopleList = new ArrayList<People>();
        }
        return peopleList;
    }

    private void bindTitle(BaseViewHolder holder, Group group) {
        View titleTopLayout = holder.getView(R.id.title_top_layout);
        TextView titleText = (TextView) holder.getView(R.id.title_text);
        titleText.setText(group.getName());

        // The group travels as the title's tag, and the adapter itself handles the click in
        // onClick.
        titleTopLayout.setTag(group);
        titleTopLayout.setOnClickListener(this);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the nested lists need setup at creation. They join the shared pool once per holder
        // instead of on every bind.
        BaseViewHolder helper = super.onCreateViewHolder(parent,viewType);
        switch (viewType) {
            case TYPE_SLIDE:

                break;
            case TYPE_HORIZON_GROUP: {
                RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.horizon_recycler);
                recyclerView.setRecycledViewPool(recycledViewPool);
                break;
            }
            case TYPE_VERTICAL_GROUP: {
                RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.vertical_recycler);
                recyclerView.setRecycledViewPool(recycledViewPool);
                break;
            }
        }
        return helper;
    }

    @Override
    public void convert(BaseViewHolder holder, Group group) {
        int viewType = holder.getItemViewType();

        // Runs before each row is bound, with adView as it currently stands, which is null until
        // an ad has loaded.
        AdManager.getInstance().bindNativeViews(context, adView);
        switch (viewType) {
            case TYPE_SLIDE: {
                bindSlides(holder, group);
                break;
            }
            case TYPE_HORIZON_GROUP: {
                bindHorizonGroup(holder, group);
                break;
            }
            case TYPE_VERTICAL_GROUP: {
                bindVerticalGroup(holder, group);
                break;
            }
        }
    }

    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void pauseAd() {
        if (cycleView != null) {
            cycleView.pause();
        }
    }

    public void refreshAd() {
        Log.v("AdManager", "DisCoverMusicAdapter refreshAd");
        Map<String, Integer> layoutMap = new HashMap<>();
        layoutMap.put("GO", R.layout.ad_discover_music_go_item);
        layoutMap.put("FB", R.layout.ad_discover_music_fb_item);
        layoutMap.put("BP", R.layout.ad_discover_music_bp_item);

        // Requests the "discover-music-1" ad from AdManager, with one item layout for each source
        // key.
        AdManager.getInstance().loadAd(context, layoutMap, "discover-music-1", new AdManager.AdCallbackHolder(this) {

            @Override
            public void onFinished() {
                Log.v("AdManager", "DisCoverMusicAdapter onAdViewFailed");
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, AdView view) {
                // The callback reaches the adapter through adapterRef. If that yields null, or the
                // hosting Activity is finishing, the loaded ad is dropped.
                DiscoverMusicAdapter adapter = (DiscoverMusicAdapter) adapterRef.get();
                if (adapter == null) {
                    return;
                }
                if (((Activity) adapter.context).isFinishing()) {
                    // 销毁了、不处理的
                    return;
                }
                Log.v("AdManager", "DisCoverMusicAdapter onAdViewLoaded");
                // Storing the view and rebinding every row lets getGroupItems insert the ad slot
                // and hands the view to each inner adapter.
                adapter.adView = view;
                adapter.notifyDataSetChanged();
            }
        });

    }

    public void setGroups(List<Group> newGroups) {
        // A null or empty list is ignored, so the screen keeps showing the previous groups.
        if(newGroups==null||newGroups.size()==0)return;
        groups.clear();
        groups.addAll(newGroups);
        setNewData(groups);
    }

    public void resumeAd() {
        if (cycleView != null) {
            cycleView.resume();
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Only group titles carry a Group tag; any other view is ignored.
        if (object == null) return;

        if (object instanceof Group) {
            Group group = (Group) object;
            // Peoples groups open the people list screen and every other group opens the
            // collection list, each with the group ID, name and value in a Bundle under "data".
            // context must be an Activity. A negative request code means no result comes back,
            // just as with startActivity.
            if (group.getValue().equals("Peoples")) {
                Intent intent = new Intent(context, ColsMorePeopleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("grpID", group.getCountryGrpID());
                bundle.putString("titleName", group.getName());
                bundle.putString("groupVaue", group.getValue());
                intent.putExtra("data", bundle);
                ((Activity) context).startActivityForResult(intent, -1);
            } else {
                Intent intent = new Intent(context, ColsMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("grpID", group.getCountryGrpID());
                bundle.putString("titleName", group.getName());
                bundle.putString("groupVaue", group.getValue());
                intent.putExtra("data", bundle);
                ((Activity) context).startActivityForResult(intent, -1);
            }

        }
    }
}
