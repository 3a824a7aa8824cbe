/*
 * Filters the device's unsynced local music by a typed keyword, matching song name, artist and
 * album fields without regard to case, and lists the matches in a fast-scroll list. The file list
 * is copied once in onCreate. Each text change refills searchResults, the same list the adapter
 * was built on, so only a data-changed notice is needed. When a non-empty keyword finds nothing, a
 * panel offers a link that opens the online search with the last keyword. The remaining methods
 * show and hide the soft keyboard around focus, resume and destroy.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.util.NameInputFilter;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.adpter.MusicListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SearchLocalMusicFragment extends BaseFragment {
    @BindView(R.id.et_title)
    EditText mSearchEditText;
    @BindView(R.id.recycler)
    FastScrollRecyclerView recyclerView;
    @BindView(R.id.tv_jump_to_online_search)
    TextView mJumpToOnlineSearchTv;
    @BindView(R.id.content_layout)
    RelativeLayout mNoResultLayout;

    @BindView(R.id.search_title)
    RelativeLayout searchLayout;

    /**
     * Null when the fragment is not built through newInstance; the online-search click then falls
     * back to the activity if it implements NavigationCallback.
     */
    private NavigationCallback callback;

    private MusicListAdapter searchAdapter;
    private InputMethodManager imm;
    private String searchKeyword;
    /**
     * True until the first onResume that focuses the box and shows the keyboard; later resumes
     * clear focus and hide the keyboard instead.
     */
    private boolean needsFocus = true;

    private List<MusicFile> localMusicFiles = new ArrayList<>();
    /**
     * Shared with the adapter by reference; filterByKeyword clears and refills it in place rather
     * than replacing it.
     */
    private List<Music> searchResults = new ArrayList<>();
    /**
     * Updated only by a non-empty filter, because an empty keyword returns before the assignment.
     */
    private String lastKeyword = "";

    private void initViews(View rootView) {
        // block click event on top container
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (callback instanceof MainActivity) {
            MainActivity activity = (MainActivity) callback;
        }

        searchAdapter = new MusicListAdapter(getActivity(), R.layout.item_local_edit_song, searchResults, 0, null, null, null, null, null, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.onAttachToRecycler(recyclerView);

        // change thumb color
        recyclerView.setThumbColor(Color.GRAY);

        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSearchEditText != null && imm != null)
                    imm.hideSoftInputFromWindow(
                            mSearchEditText.getWindowToken(), 0);
                getActivity().onBackPressed();
            }
        });

        // The hint is drawn at 12 dp, because AbsoluteSizeSpan's second argument marks the size as
        // density-independent, and the span covers the whole text.
        SpannableString ss = new SpannableString(getResources().getString(R.string.enter_keywords));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchEditText.setHint(new SpannedString(ss));

        mSearchEditText.requestFocus();
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Accepts either the keyboard's search action or an Enter key event; anything
                // else, or empty text, returns false so default handling continues.
                if (i != EditorInfo.IME_ACTION_SEARCH
                        && (keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                searchKeyword = textView.getText().toString();
                if (TextUtils.isEmpty(searchKeyword)) {
                    return false;
                }

                // Typing has already filtered through the text watcher; the search action filters
                // again and closes the keyboard.
                filterByKeyword(searchKeyword);

                hideSoftInput();
                return true;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("search key", s.toString());
                // Filters on every change, so the list follows each keystroke.
                filterByKeyword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //添加名称的输入限制
        mSearchEditText.setFilters(new InputFilter[]{new NameInputFilter(), new InputFilter.LengthFilter(24)});
        View clearSearch = rootView.findViewById(R.id.ib_clear);
        clearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which filters with "" and hides the result
                // panel.
                mSearchEditText.setText("");
                hideSoftInput();
            }
        });

        mJumpToOnlineSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is resolved on each click until one is found.
                if (callback == null && getActivity() instanceof NavigationCallback) {
                    callback = (NavigationCallback) getActivity();
                }
                if (lastKeyword != null && callback != null) {
                    callback.onNavigate(SearchMainFragment.newInstance(lastKeyword));
                }
            }
        });

        // The first empty filter leaves the list empty and hides both the panel and the link.
        filterByKeyword("");
    }

    public static SearchLocalMusicFragment newInstance(NavigationCallback callback) {
        SearchLocalMusicFragment fragment = new SearchLocalMusicFragment();
        fragment.callback = callback;
        return fragment;
    }

    private void notifyAdapterChanged() {
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Empty keyword: results stay empty, the panel is hidden, and lastKeyword is kept. Otherwise
     * each file is added at most once, because the else-if chain stops at the first field
     * containing the keyword: name, artist object's name, artist text, album object's name, album
     * text. For example, "LOVE" matches a file named "Love Song" on the name test once both are
     * lowercased.
     */
    private void filterByKeyword(String keyword) {
        if (searchResults != null) {
            searchResults.clear();
        }

        if (TextUtils.isEmpty(keyword)) {
            updateNoResultView(keyword);
            recyclerView.getAdapter().notifyDataSetChanged();
            return;
        }

        if (localMusicFiles == null) {
            return;
        }

        for (MusicFile musicFile : localMusicFiles) {

            // getName is lowercased without a null check, so each file needs a non-null name.
            if (musicFile.getName().toLowerCase().contains(keyword.toLowerCase())) {
                searchResults.add(musicFile);

            } else if (musicFile.getBeArtist() != null && !TextUtils.isEmpty(musicFile.getBeArtist().getName())
                    && musicFile.getBeArtist().getName().toLowerCase().contains(keyword.toLowerCase())) {
                searchResults.add(musicFile);

            } else if (!TextUtils.isEmpty(musicFile.getArtist()) && musicFile.getArtist().toLowerCase().contains(keyword.toLowerCase())) {
                searchResults.add(musicFile);

            } else if (musicFile.getBeAlbum() != null && !TextUtils.isEmpty(musicFile.getBeAlbum().getName())
                    && musicFile.getBeAlbum().getName().toLowerCase().contains(keyword.toLowerCase())) {
                searchResults.add(musicFile);

            } else if (!TextUtils.isEmpty(musicFile.getAlbumt()) && musicFile.getAlbumt().toLowerCase().contains(keyword.toLowerCase())) {
                searchResults.add(musicFile);
            }
        }

        // Matches show the list and hide the panel; no matches show the panel with the
        // online-search link.
        if (searchResults.size() > 0) {
            mNoResultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            updateNoResultView(keyword);
        }

        lastKeyword = keyword;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 显示输入法
     */
    public void showSoftInput() {
        // Any exception, such as when no activity is attached, is caught and ignored; the keyboard
        // is requested only while the input manager reports it is active.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.showSoftInput(
                        mSearchEditText, InputMethodManager.SHOW_FORCED);
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the current unsynced list once; files added to the manager later are not searched
        // while this fragment lives.
        localMusicFiles.addAll(LocalMediaManager.getInstance().getUnsyncedMusicList());
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view does not exist yet here; onResume asks for the keyboard again once the box
        // exists.
        showSoftInput();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newui_fragment_search_local_music, null);

        ButterKnife.bind(this, view);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
        searchAdapter.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume with both the box and the manager ready focuses the box, shows the
        // keyboard and clears needsFocus; every other resume clears focus and forces the keyboard
        // hidden.
        if (mSearchEditText == null || imm == null || !needsFocus) {
            if (mSearchEditText != null) {
                mSearchEditText.clearFocus();
                hideKeyboardAndResetMode();
            }

        } else {
            mSearchEditText.requestFocus();

            needsFocus = false;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchEditText, 0);
        }
        // Rows are redrawn on every resume.
        notifyAdapterChanged();
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(
                        mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Sets the soft input mode of the whole activity window, not just this fragment, before hiding
     * the keyboard; exceptions are ignored.
     */
    public void hideKeyboardAndResetMode() {
        try {
            // Force hiding soft keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
        }
    }

    /**
     * The panel is shown first and then hidden again for an empty keyword; a non-empty keyword
     * leaves it visible with the link shown.
     */
    public void updateNoResultView(String keyword) {
        mNoResultLayout.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(keyword)) {
            mJumpToOnlineSearchTv.setVisibility(View.GONE);

            mNoResultLayout.setVisibility(View.GONE);

        } else {
            mJumpToOnlineSearchTv.setVisibility(View.VISIBLE);
        }
    }
}
