/*
 * Shows the detail screen for one collection, picked by the colID and colVersion extras that
 * start() puts on the intent, with a header (round image, name, description), a tab bar that swaps
 * fragments, a play-all button and a favorite toggle. initData registers on EventBus, reads the
 * extras, builds a PagedList of page size 10, passes it and the ids to the nested ArtistDetailView
 * through init, then calls loadDetail. The loaded DetailColBean goes to bindData, which fills the
 * header, builds the tabs with the shared fragmentMap and sets the favorite icon. Activity and
 * view hold the same PagedList object, so a MusicEvent that refills it changes what play-all
 * plays.
 */
package com.belnelin.boomplay.tv.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.account.TVAccountActivity;
import com.belnelin.boomplay.tv.common.EmptyItemRangeListener;
import com.belnelin.boomplay.tv.music.util.MusicEvent;
import com.belnelin.boomplay.tv.music.helper.PlayerState;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.helper.DetailHelper;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.util.TitleBarHelper;
import com.belnelin.boomplay.tv.util.ToastUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;
import com.belnelin.boomplay.tv.widget.CircleImageView;
import com.belnelin.boomplay.tv.widget.NavigationLinearLayouts;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type argument and getPresenterClass both name the nested ArtistDetailView, whose init and
 * bindData the presenter calls below reach.
 */
public class ArtistDetailActivity extends BasePresenterActivity<ArtistDetailActivity.ArtistDetailView> {

    /**
     * Passed by reference to the view in init; messageEventBus refills this same object instead of
     * replacing it, so the view's reference stays current.
     */
    private PagedList<Music> musicList;
    /**
     * Both ids come from the intent extras and are null if the activity was started without them.
     */
    private String colID;
    private String colVersion;

