/*
 * Builds the list of song sources a user can pick from when adding music to a local playlist, and
 * shows how many songs have been added. buildSections fills the shared sections list with two
 * fixed entries, then the other local playlists, the server favourite playlists when logged in,
 * and the downloaded playlists, each group under a header row. refreshList clears and rebuilds
 * that list on onResume and onVisible. Tapping a row asks the host to open
 * AddMusicToPlaylistSelectedFragment with that row's Col, the target playlist ID and the same
 * one-element counter array, whose value updateCountText shows. The root view is inflated once and
 * reused, and the host must be both a NavigationCallback and a DetailColActivity.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.adpter.ColSectionAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColSection;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import com.belnelin.boomplay.tv.util.AppContextManager;

import java.util.ArrayList;
import java.util.List;

public class AddmusicToPlaylistFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.bottom_close)
    TextView bottomClose;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.tv_sons_count)
    TextView sonsCount;

    @BindView(R.id.btn_back)
    ImageButton btnBack;

    /**
     * Local ID of the playlist being filled, read in onCreate from the "locolColId" argument;
     * buildSections uses it to leave that playlist out of the sources.
     */
    private String playlistId;

    private ColSectionAdapter adapter;

    /**
     * Rows behind the adapter. The adapter is given this same list, so refreshList empties and
     * refills it in place and only then notifies.
     */
    private List<ColSection> sections = new ArrayList<>();

    private NavigationCallback host;

    /**
     * Root view kept for the fragment's life, so the layout, bindings and listeners are set up
     * only on the first onCreateView.
     */
    View cachedView;

    /**
     * Count of added songs, held in a one-element array so the opened selection fragment gets a
     * reference to the same cell; reset to 0 in onCreate.
     */
    private int[] addedCount = new int[1];

    /**
     * Only appends, so callers must clear sections first. A group header is added only when its
     * group has entries; for example, with no downloads no download header appears.
     */
    private void buildSections() {

        sections.add(new ColSection(new Col(getString(R.string.lib_my_music), Col.COL_TYPE_LOCAL_MY_MUSIC)));
        sections.add(new ColSection(new Col(getString(R.string.my_favorite_song), Col.COL_TYPE_LOCAL_FAVOURITE_MUSIC)));

        LocalColCache localColCache = UserSession.getInstance().getLocalColCache();
        if (localColCache != null) {
            List<Col> cols = localColCache.getAllCols();
            // The index is tracked by hand because removal is by position. Leaving the loop right
            // after the remove keeps the for-each iterator from moving over the changed list, so
            // only the first match is dropped.
            int index=0;
            for (Col col:cols){
                if (col.getLocalColID().equals(playlistId)){
                    cols.remove(index);
                    break;
                }
                index++;
            }
            if (cols.size() > 0) {
                sections.add(new ColSection(true, getActivity().getString(R.string.my_playlist)));
                List<ColSection> subCol = ColSection.newColSection(cols);
                sections.addAll(subCol);
            }
        }

        if (UserSession.getInstance().isLoggedIn()) {
            List<Col> serviceCols = UserSession.getInstance().getFavoriteCache().getCols();
            // If the target playlist is not found locally, no server favourite is dropped.
            Col currentCol = UserSession.getInstance().getLocalColCache().getColByLocalId(playlistId);
            int index=0;
            if (null != currentCol)
                for (Col myCol : serviceCols) {
                    // && binds tighter than ||. A favourite therefore matches when it is in the
                    // local cache and its server ID equals the target's non-empty server ID, or
                    // when its own non-empty local ID equals the target's local ID. For example, a
                    // favourite whose local ID equals playlistId matches whatever its server ID
                    // is.
                    if (UserSession.getInstance().getLocalColCache().containsCol(myCol)
                            && !TextUtils.isEmpty(currentCol.getColID()) && myCol.getColID().equals(currentCol.getColID())||
                            !TextUtils.isEmpty(myCol.getLocalColID()) && myCol.getLocalColID().equals(currentCol.getLocalColID())) {
                        serviceCols.remove(index);
                        break;
                    }
                    index++;
                }

            if (serviceCols.size() > 0) {
                sections.add(new ColSection(true, getActivity().getString(R.string.favorite)));
                sections.addAll(ColSection.newColSection(serviceCols));
            }

        }

        // Downloaded playlists are listed whether or not the user is logged in, and they are not
        // filtered against the target.
        List<Col> down_cols = CacheManager.getInstance().getColListCache().getCols();
        if (down_cols.size() > 0) {
            sections.add(new ColSection(true, getActivity().getString(R.string.lib_my_playlist_download)));
            sections.addAll(ColSection.newColSection(down_cols));
        }


    }

    private void setupViews(View root) {
        title.setText(R.string.playlist_add_music);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != host) {
                    host.onBackPressed();
                    hideSoftInput();
                }
            }
        });
        // Routes the bottom close button through btnBack, so both share the same back handling.
        bottomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack.performClick();
            }
        });
        // Rows are built before the adapter is created, so the first layout already shows them.
        buildSections();

        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new ColSectionAdapter(getActivity(), sections);
        recycler.setAdapter(adapter);

        recycler.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // position indexes sections, the list the adapter was built on.
                ColSection section = (ColSection) adapter.getItem(position);
                if (null != host) {
                    // The array itself, not its value, is passed, so changes the next screen makes
                    // to it show here when updateCountText runs again.
                    host.onNavigate(AddMusicToPlaylistSelectedFragment.newInstance(host, section.t,
                            playlistId, addedCount));
                    ((DetailColActivity)host).hidePlayCtrlBar();
                    hideSoftInput();
                }


            }
        });

        SpannableString text = new SpannableString(getResources().getString(R.string.search_songs));
        text.setSpan(new AbsoluteSizeSpan(12, true), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        updateCountText();


        sonsCount.setOnClickListener(this);
        title.setOnClickListener(this);

    }

    /**
     * The key must match the one onCreate reads back.
     */
    public static AddmusicToPlaylistFragment newInstance(String playlistId) {

        AddmusicToPlaylistFragment

                frag = new AddmusicToPlaylistFragment();
        Bundle args = new Bundle();
        args.putString("locolColId", playlistId);
        frag.setArguments(args);
        return frag;

    }

    private void refreshList() {
        // Cleared first because buildSections only appends; without this, each refresh would
        // duplicate every row.
        sections.clear();
        buildSections();
        adapter.notifyDataSetChanged();
        updateCountText();
    }

    private void updateCountText() {
        String countText;
        // Counts above 1 use the plural string, and 0 or 1 use the singular one. For example, 3
        // replaces "{$targetNumber}" in added_music_count with "3".
        if (addedCount[0] > 1) {
            countText = MediaUtils.replaceInText("{$targetNumber}", "" + addedCount[0], AppContextManager.getInstance().getContext().getString(R.string.added_music_count));
        } else {
            countText = MediaUtils.replaceInText("{$targetNumber}", "" + addedCount[0], AppContextManager.getInstance().getContext().getString(R.string.added_music_count_single));
        }
        sonsCount.setText(countText);
    }


    @Override
    public void onInvisible() {
        super.onInvisible();

    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Skips the rebuild when the fragment is detached or the activity is closing, since
        // buildSections calls getActivity() and getString().
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }
        refreshList();
        if (null != host) {
            ((DetailColActivity)host).hidePlayCtrlBar();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement NavigationCallback.
        host = (NavigationCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetSoftInput();
        addedCount[0] = 0;
        Bundle args = getArguments();
        if (null != args) {
            playlistId = args.getString("locolColId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first call inflates, binds and sets up. Later calls first detach the cached root
        // from its old parent, because Android refuses to add a view that already has a parent.
        if (null==cachedView) {
            cachedView = inflater.inflate(R.layout.newui_fragment_addmuisc_to_playlist,null);
            ButterKnife.bind(this, cachedView);
            setupViews(cachedView);
        }else {
            ViewGroup parent=(ViewGroup)cachedView.getParent();
            if (null!=parent){
                parent.removeView(cachedView);
            }
        }


        return cachedView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    public void hideSoftInput() {
        // Any exception here, such as from a null activity after detach, is swallowed.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean active = inputMethodManager.isActive();
        } catch (Exception e) {
        }
    }

    public void resetSoftInput() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean active = inputMethodManager.isActive();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {


    }
}
