/*
 * Hosts the playlist screen: a navigation bar of default playlist names above a container
 * (R.id.playlist_fragment) where fragments are swapped. initData restores or creates the
 * PlaylistFragment, registers it under key "0" in the public fragments map, and then calls
 * presenter.init to wire the title bar, fill the navigation bar and install its listener. The
 * listener reuses EmptyItemRangeListener.onInserted as a key callback, reading positionStart as
 * the tab position and itemCount as a key code. The same map also stores the fragment on screen
 * under "currentFragment", which switchFragment reads and updates.
 */
package com.belnelin.boomplay.tv.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.EmptyItemRangeListener;
import com.belnelin.boomplay.tv.library.fragment.PlaylistFragment;
import com.belnelin.boomplay.tv.library.helper.PlaylistNames;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.util.TitleBarHelper;
import com.belnelin.boomplay.tv.widget.NavigationLinearLayouts;

import java.util.HashMap;
import java.util.Map;

public class LibraryPlayListActivity extends BasePresenterActivity<LibraryPlayListActivity.PlayListView> {
    private PlaylistFragment playlistFragment;
    /**
     * Keys are tab positions as strings plus the special key "currentFragment" for the fragment on
     * screen.
     */
    public Map<String, Fragment> fragments;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), LibraryPlayListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Class getPresenterClass() {
        return PlayListView.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // After recreation the FragmentManager has already restored the fragment, so it is reused
        // instead of making a second instance for the same container.
        Fragment restored = savedInstanceState != null
                ? getSupportFragmentManager().findFragmentById(R.id.playlist_fragment) : null;
        playlistFragment = restored instanceof PlaylistFragment ? (PlaylistFragment) restored
                : PlaylistFragment.newInstance();
        fragments = new HashMap<>();
        fragments.put("0", playlistFragment);
        // Must come after the map is filled, because the navigation listener reads
        // activity.fragments.
        presenter.init(this);
    }

    public static class PlayListView implements PresenterView {
        private View rootView;
        private NavigationLinearLayouts navLayout;
        private FragmentManager fragmentManager;
        private LibraryPlayListActivity activity;

        private void init(LibraryPlayListActivity activity) {
            this.activity = activity;
            TitleBarHelper tb = TitleBarHelper.of(rootView);
            tb.setPlayButton(true,activity);
            tb.setAccountButton(true,activity);
            fragmentManager = activity.getSupportFragmentManager();
            // The navigation bar takes its tabs from the default playlist names and gets focus
            // first, so remote key presses go to it.
            navLayout.setDataList(PlaylistNames.getDefaultPlaylistNames());
            navLayout.requestFocus();
            setNavListener();
        }

        private void setNavListener() {
            navLayout.setNavigationListener(new EmptyItemRangeListener() {

                @Override
                public void onInserted(int positionStart, int itemCount) {
                    // itemCount holds a key code here, not a count: left and right switch
                    // fragments, and down sets the focus target.
                    switch (itemCount) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // A position of -1 is ignored, so no fragment is looked up.
                            if (positionStart != -1) {
                                FragmentTransaction transaction = fragmentManager
                                        .beginTransaction();
                                // The tab position becomes the map key, for example position 0
                                // gives "0", the PlaylistFragment.
                                switchFragment(String.valueOf(positionStart), transaction, activity.fragments);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Only from the first tab does down move focus to R.id.list1; on the
                            // other tabs the down-focus id is set to 0.
                            if (positionStart == 0) {
                                navLayout.setNextFocusDownId(R.id.list1);
                            } else {
                                navLayout.setNextFocusDownId(0);
                            }
                            break;
                    }

                }
            });
        }

        /**
         * Hides the current fragment, then adds the target if it was never added or shows it if it
         * was, records it as current and commits. Example: on the first switch to "0" nothing is
         * current and the fragment is added; repeating "0" hides and shows the same fragment in
         * one transaction, so it stays visible.
         */
        private void switchFragment(String key, FragmentTransaction transaction, Map<String, Fragment> fragments) {
            Fragment fragment = fragments.get(key);
            Fragment currentFragment = fragments.get("currentFragment");

            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (fragment != currentFragment) {
                if (!fragment.isAdded()) {
                    // 以前未被添加，现在添加
                    transaction.add(R.id.playlist_fragment, fragment);
                } else {
                    // 显示出来
                    transaction.show(fragment);
                }
            } else {
                transaction.show(fragment);
            }
            fragments.put("currentFragment", fragment);
            // commit is asynchronous, so the change applies on a later main-thread pass, while the
            // map is updated at once.
            transaction.commit();
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_activity_libray_playlist, null);
            navLayout = rootView.findViewById(R.id.playlist_table_id);
        }

        @Override
        public View getView() {
            return rootView;
        }
    }

}
