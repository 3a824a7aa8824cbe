/*
 * Shows the local video library inside a single fragment container on a TV screen. initData
 * restores the existing LibraryVideoFragment after recreation or creates a new one, stores it
 * under key "0" in the public fragments map, and calls presenter.init. init stores the activity
 * and fragment manager, shows that fragment through the shared hide/add/show routine, and wires
 * the title bar's play and account buttons.
 */
package com.belnelin.boomplay.tv.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.library.fragment.LibraryVideoFragment;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.util.TitleBarHelper;

import java.util.HashMap;
import java.util.Map;

public class LibraryVideoActivity extends BasePresenterActivity<LibraryVideoActivity.VideosView> {
    /**
     * Holds the video fragment under "0" and, after it is shown, under "currentFragment" too.
     */
    public Map<String, Fragment> fragments;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), LibraryVideoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Class getPresenterClass() {
        return VideosView.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragments = new HashMap<>();
        // If the FragmentManager has already restored the fragment, it is reused instead of adding
        // a second one to the container.
        Fragment restored = savedInstanceState != null
                ? getSupportFragmentManager().findFragmentById(R.id.playlist_fragment) : null;
        fragments.put("0", restored != null ? restored
                : LibraryVideoFragment.newInstance("lib_video_songs_sort_fragment"));
        // Must follow the map setup, because init shows the fragment stored there.
        presenter.init(this);
    }

    public static class VideosView implements PresenterView {
        private View rootView;
        private FragmentManager fragmentManager;
        private LibraryVideoActivity activity;

        private void init(LibraryVideoActivity activity) {
            this.activity = activity;
            // Assigned before showSortFragment, which starts its transaction from this manager.
            fragmentManager = activity.getSupportFragmentManager();
            showSortFragment();
            TitleBarHelper titleBar = TitleBarHelper.of(rootView);
            titleBar.setPlayButton(true,activity);
            titleBar.setAccountButton(true,activity);
        }

        private void showSortFragment() {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // There is only key "0", so this always shows the video fragment.
            showFragment(String.valueOf(0), transaction, activity.fragments);
        }

        /**
         * Hides whatever is current, adds the target on first use or shows it later, records it as
         * current and commits. For example, the first call adds the fragment because nothing is
         * current yet.
         */
        private void showFragment(String key, FragmentTransaction transaction, Map<String, Fragment> fragments) {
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
            // The commit runs asynchronously, after the map has already recorded the new fragment.
            transaction.commit();
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_activity_libray_video, null);

        }

        @Override
        public View getView() {
            return rootView;
        }
    }

}
