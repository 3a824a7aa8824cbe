/*
 * Shows the local songs list inside a single fragment container and adds a play-all button.
 * initData restores the LibrarySongsFragment or creates one, keeps it under key "0" in the public
 * fragments map, and calls presenter.init. init stores the activity, shows that fragment through
 * the same hide/add/show routine as the playlist screen, and wires the title bar. Play all asks
 * whatever fragment the map records as "currentFragment" to play its songs.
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
import com.belnelin.boomplay.tv.library.fragment.LibrarySongsFragment;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.util.TitleBarHelper;

import java.util.HashMap;
import java.util.Map;

public class LibrarySongsActivity extends BasePresenterActivity<LibrarySongsActivity.SongsView> {
    /**
     * Holds the fragment under "0" and, once shown, the same instance under "currentFragment".
     */
    public Map<String, Fragment> fragments;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), LibrarySongsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Class getPresenterClass() {
        return SongsView.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragments = new HashMap<>();
        // Reusing the restored fragment avoids stacking a second copy in the container after
        // recreation.
        Fragment restored = savedInstanceState != null
                ? getSupportFragmentManager().findFragmentById(R.id.playlist_fragment) : null;
        fragments.put("0", restored != null ? restored
                : LibrarySongsFragment.newInstance("lib_songsmusic_fragment"));
        // Needs the map filled first, since init shows the fragment stored there.
        presenter.init(this);
    }

    public static class SongsView implements PresenterView {
        private View rootView;
        private FragmentManager fragmentManager;
        private LibrarySongsActivity activity;

        /**
         * The order matters: setupPlayAll uses fragmentManager and activity, so both are assigned
         * before it runs.
         */
        private void init(LibrarySongsActivity activity) {
            this.activity = activity;
            fragmentManager = activity.getSupportFragmentManager();
            setupPlayAll();
            TitleBarHelper titler = TitleBarHelper.of(rootView);
            titler.setPlayButton(true,activity);
            titler.setAccountButton(true,activity);
        }

        private void setupPlayAll() {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // Shows the songs fragment right away; with one entry this always adds or shows key
            // "0".
            showFragment(String.valueOf(0), transaction, activity.fragments);
            rootView.findViewById(R.id.play_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guard for a click arriving before init has stored the activity.
                    if (activity == null) return;
                    // Reads the fragment that showFragment recorded, here the songs fragment
                    // registered under "0", and casts it to reach playAllSongs.
                    LibrarySongsFragment fragment = (LibrarySongsFragment) activity.fragments.get("currentFragment");
                    fragment.playAllSongs();
                }
            });
        }

        /**
         * Hides the current fragment, then adds the target if it is not yet added or shows it,
         * records it under "currentFragment" and commits. On the first call nothing is current, so
         * the fragment is added to R.id.playlist_fragment.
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
            // The commit is applied asynchronously; the map already names the new current
            // fragment.
            transaction.commit();
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_activity_libray_songs, null);

        }

        @Override
        public View getView() {
            return rootView;
        }
    }

}
