/*
 * Search screen driven from the TV remote. An on-screen keyboard edits the query, a grid shows
 * saved recent searches, and five result tab fragments sit in a map under keys "0" to "4". Key
 * events are offered to the keyboard first. Submitting with the key whose code is 112, or picking
 * a recent item, stores the query in PageHelper, swaps the action area for the result area and
 * fills the tab bar. Left or right on the tab bar then swaps fragments within one container and
 * posts a MessageEvent with the tab key.
 */
package com.belnelin.boomplay.tv.tvcommon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.EmptyItemRangeListener;
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.adapter.SearchAdapter;
import com.belnelin.boomplay.tv.tvcommon.helper.MessageEvent;
import com.belnelin.boomplay.tv.tvcommon.helper.PageHelper;
import com.belnelin.boomplay.tv.tvcommon.searchtabs.AlbumSearchFragment;
import com.belnelin.boomplay.tv.tvcommon.searchtabs.ArtistSearchFragment;
import com.belnelin.boomplay.tv.tvcommon.searchtabs.MusicSearchFragment;
import com.belnelin.boomplay.tv.tvcommon.searchtabs.PlaylistSearchFragment;
import com.belnelin.boomplay.tv.tvcommon.searchtabs.VideoPagePresenter;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;
import com.belnelin.boomplay.tv.widget.NavigationLinearLayouts;
import com.belnelin.boomplay.tv.widget.keyboard.SkbContainer;
import com.belnelin.boomplay.tv.widget.keyboard.SoftKey;
import com.belnelin.boomplay.tv.widget.keyboard.SoftKeyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TVSearchActivity extends BasePresenterActivity<TVSearchActivity.SearchView> {
    private MusicSearchFragment  firstFragment;
    private AlbumSearchFragment secondFragment;
    private ArtistSearchFragment thirdFragment;
    private VideoPagePresenter fourthFragment;
    private PlaylistSearchFragment fifthFragment;

    public Map<String, Fragment> fragments;


    @Override
    protected Class getPresenterClass() {
        return SearchView.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // presenter.init runs before the map exists. That works because its navigation listener
        // reads activity.fragments only when a key arrives.
        presenter.init(this);
        firstFragment = MusicSearchFragment.newInstance();
        secondFragment = AlbumSearchFragment.newInstance();
        thirdFragment = ArtistSearchFragment.newInstance();
        fourthFragment = VideoPagePresenter.create();
        fifthFragment = PlaylistSearchFragment.newInstance();
        fragments = new HashMap<>();
        // The keys match the tab positions on the navigation bar; "currentFragment" is added later
        // for the tab shown.
        fragments.put("0", firstFragment);
        fragments.put("1", secondFragment);
        fragments.put("2", thirdFragment);
        fragments.put("3", fourthFragment);
        fragments.put("4", fifthFragment);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still falls through to super.onKeyDown rather than
        // returning true. Other keys are offered to the keyboard first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        else if(this.presenter.getKeyboard().handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases are offered to the keyboard in the same way as presses.
        if (presenter.getKeyboard().handleKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public static void launch(Activity activity){
        Intent intent = new Intent(activity, TVSearchActivity.class);
        activity.startActivity(intent);
    }




    /**
     * createView must run before init. init uses navigationTable, and the keypress listener uses
     * recentItems, which init loads.
     */
    public static class SearchView implements PresenterView {
        private NavigationLinearLayouts navigationTable;
        private TextView inputText;
        private SkbContainer keyboard;
        /**
         * Keyboard selection, saved when the keyboard loses focus and restored when it regains it.
         */
        private SoftKey selectedKey;
        /**
         * Search history. New queries go to the front, and the whole list is then saved to
         * preferences.
         */
        private ArrayList<String> recentItems;
        private FocusRecyclerView recentList;
        private RelativeLayout searchContainer;
        private LinearLayout actionList;
        private View rootView;
        private TVSearchActivity activity;
        private FragmentManager fragmentManager;
        private SearchAdapter recentAdapter;
        /**
         * Set after a submit from the keyboard; cleared by each tab move before switchFragment
         * reads it.
         */
        private boolean hasSearched;

        private void bindSearchViews(){
            navigationTable = rootView.findViewById(R.id.search_table_id);
            searchContainer = rootView.findViewById(R.id.search_list);
            actionList = rootView.findViewById(R.id.search_action_list);
        }

        private void setupRecentList(){
            recentList = rootView.findViewById(R.id.recently_list);
            // Two columns. The history shown is read once, here, so later queries reach
            // recentItems and preferences but not this adapter until the view is created again.
            GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 2);
            recentAdapter = new SearchAdapter(rootView.getContext());
            recentList.setLayoutManager(layoutManager);
            recentList.setAdapter(recentAdapter);
            List<String> items = ListPaginator.getPage(PreferenceUtils.getSearchHistory(), 6, 1);
            recentAdapter.setData(items);
        }

        private void setupKeyboard(){
            // After this sequence the settings are those disableKeyMove leaves: key movement off,
            // zero select padding, selection not drawn in front and no saved key.
            keyboard.setFocusable(true);
            keyboard.setFocusableInTouchMode(true);
            enableKeyMove();
            keyboard.setSelectSofkKeyFront(true);
            disableKeyMove();
            int layoutId = R.xml.tv_skb_all_key;
            keyboard.setSkbLayout(layoutId);
        }

        private void setupKeyboardListeners(){
            keyboard.setOnSoftKeyBoardListener(new SoftKeyListener() {
                @Override
                public void onCancel(SoftKey key) {
                    activity.finish();
                }

                @Override
                public void onBackspace(SoftKey skbKeyDef) {
                    String value = inputText.getText().toString();
                    if (!TextUtils.isEmpty(value)) {
                        // Drops the last character; empty text stays empty.
                        value = value.substring(0, value.length() - 1);
                        inputText.setText(value);
                    }
                }

                @Override
                public void onKeyPressed(SoftKey keyDef) {
                    int keycode = keyDef.getKeyCode();
                    String value = keyDef.getValue();
                    // Key codes handled here: 111 clears the text, 110 deletes the last character
                    // and 112 submits. Any other key with a non-empty value is appended.
                    if (keycode == 111) {
                        inputText.setText("");
                    } else if (keycode == 110) {
                        // Removes the last character, as onBackspace does: "ab " becomes "ab".
                        String inputValue = inputText.getText().toString();
                        if (!TextUtils.isEmpty(inputValue)) {
                            inputText.setText(inputValue.substring(0, inputValue.length() - 1));
                        }
                    } else if (keycode == 112) {
                        // Trimmed, so a query of only spaces submits nothing, and "  abc " is
                        // stored and searched as "abc".
                        String inputValue = inputText.getText().toString().trim();
                        if (!TextUtils.isEmpty(inputValue)) {
                            PageHelper.setKey(inputValue);
                            showSearchList();
                            // Tab names are filled only on the first search; later searches keep
                            // the same tabs.
                            if (navigationTable.getDataList().size() <= 0){
                                navigationTable.setDataList(PageHelper.getTabNames());
                            }
                            // The match is exact and case-sensitive: "Abc" after "abc" is stored
                            // as a second entry, while repeating "abc" leaves the order unchanged.
                            if (!recentItems.contains(inputValue)) {
                                recentItems.add(0, inputValue);
                                PreferenceUtils.putList("searchRecently", recentItems);
                            }
                            navigationTable.requestFocus();
                            hasSearched = true;
                            // Posted after PageHelper holds the new key and hasSearched is set.
                            EventBus.getDefault().post(new MessageEvent("0"));

                        }
                    } else if (!TextUtils.isEmpty(value)) {
                        // Appends the key's value. A key with an empty value and none of the three
                        // codes does nothing.
                        inputText.setText(inputText.getText() + keyDef.getValue());
                    }
                }
            });

            keyboard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On gaining focus, the last selection comes back, or the key at 0,0 on first
                    // focus. On losing focus, the selection is saved and cleared so that no key
                    // stays highlighted.
                    if (hasFocus) {
                        if (selectedKey != null) {
                            keyboard.setSelectKey(selectedKey);
                        }
                        else {
                            keyboard.setDefualtSelectKey(0,0);
                        }
                    } else {
                        selectedKey = keyboard.getSelectKey();
                        keyboard.setSelectKey(null);
                    }
                }
            });
            recentAdapter.setOnItemClickListener(new ItemClickListener(){

                @Override
                public void onItemClick(View view, Object data) {
                    // A recent item sets the key and opens the results like a submit. It posts no
                    // MessageEvent and changes neither the history nor hasSearched.
                    PageHelper.setKey((String) data);
                    showSearchList();
                    if (navigationTable.getDataList().size() <= 0){
                        navigationTable.setDataList(PageHelper.getTabNames());
                    }
                    navigationTable.requestFocus();
                }
            });
        }

        private void enableKeyMove(){
            selectedKey = null;
            keyboard.setMoveSoftKey(true);
            // The dimension values are truncated to whole pixels before they go into the RectF.
            RectF padding = new RectF((int)rootView.getContext().getResources().getDimension(R.dimen.w_25),
                    (int)rootView.getContext().getResources().getDimension(R.dimen.h_25),
                    (int)rootView.getContext().getResources().getDimension(R.dimen.w_25),
                    (int)rootView.getContext().getResources().getDimension(R.dimen.h_25));
            keyboard.setSoftKeySelectPadding(padding);

            keyboard.setMoveDuration(200);
            keyboard.setSelectSofkKeyFront(true);
        }

        /**
         * Also forgets selectedKey, so the next focus starts from the default key.
         */
        private void disableKeyMove() {
            selectedKey = null;
            keyboard.setMoveSoftKey(false);
            keyboard.setSoftKeySelectPadding(0);
            keyboard.setSelectSofkKeyFront(false);

        }

        /**
         * Shows the results and hides the action list; nothing in this class switches them back.
         */
        private void showSearchList(){
            searchContainer.setVisibility(View.VISIBLE);
            actionList.setVisibility(View.GONE);
        }

        /**
         * Same hide, add and show steps as the main screen's switchFragment, but in
         * R.id.artist_fragment and with commit(), which throws if called after the activity state
         * is saved. Its only caller clears hasSearched first, so a MessageEvent with the tab key
         * is posted on every tab move.
         */
        private void switchFragment(String tag, final FragmentTransaction fragmentTransaction, final Map<String, Fragment> fragments) {
            final Fragment fragment = fragments.get(tag);
            final Fragment currentFragment = fragments.get("currentFragment");
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            if (fragment != currentFragment) {
                if (!fragment.isAdded()) {
                    fragmentTransaction.add(R.id.artist_fragment, fragment);
                } else {
                    fragmentTransaction.show(fragment);
                }
            } else {
                fragmentTransaction.show(fragment);
            }
            fragmentTransaction.commit();
            // Recorded after commit. Because commit only schedules the transaction, the map is
            // updated before the fragment actually appears.
            fragments.put("currentFragment", fragment);
            if (!hasSearched){
                EventBus.getDefault().post(new MessageEvent(tag));
                hasSearched = false;
            }

        }

        @Override
        public void createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
            // Order matters: setupKeyboard reads resources through rootView, and the listeners
            // need recentAdapter from setupRecentList.
            rootView = inflater.inflate(R.layout.tv_activity_search, null);
            inputText = rootView.findViewById(R.id.input_tv);
            keyboard = rootView.findViewById(R.id.skbContainer);
            LinearLayout searchActionLayout = rootView
                    .findViewById(R.id.search_action_list);
            RelativeLayout searchContentLayout = rootView.findViewById(R.id.search_list);
            setupKeyboard();
            setupRecentList();
            bindSearchViews();
            setupKeyboardListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        public SkbContainer getKeyboard(){
           return keyboard;
        }

        /**
         * Loads recentItems, which the submit path needs, and binds the tab bar listener.
         */
        public void init(TVSearchActivity activity){
            this.activity = activity;
            fragmentManager = activity.getSupportFragmentManager();
            recentItems = PreferenceUtils.getSearchHistory();
            navigationTable.setNavigationListener(new EmptyItemRangeListener(){
                @Override
                public void onInserted(int position, int keyCode) {
                    // Only left or right with a valid position switches tabs; the position becomes
                    // the fragment key, "0" to "4".
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                            &&  position != -1) {

                        hasSearched = false;
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        switchFragment(String.valueOf(position), transaction, activity.fragments);
                    }
                }
            });
        }

    }

}
