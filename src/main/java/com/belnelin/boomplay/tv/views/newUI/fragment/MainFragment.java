/*
 * Builds the app's home screen: a ViewPager of tab pages under a tab strip, plus a drawer toggle,
 * a search button and a downloads entry with a badge dot. The first onCreateView inflates the
 * layout and runs setupLayout, which binds views, wires clicks, registers two broadcast receivers,
 * builds the tab list from a JSON preference (or a fixed four-tab default) and subscribes to RxBus
 * events. Later onCreateView calls reuse that same view. tabFragments and tabTitles are shared by
 * loadTabs, the pager adapter and the page listener, and they must stay the same length and order.
 * onDestroy undoes the registrations.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.newUI.DownloadDetailActivity;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.renetwork.bean.TabBean;
import com.belnelin.boomplay.tv.views.webview.WebViewFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    @BindView(R.id.bt_showbar)
    ImageView btShowBar;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;

    @BindView(R.id.top_title_layout)
    RelativeLayout topTitleLayout;


    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.download_layout)
    RelativeLayout download_layout;

    @BindView(R.id.download_dot)
    ImageView downloadDot;

    @BindView(R.id.tv_msg_count)
    View tv_red_dot;

    @BindView(R.id.bt_search)
    TextView btSearch;

    /**
     * Last measured height of the top title layout; it starts at 0, so the first non-zero layout
     * triggers refreshTitleBar.
     */
    private int topTitleHeight;


    private BroadcastReceiver loginReceiver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Non-null once setupLayout has run; onCreateView uses it to skip a second setup.
     */
    View rootView;
    /**
     * Set by LocalReceiver to the action and "item_type" extra of the latest download broadcast.
     */
    String lastAction;
    String lastItemType;

    /**
     * tabTitles.get(i) is the title of tabFragments.get(i); the adapter reads both lists by the
     * same index.
     */
    private List<String> tabTitles = new ArrayList<>();

    private List<SwipeBackFragment> tabFragments = new ArrayList<>();
    String homeTabsJson;
    /**
     * The instance created for the Music tab, compared by identity to decide when to show the
     * charge tip and where JumpHomeEvent goes. It stays null if the JSON has no Music entry.
     */
    private SwipeBackFragment musicFragment;

    /**
     * The selected page, which receives onLazyLoad when scrolling settles.
     */
    private SwipeBackFragment currentFragment;

    public DrawerLayout drawerLayout;
    /**
     * onAttach replaces this with the attached context, and openSearch navigates through it.
     */
    private NavigationCallback host = (NavigationCallback) getActivity();

    /**
     * Posting this on RxBus makes the fragment call refreshTabs.
     */
    public static class RefreshEvent {
    }

    /**
     * Only the action "Jump_to_the_home_page" has an effect; a null action makes the handler throw
     * NullPointerException.
     */
    public static class JumpHomeEvent {
        public String action;

        public JumpHomeEvent(String action) {
            this.action = action;
        }
    }


    /**
     * A count of 1 or more shows the download dot, and 0 or less hides it.
     */
    public static class DownloadCountEvent {
        public int count;

        public DownloadCountEvent(int count) {
            this.count = count;
        }
    }

    public static class BooleanHolder {
        public BooleanHolder(boolean value) {
        }
    }

    /**
     * Created once and reused, so there is a single instance for onDestroy to unregister.
     */
    LocalReceiver localReceiver;

    private RxBus rxBus;

    /**
     * Registered on the activity, so the receiver keeps listening for both download actions until
     * onDestroy removes it.
     */
    private void registerDownloadReceiver() {
        if (localReceiver == null) {
            localReceiver = new LocalReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        getActivity().registerReceiver(localReceiver, intentFilter);
    }

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            lastItemType = intent.getStringExtra("item_type");
        }
    }

    /**
     * rxBus is assigned here before any subscribe call uses it. Each subscription is filed under
     * this fragment, so rxBus.unregister(this) in onDestroy removes all of them.
     */
    private void registerRxEvents() {
        rxBus = RxBus.getInstance();

        subscribe(RefreshEvent.class, new Consumer<RefreshEvent>() {
            @Override
            public void accept(RefreshEvent refreshEvent) {
                refreshTabs();
            }
        });

        subscribe(JumpHomeEvent.class, new Consumer<JumpHomeEvent>() {
            @Override
            public void accept(JumpHomeEvent event) {
                // The music fragment's index in the tab list is used as the pager position. It
                // falls back to the first page when there is no music tab.
                if (event.action.equals("Jump_to_the_home_page")) {
                    // Example: with JSON order Library, Music, Videos the pager moves to position
                    // 1. Math.max turns an indexOf result of -1 into page 0.
                    int position;
                    if (musicFragment != null) {
                        position = Math.max(0, tabFragments.indexOf(musicFragment));
                    } else {
                        position = 0;
                    }
                    pager.setCurrentItem(position);
                    // Closing the drawer is needed for the home page to be visible after the jump.
                    drawerLayout.closeDrawers();
                }
            }
        });

        subscribe(DownloadCountEvent.class, new Consumer<DownloadCountEvent>() {
            @Override
            public void accept(DownloadCountEvent event) {
                // Example: a count of 3 makes the dot VISIBLE and a count of 0 makes it INVISIBLE,
                // which keeps its space in the layout.
                if (event.count >= 1) {
                    downloadDot.setVisibility(View.VISIBLE);
                } else {
                    downloadDot.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * The order matters. Binding must come first because every later step touches bound views.
     * setupClicks obtains drawerLayout, which the pager listener and the jump handler need.
     * setupPager runs loadTabs, which fills the lists the adapter reads.
     */
    private void setupLayout(View view) {
        ButterKnife.bind(this, view);
        setupClicks();

        registerLoginReceiver();
        registerDownloadReceiver();

        setupPager();
        registerRxEvents();

        // The listener is kept in layoutListener so onDestroy can remove it if it never fired.
        topTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself on the first callback means the height is checked once, not on
                // every layout pass.
                topTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int topTH = topTitleLayout.getHeight();
                // Example: the first pass measures 120 px against the stored 0, so 120 is saved
                // and the title bar is refreshed; an equal height skips the refresh.
                if (topTitleHeight != topTH) {
                    topTitleHeight = topTH;
                    refreshTitleBar();
                }
            }
        });

    }

    /**
     * Login success, logout and new-message broadcasts all lead to refreshTabs.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter("mymusic.broadcast.filter.login.success");
        intentFilter.addAction("mymusic.broadcast.filter.user.log.out");
        intentFilter.addAction("notification_broadcast_action_to_message_new");
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshTabs();
            }
        };
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Opens search with an empty query; nothing happens while host is null.
     */
    private void openSearch() {
        if (host != null) {
            SearchMainFragment searchFragment = SearchMainFragment.newInstance("");
            host.onNavigate(searchFragment);
        }
    }

    /**
     * The preference flag is written right after the dialog is shown, whether or not it is
     * dismissed, so the tip appears at most once while the preferences are kept.
     */
    private void showChargeTip() {
        if (!PreferenceUtils.getBoolean("show_tip_dialog")) {
            CommonDialogs.showOkDialog(getActivity(),
                    getResources().getString(R.string.charge_tip));
            PreferenceUtils.putBoolean("show_tip_dialog", true);
        }
    }

    /**
     * If the fragment is detached this returns before any adapter is set. loadTabs must run before
     * the adapter is attached, because getCount reads tabTitles.
     */
    private void setupPager() {

        if (getActivity() == null)
            return;
        loadTabs();

        TabPagerAdapter adapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        // 4 dp converted to pixels for the current display, for example 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getActivity().getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position indexes tabFragments, which holds the same pages the adapter
                // serves.
                currentFragment = tabFragments.get(position);

                if (currentFragment == musicFragment) {
                    showChargeTip();
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change of scroll state unlocks the drawer.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // Lazy loading waits until the swipe settles, so pages passed over mid-swipe are
                // not loaded.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentFragment != null) {
                        currentFragment.onLazyLoad();
                    }
                }
            }
        });
        // Setting page 0 on a pager already at 0 need not fire onPageSelected, so currentFragment
        // and the tip are set by hand here. get(0) is safe because loadTabs always leaves at least
        // one fragment.
        pager.setCurrentItem(0);
        currentFragment = tabFragments.get(0);
        if (currentFragment == musicFragment) {
            showChargeTip();
        }
    }

    /**
     * Rebuilds both lists from the "HOME_TAB" JSON. Entries with an empty TabID are skipped.
     * Music, Videos, Library and Buzz map to built-in pages, and any other id becomes a
     * WebViewFragment for the tab's URL, titled in the device language.
     */
    private void loadTabs() {
        tabFragments.clear();
        tabTitles.clear();

        homeTabsJson = PreferenceUtils.getString("HOME_TAB");
        if (!TextUtils.isEmpty(homeTabsJson)) {
            Gson gson = new Gson();
            String defaultSearchKey = PreferenceUtils.getString("SEARCH_KEY");
            // The default search hint is applied only when the HOME_TAB preference is present.
            if (!TextUtils.isEmpty(defaultSearchKey)) {
                btSearch.setText(defaultSearchKey);
            }
            List<TabBean> tabBeans = gson.fromJson(homeTabsJson, new TypeToken<List<TabBean>>() {
            }.getType());
            // Gson returns null for the JSON literal null, and it throws on malformed JSON.
            if (tabBeans != null && tabBeans.size() > 0) {
                SwipeBackFragment fragment;
                String tabTitle;
                String language = DeviceInfo.getBpLanguage();
                // "auto" is mapped to "en" before looking up titles.
                if (!TextUtils.isEmpty(language) && language.equals("auto")) {
                    language = "en";
                }
                for (int i = 0; i < tabBeans.size(); i++) {
                    TabBean tabBean = tabBeans.get(i);
                    if (TextUtils.isEmpty(tabBean.getTabID())) {
                        continue;
                    }
                    if (tabBean.getTabID().equals("Music")) {
                        fragment = new DiscoverMusicFragment();
                        tabTitle = getString(R.string.music);
                        // If Music appears twice, the later instance becomes musicFragment.
                        musicFragment = fragment;
                    } else if (tabBean.getTabID().equals("Videos")) {
                        fragment = new DiscoverVideoFragment();
                        tabTitle = getString(R.string.videos);
                    } else if (tabBean.getTabID().equals("Library")) {
                        fragment = new LibFragment();
                        tabTitle = getString(R.string.lib);
                    } else if (tabBean.getTabID().equals("Buzz")) {
                        fragment = new DiscoverBlogFragment();
                        tabTitle = getString(R.string.blog);
                    } else {
                        tabTitle = tabBean.getTabTitleValue(language);
                        WebViewFragment f = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url_key", tabBean.getTabUrl());
                        bundle.putBoolean("isFromMainActivity", true);
                        f.setArguments(bundle);
                        fragment = f;
                    }

                    // The request code is the index in the JSON, not in tabFragments. Example:
                    // entries with ids "", "Music", "Videos" give pages 0 and 1 request codes 1
                    // and 2.
                    fragment.setRequestCode(i);
                    tabFragments.add(fragment);
                    tabTitles.add(tabTitle);
                }
            }
        }
        // Used when the preference is missing, the list is empty, or every entry lacked an id. The
        // default order is Library, Music, Videos, Blog, with request codes 0 to 3 matching their
        // positions.
        if (tabFragments.size() == 0) {
            tabTitles.clear();
            tabTitles.add(getString(R.string.lib));
            tabTitles.add(getString(R.string.music));
            tabTitles.add(getString(R.string.videos));
            tabTitles.add(getString(R.string.blog));
            SwipeBackFragment fragment = new LibFragment();
            fragment.setRequestCode(0);
            tabFragments.add(fragment);

            fragment = new DiscoverMusicFragment();
            fragment.setRequestCode(1);
            musicFragment = fragment;
            tabFragments.add(musicFragment);

            fragment = new DiscoverVideoFragment();
            fragment.setRequestCode(2);
            tabFragments.add(fragment);

            fragment = new DiscoverBlogFragment();
            fragment.setRequestCode(3);
            tabFragments.add(fragment);
        }
    }

    /**
     * getItem hands back the existing instances from tabFragments; FragmentPagerAdapter only asks
     * for one when its FragmentManager holds no fragment for that position.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The count comes from the titles, so tabFragments must be at least as long or getItem
            // throws.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

    }

    /**
     * The drawer is fetched once. The cast throws ClassCastException if the hosting activity is
     * not a MainActivity.
     */
    private void setupClicks() {

        if (drawerLayout == null) {
            if (host == null) host = (MainActivity) getActivity();
            drawerLayout = ((MainActivity) host).getDrawerLayout();
        }
        btShowBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking first lets the toggle open the drawer even if it was locked elsewhere.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
                // Sends the pause action broadcast alongside opening search.
                getActivity().sendBroadcast(new Intent("my.video.broadcast.action.pause"));
            }
        });
        download_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DownloadDetailActivity.class);
                startActivity(intent);
                // Opening the downloads screen hides the dot until the next DownloadCountEvent
                // with a count of 1 or more.
                downloadDot.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Errors from the stream are only logged. The disposable is filed under this fragment so one
     * unregister call releases every subscription.
     */
    public <T> void subscribe(Class<T> eventType, Consumer<T> onNext) {
        Disposable disposable = rxBus.subscribe(eventType, onNext, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.i("NewsMainPresenter", throwable.toString());
            }
        });
        rxBus.addSubscription(this, disposable);
    }

    /**
     * The search background must be a GradientDrawable or the cast throws. setStroke(0, 0) gives
     * it a zero-width border.
     */
    public void refreshTitleBar() {
        tabs.resetPositionOffset();

        GradientDrawable searchBackground = (GradientDrawable) btSearch.getBackground();
        searchBackground.setStroke(0, 0);
        btSearch.getCompoundDrawables();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (NavigationCallback) context;
    }

    /**
     * The view is inflated and set up only once. On later calls it is detached from its old parent
     * first, because a View with a parent cannot be added to the new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_layout, container, false);
            setupLayout(rootView);

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is kept and reused across onDestroyView, and the receivers and subscriptions are
        // registered once with it, so they are removed once, when the fragment goes away.
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }

        if (localReceiver != null) {
            getActivity().unregisterReceiver(localReceiver);
        }

        rxBus.unregister(this);

        if (layoutListener != null) {
            ViewTreeObserver observer = topTitleLayout.getViewTreeObserver();
            // Below API 16 only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener(layoutListener);
            } else {
                observer.removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }


    /**
     * Every return to the foreground goes through refreshTabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshTabs();
    }


    /**
     * Shared entry point for onResume, the login/logout/message receiver and RefreshEvent.
     */
    private void refreshTabs() {
    }


}