    @Override
    protected Class getPresenterClass() {
        return ArtistDetailActivity.ArtistDetailView.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Paired with unregister in releaseResources; while registered, each posted MusicEvent
        // reaches messageEventBus on the main thread.
        EventBus.getDefault().register(this);
        colID = getIntent().getStringExtra("colID");
        colVersion = getIntent().getStringExtra("colVersion");
        // The Songs tab pages 10 songs at a time; the version is not a page size.
        musicList = new PagedList<>(10);
        // Must come before loadDetail: bindData returns early while the view's activity field is
        // still null.
        presenter.init(this, musicList, colID, colVersion);
        loadDetail();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Removes every sticky event on the default bus, not only ones tied to this screen.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The extra keys here must match the ones initData reads.
     */
    public static void start(Activity activity, String colID, String colVer) {
        Intent intent = new Intent(activity.getBaseContext(), ArtistDetailActivity.class);
        intent.putExtra("colID", colID);
        intent.putExtra("colVersion", colVer);
        activity.startActivity(intent);
    }

    public void loadDetail() {
        // Only colID varies between calls; on failure the error description shows as a long toast
        // unless the activity is finishing.
        CollectionLoader.loadCollectionDetailWithFallback(0, colID, null, 1, null, new ApiCallback<DetailColBean>() {
            @Override
            public void onFailure(ResultException e) {
                if (isFinishing()) return;
                ToastUtils.showLongToast(e.getDesc());
            }

            @Override
            public void onSuccess(DetailColBean detailColBean) {
                // No lifecycle check here because bindData itself returns early for a finishing or
                // destroyed activity.
                presenter.bindData(detailColBean);
            }

        });
    }

    /**
     * Replaces the contents of the shared list, so a later play-all uses the event's songs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MusicEvent event) {
        musicList.clear();
        musicList.addItems(event.getData());
    }

    /**
     * Owns the widgets and per-screen state; it does nothing until createView and init have run.
     */
    public static class ArtistDetailView implements PresenterView {
        private ArtistDetailActivity activity;

        private View rootView;
        private FragmentManager fragmentManager;
        /**
         * Keys are tab positions as strings, as in String.valueOf(position), plus the special
         * "currentFragment" key for the fragment now shown.
         */
        private Map<String, Fragment> fragmentMap = new HashMap<>();

        private CircleImageView userHead;
        private TextView artistNameView;
        private NavigationLinearLayouts navigationLayout;
        private PagedList<Music> musicList;
        private ColDetail colDetail;
        private String colID, colVersion;
        private TextView messageView;
        private Button favoriteButton;
        private Button playAllButton;

        @Override
        public void createView(LayoutInflater inflater, ViewGroup parent) {
            // Inflated with a null parent, so the root element's layout params are not resolved
            // against a parent.
            rootView = inflater.inflate(R.layout.tv_actvity_artist_detail, null);

            userHead = (CircleImageView) rootView.findViewById(R.id.user_head);
            artistNameView = (TextView) rootView.findViewById(R.id.artist_list_name);
            messageView = (TextView) rootView.findViewById(R.id.message);
            navigationLayout = (NavigationLinearLayouts) rootView.findViewById(R.id.artist_table_id);
            favoriteButton = (Button) rootView.findViewById(R.id.favorite);
            playAllButton = (Button) rootView.findViewById(R.id.play_list_all);
        }

        @Override
        public View getView() {
            return rootView;
        }

        /**
         * Must run after createView, since TitleBarHelper.of and bindListeners read rootView and
         * the widgets found there.
         */
        public void init(ArtistDetailActivity activity, PagedList<Music> musicList, String colID, String colVersion) {
            this.activity = activity;
            this.fragmentManager = activity.getSupportFragmentManager();
            this.musicList = musicList;
            this.colID = colID;
            this.colVersion = colVersion;

            TitleBarHelper titleBar = TitleBarHelper.of(rootView);
            titleBar.setPlayButton(true, activity);
            titleBar.setTableBackground("#66000000");
            titleBar.setSearchButton(true, activity);
            titleBar.setTitle(false, "");
            titleBar.setAccountButton(true, activity);

            bindListeners();
        }

        private void bindListeners() {
            navigationLayout.setNavigationListener(new EmptyItemRangeListener() {
                @Override
                public void onInserted(int position, int code) {
                    // switch the shown tab when moving left or right across the tab bar
                    if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // A position of -1 is ignored, so no transaction is started.
                        if (position != -1) {
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            switchFragment(String.valueOf(position), fragmentTransaction);
                            // Play-all shows only on tab 0; moving right to tab 1 sets it to GONE,
                            // and moving back to 0 shows it again.
                            playAllButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            });
            playAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // colDetail stays null until bindData runs; the list is whatever the last
                    // MusicEvent left in it.
                    DetailHelper.playOrShowExpired(colDetail, activity, musicList);
                }
            });
            // Same view as favoriteButton, looked up again by id.
            rootView.findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite();
                }
            });
        }

        /**
         * Example: the first move from tab 0 to tab 1 hides fragment "0", adds "1" into
         * artist_fragment and records "1" as current; moving back hides "1" and shows the
         * already-added "0".
         */
        private void switchFragment(String position, FragmentTransaction fragmentTransaction) {
            Fragment toFragment = fragmentMap.get(position);
            Fragment currentFragment = fragmentMap.get("currentFragment");

            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            if (toFragment != currentFragment) {
                if (!toFragment.isAdded()) {// 先判断是否被add过
                    fragmentTransaction.add(R.id.artist_fragment, toFragment); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    fragmentTransaction.show(toFragment); // 隐藏当前的fragment，显示下一个
                }
            } else {
                // Picking the tab already shown hides and shows the same fragment in one
                // transaction, so it stays visible.
                fragmentTransaction.show(toFragment); // 隐藏当前的fragment，显示下一个
            }
            // Recorded before commit; this map entry is the only record of which fragment is
            // visible.
            fragmentMap.put("currentFragment", toFragment);
            fragmentTransaction.commit(); // 提交
        }

        /**
         * Takes Object and ignores anything that is not a DetailColBean; the lifecycle checks
         * cover a load callback that arrives after the screen has closed.
         */
        public void bindData(Object object) {
            if (activity == null) return;
            if (activity.isFinishing()) return;
            if (activity.isDestroyed()) return;
            if (!(object instanceof DetailColBean)) return;
            DetailColBean detailColBean = (DetailColBean) object;
            colDetail = detailColBean.getDetailCol();
            // switchFragment later looks up fragments by position in the same fragmentMap passed
            // here.
            navigationLayout.setDataList(PlayerState.createTabs(detailColBean, fragmentMap, colID, colVersion));
            // Focus on the tab bar lets D-pad left and right switch tabs straight away.
            navigationLayout.requestFocus();
            // showTip is false, so refreshing the icon on load shows no toast.
            updateFavoriteButton(UserSession.getInstance().getFavoriteCache(), false);
            if (colDetail != null) {
                ImageLoader.loadCircleImage(CacheManager.getInstance().getFullSourceUrl(colDetail.getSmIconID()), userHead);
                artistNameView.setText(colDetail.getName());
                messageView.setText(colDetail.getDescr());
            }
        }

        /**
         * Checks run in order: no network shows a prompt; no detail, no login or no favorite cache
         * opens the account screen; an unsynced detail is silently ignored; only then is the
         * favorite toggled.
         */
        private void toggleFavorite() {
            if (!DeviceInfo.isNetworkAvailable()) {
                CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                return;
            }
            FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
            if (colDetail == null || !UserSession.getInstance().isLoggedIn() || favoriteCache == null) {
                TVAccountActivity.start(activity);
                return;
            }
            if (!colDetail.isSynced()) return;
            favoriteCache.toggleFavorite(colDetail);
            // showTip true toasts the new state, "added" if the collection is now a favorite and
            // "removed" otherwise.
            updateFavoriteButton(favoriteCache, true);
        }

        /**
         * Does nothing when the user is logged out, leaving the current icon as it is; favorite
         * state is looked up by colID with the type "COL".
         */
        private void updateFavoriteButton(FavoriteCache favoriteCache, boolean showTip) {
            if (UserSession.getInstance().isLoggedIn()) {
                if (colDetail != null && favoriteCache.isFavorite(colDetail.getColID(), "COL")) {
                    Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.tv_btn_playlist_check_favorite);
                    // setCompoundDrawables draws nothing without bounds, so they are set from the
                    // drawable's minimum size; the icon goes in the top slot.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    favoriteButton.setCompoundDrawables(null, drawable, null, null);
                    if (showTip) ToastUtils.showToastRes(R.string.add_to_favourites);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.tv_btn_playlist_favorite);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    favoriteButton.setCompoundDrawables(null, drawable, null, null);
                    if (showTip) ToastUtils.showToastRes(R.string.remove_from_favourites);
                }
            }
        }

    }
}
