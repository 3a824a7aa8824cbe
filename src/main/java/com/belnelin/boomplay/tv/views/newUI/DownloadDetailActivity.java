/*
 * Shows a three-tab pager (download queue, downloaded songs, downloaded videos) above a play bar,
 * and puts badges on tabs when download broadcasts arrive. onCreate binds the views, subscribes to
 * page-select events on the RxBus, sets up the title bar and pager, adds the play bar, and then
 * registers the broadcast receiver. A start broadcast badges the queue tab unless it is already on
 * screen. A finish broadcast badges the songs or videos tab, chosen by item type, and clears the
 * queue badge. Selecting a tab clears that tab's badge, and onDestroy unsubscribes from the bus
 * and unregisters the receiver.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.fragment.DownloadVideoFrament;
import com.belnelin.boomplay.tv.views.newUI.fragment.DownloadedFragment;
import com.belnelin.boomplay.tv.views.newUI.fragment.DownloadingFragment;
import com.belnelin.boomplay.tv.views.newUI.fragment.MainFragment;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DownloadDetailActivity extends TransBaseActivity {
    @BindView(R.id.btn_back)
    ImageButton titleBackLayout;
    @BindView(R.id.tv_title)
    AlwaysMarqueeTextView title;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.pager)
    ViewPager pager;
    DownloadStatusReceiver statusReceiver;
    /**
     * Index of the tab shown first, read from the "fromNotify" int extra; without the extra it is
     * 0, the queue tab.
     */
    private int startPage;
    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;
    private DownloadVideoFrament downloadVideoFragment;
    /**
     * Array order fixes tab order: index 0, 1 and 2 must match the positions used in getItem,
     * onPageSelected and handleDownloadBroadcast.
     */
    private int[] tabTitles = new int[]{R.string.queue, R.string.songs,
            R.string.videos};
    private RxBus eventBus;

    private void initViewPager() {
        DownloadPagerAdapter adapter = new DownloadPagerAdapter(this.getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // Converts 4dp to pixels for the current screen density, for example 8 px on a screen with
        // density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setCurrentItem(startPage);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passing -1 hides the badge of the tab just selected, and 1 shows it, as
                // handleDownloadBroadcast does. invalidate makes the strip redraw with the new
                // badge state.
                if (position == 0) {
                    tabs.setShowFirstItemPosition(-1);
                } else if (position == 1) {
                    tabs.setShowTwoItemPosition(-1);
                } else if (position == 2) {
                    tabs.setShowThreeItemPosition(-1);
                }
                tabs.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    class DownloadStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String type = intent.getStringExtra("item_type");
            // The receiver always passes isForce false, so a start broadcast badges the queue tab
            // only when another tab is showing.
            handleDownloadBroadcast(action, type, false);
        }
    }

    /**
     * Turns a download action and item type into badge changes on the tab strip. An empty or null
     * action changes nothing, not even a redraw. isForce makes a start action badge the queue tab
     * even when that tab is the current one.
     */
    private void handleDownloadBroadcast(String action, String type, boolean isForce) {
        if (!TextUtils.isEmpty(action)) {

            if ("BROADCAST_DOWNLOAD_START_ACTION".equals(action)) {

                // Example: with the songs tab (item 1) showing, a start broadcast badges the queue
                // tab; with the queue tab showing, nothing changes.
                if (isForce || pager.getCurrentItem() != 0) {
                    tabs.setNewMsg(true);
                    tabs.setShowFirstItemPosition(1);
                }

            } else if ("BROADCAST_DOWNLOAD_FIN_ACTION".equals(action)) {

                tabs.setNewMsg(true);
                // A null or empty type, or any type other than "MUSIC" or "VIDEO", still sets the
                // new-message flag but badges neither the songs tab nor the videos tab.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("MUSIC")) {
                        tabs.setShowTwoItemPosition(1);
                    } else if (type.equals("VIDEO")) {
                        tabs.setShowThreeItemPosition(1);
                    }

                }
                // A finished download clears the queue badge whatever its type.
                tabs.setShowFirstItemPosition(-1);

            }

            tabs.invalidate();
        }

    }

    /**
     * Reuses the receiver if it already exists and listens for both download actions; onDestroy
     * unregisters it.
     */
    private void registerDownloadReceiver() {
        if (statusReceiver == null) {
            statusReceiver = new DownloadStatusReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        registerReceiver(statusReceiver, filter);
    }

    class DownloadPagerAdapter extends FragmentPagerAdapter {
        public DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the three-entry array, so position 4 maps to index
            // 1.
            return getString(tabTitles[position % tabTitles.length]);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        /**
         * Each fragment is created once and kept in a field, so a later call for the same position
         * returns the same instance. Any position other than 0 or 1 gets the video fragment.
         * setRequestCode tags each fragment with its tab index.
         */
        @Override
        public Fragment getItem(int position) {
            SwipeBackFragment fragment;
            if (position == 0) {
                if (downloadingFragment == null) {
                    downloadingFragment = new DownloadingFragment();
                }
                fragment = downloadingFragment;
            } else if (position == 1) {
                if (downloadedFragment == null) {
                    downloadedFragment = new DownloadedFragment();
                }
                fragment = downloadedFragment;
            } else {
                if (downloadVideoFragment == null) {
                    downloadVideoFragment = new DownloadVideoFrament();
                }
                fragment = downloadVideoFragment;
            }
            fragment.setRequestCode(position);
            return fragment;
        }
    }

    /**
     * Event that other code can post on the RxBus to switch this screen to the tab index in page.
     */
    public static class PageSelectEvent {
        public int page;
    }

    /**
     * eventBus must be set here before subscribeEvent runs, because subscribeEvent uses it; that
     * is why onCreate calls this first.
     */
    private void initEvents() {
        eventBus = RxBus.getInstance();
        subscribeEvent(PageSelectEvent.class, new Consumer<PageSelectEvent>() {
            @Override
            public void accept(PageSelectEvent pageSelectEvent) {
                pager.setCurrentItem(pageSelectEvent.page);
            }

        });
    }

    private void initTitleBar() {
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(R.string.downloads);
    }

    @Override
    public void onAfterResume() {
        super.onAfterResume();
        tabs.resetPositionOffset();
    }

    /**
     * Subscribes action to every bus event of the given class, and only logs errors. The
     * disposable is stored against this activity, so eventBus.unregister(this) in onDestroy can
     * end every subscription made here.
     */
    public <T> void subscribeEvent(Class<T> target, Consumer<T> action) {
        Disposable disposable = eventBus.subscribe(target, action, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.i("NewsMainPresenter", throwable.toString());
            }
        });
        eventBus.addSubscription(this, disposable);
    }

    @Override
    public void onBackPressed() {
        // With exactly one back-stack entry the activity closes at once instead of just popping
        // that entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading_detail);
        startPage = getIntent().getIntExtra("fromNotify", 0);
        ButterKnife.bind(this);
        initEvents();
        initTitleBar();
        initViewPager();
        // Puts the play-control bar fragment into its container, replacing any fragment already
        // there.
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_play_ctrl_bar, PlayBarFragment.newInstance(true));
        transaction.commit();
        super.measureShareManagerInit();
        registerDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a download count of 0 to the bus as the screen closes.
        RxBus.getInstance().post(new MainFragment.DownloadCountEvent(0));
        eventBus.unregister(this);
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
    }
}
