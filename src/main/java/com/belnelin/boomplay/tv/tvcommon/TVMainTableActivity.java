/*
 * Main TV screen with Music, Video and Library tabs, whose fragments live in a map under keys "0",
 * "1" and "2", matching the navigation positions. initData builds that map, registers for EventBus
 * and hands the fragment manager to the MainTableView presenter, which fills the tab bar, loads
 * the user avatar and binds listeners. Left or right moves on the tab bar switch fragments within
 * one container, and the shown fragment is tracked under the extra key "currentFragment". Key
 * presses go to that fragment before the activity's own handling, and an EmptyMarker event
 * refreshes the account button.
 */
package com.belnelin.boomplay.tv.tvcommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.account.TVAccountActivity;
import com.belnelin.boomplay.tv.common.ActionCallback;
import com.belnelin.boomplay.tv.common.EmptyItemRangeListener;
import com.belnelin.boomplay.tv.library.LibraryFragment;
import com.belnelin.boomplay.tv.music.MusicFragment;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.helper.EmptyMarker;
import com.belnelin.boomplay.tv.util.ActivityTracker;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.util.TitleBarHelper;
import com.belnelin.boomplay.tv.video.VideoTableFragment;
import com.belnelin.boomplay.tv.widget.FocusVerticalLinearLayout;
import com.belnelin.boomplay.tv.widget.NavigationLinearLayouts;
import com.belnelin.boomplay.tv.widget.PlanDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TVMainTableActivity extends BasePresenterActivity<TVMainTableActivity.MainTableView> {
    private FragmentManager fragmentManager;
    /**
     * Holds the tab fragments plus a "currentFragment" entry for the one shown; read by the
     * presenter's switchFragment and by onKeyDown.
     */
    public Map<String, Fragment> fragments;

    private void setupFragments(){
        fragments = new HashMap<>();

        // Kept for presenter.init. No transaction runs here; fragments are added only later, by
        // switchFragment.
        fragmentManager = this.getSupportFragmentManager();
        fragments.put("0", MusicFragment.newInstance());
        fragments.put("1", VideoTableFragment.newInstance());
        fragments.put("2", LibraryFragment.newInstance());
    }

    @Override
    protected Class getPresenterClass() {
        return MainTableView.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // setupFragments must run before presenter.init, which is passed fragmentManager and whose
        // listeners read fragments.
        setupFragments();
        EventBus.getDefault().register(this);
        presenter.init(this, fragmentManager);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // removeAllStickyEvents clears sticky events for the whole default bus, not just those
        // this activity used.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before the framework restores it means no earlier tab
        // fragments come back after recreation; setupFragments creates fresh ones.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:fragments");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(EmptyMarker message){
       presenter.refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a confirmation dialog and is consumed here. On confirm, every tracked
        // activity is finished and the exit broadcast is sent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PlanDialog.show(this, new ActionCallback() {
                @Override
                public void onAction() {
                    ActivityTracker.finishAll();
                    TVMainTableActivity.this.sendBroadcast(new Intent("operation.broadcast.action.exit"));
                }
            });
            return true;
        }
        // let the visible tab fragment consume the key first
        Fragment currentFragment = fragments.get("currentFragment");
        // Any fragment stored under "currentFragment" must extend PresenterFragment, or this cast
        // throws ClassCastException.
        if (currentFragment != null && ((PresenterFragment) currentFragment).handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * Presenter view for the main screen. createView must run before init, since init reads
     * rootView and the views found in it.
     */
    public static class MainTableView implements PresenterView{
        private List<String> tabNames;
        private NavigationLinearLayouts navigationLayout;
        private ImageView avatarView;
        private FocusVerticalLinearLayout accountLayout;
        private FocusVerticalLinearLayout searchLayout;
        private View rootView;

        private FragmentManager fragmentManager;
        private TVMainTableActivity activity;

        /**
         * Redraws the account button in the title bar; called for each EmptyMarker event.
         */
        private void refresh(){
            TitleBarHelper.of(rootView).setAccountButton(true, activity);
        }
        public void init(TVMainTableActivity activity, FragmentManager fragmentManager){
            this.fragmentManager = fragmentManager;
            this.activity = activity;
            TitleBarHelper.of(rootView).setPlayButton(true, activity);
            // showContent ignores its argument.
            showContent(null);
            bindListeners();
        }

        private void bindListeners() {
            // Only left or right with a valid position switches tabs. The position is used
            // directly as the fragment key, so the bar's order must be "0" Music, "1" Video, "2"
            // Library.
            navigationLayout.setNavigationListener(new EmptyItemRangeListener(){
                @Override
                public void onInserted(int position, int keyCode) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                            &&  position != -1) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        switchFragment(String.valueOf(position), transaction, activity.fragments);
                        // Runs the just-committed transaction at once instead of leaving it
                        // queued.
                        fragmentManager.executePendingTransactions();
                    }
                }

                // The widget's onRemoved and onMoved callbacks move focus out of the tab bar to
                // the search and account buttons. Each button is made focusable first so that
                // requestFocus can succeed.
                @Override
                public void onRemoved(int position, int keyCode) {
                    searchLayout.setFocusable(true);
                    searchLayout.setFocusableInTouchMode(true);
                    searchLayout.requestFocus();
                }

                @Override
                public void onMoved(int position, int keyCode) {
                    accountLayout.setFocusable(true);
                    accountLayout.setFocusableInTouchMode(true);
                    accountLayout.requestFocus();
                }

            });

            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TVSearchActivity.launch(activity);
                }
            });

            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TVAccountActivity.start(activity);
                }
            });

        }

        /**
         * Hides the shown tab, then either adds the target to R.id.fragment_layout the first time
         * or shows it afterwards, all in one transaction. Example: "1" first adds Video, then "0"
         * hides Video and adds Music, then "1" hides Music and shows Video. Choosing the tab
         * already shown hides and shows it in the same transaction, so it stays visible. tag must
         * be a key of the map.
         */
        private void switchFragment(String tag, final FragmentTransaction fragmentTransaction, final Map<String, Fragment> fragments) {
            final Fragment fragment = fragments.get(tag);
            final Fragment currentFragment = fragments.get("currentFragment");
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            if (fragment != currentFragment) {
                if (!fragment.isAdded()) {
                    fragmentTransaction.add(R.id.fragment_layout, fragment);
                } else {
                    fragmentTransaction.show(fragment);
                }
            } else {
                fragmentTransaction.show(fragment);
            }

            fragments.put("currentFragment", fragment);
            // Lets a switch made after the state is saved go through without an exception, but
            // that change is then missing from the saved state.
            fragmentTransaction.commitAllowingStateLoss();
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            // Inflated without a parent; BasePresenterActivity gives it match-parent params when
            // it adds the view to the root.
            rootView = inflater.inflate(R.layout.tv_activity_main, null);
            navigationLayout = rootView.findViewById(R.id.mNavigationLinearLayout_id);
            accountLayout = rootView.findViewById(R.id.title_account);
            searchLayout = rootView.findViewById(R.id.title_search);
            avatarView = rootView.findViewById(R.id.user_avatar);
            // The order must match the fragment keys: "Music" for "0", "Video" for "1", "Library"
            // for "2".
            tabNames = new ArrayList<>();
            tabNames.add("Music");
            tabNames.add("Video");
            tabNames.add("Library");

        }

        @Override
        public View getView() {
            return rootView;
        }

        public void showContent(Object data){
            navigationLayout.setDataList(tabNames);
            navigationLayout.requestFocus();
            // Loads the avatar URL stored in preferences into a circular image.
            String avatarURL = PreferenceUtils.getUserAvatar();
            ImageLoader.loadCircleImage(avatarURL, avatarView);
        }
    }

}
