/*
 * Lets the user search for other users by name and shows the matches page by page in a list with a
 * loading footer. Pressing search or Enter clears the pager, bumps a generation counter and
 * requests page 0. Later pages are requested from the adapter's load-more callback. Each reply is
 * checked against the generation captured when its request started, so replies for an earlier
 * keyword are dropped. Pages go into the shared PagedList, whose items the adapter displays. The
 * result and failure handlers switch the loader, error panel, no-result text and list visibility.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.util.NameInputFilter;
import com.belnelin.boomplay.tv.views.newUI.adpter.PeopleListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class FollowerSearchActivity extends TransBaseActivity implements View.OnClickListener {
    private PeopleListAdapter searchAdapter;

    private InputMethodManager inputMethodManager;
    /**
     * Footer shown while a further page loads; it is inflated once and reused if initLoadMore runs
     * again.
     */
    private View footView;
    /**
     * Stays true until the first onResume focuses the search box and opens the keyboard. Every
     * later onResume clears focus and hides the keyboard instead.
     */
    private boolean pendingFocus = true;
    /**
     * Last text submitted from the editor; startSearch copies it into keyword.
     */
    private String searchText;

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.et_title)
    EditText mSearchEditText;

    @BindView(R.id.search_title)
    RelativeLayout searchLayout;

    @BindView(R.id.content_layout)
    TextView mNoResultLayout;
    @BindView(R.id.loadding_progressbar)
    ProgressBar loadbar;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    /**
     * Built with 18, the same number sent as the page size to searchUsers and passed to
     * openLoadMore.
     */
    private PagedList pager = new PagedList<>(18);
    /**
     * Query used by every loadPage call, including load-more and error retries; only startSearch
     * changes it.
     */
    private String keyword = "";
    /**
     * Bumped by each startSearch and captured by loadPage. For example, search A runs as
     * generation 1 and search B as generation 2, so a late reply for A no longer matches and is
     * ignored.
     */
    private int searchGeneration;

    //init loadMore function
    private void initLoadMore() {
        // Inflated against the list's parent with attachToRoot false, so it gets layout params
        // without being added to that parent.
        if (footView == null)
            footView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        searchAdapter.setLoadingView(footView);
        searchAdapter.openLoadMore(18);
        searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // At the last page the footer is only closed. Otherwise
                        // pager.getPageCount() becomes the next page index, continuing the 0-based
                        // numbering that startSearch begins with page 0.
                        if (pager.isLastPageReached()) {
                            searchAdapter.loadComplete();
                        } else
                            loadPage(pager.getPageCount());
                    }
                });

            }
        });
    }

    /**
     * Runs on the main thread with one page from loadPage's success handler. It appends the page,
     * hides the loader, error and empty views, and hands the pager's items to the adapter. It then
     * shows the list, or the no-result text if the pager is still empty.
     */
    private void onSearchResult(int page, List<People> list) {
        // The reply can arrive after the activity has started finishing; the view updates are
        // skipped then.
        if (isFinishing()) return;
        pager.appendPage(page, list);
        loadbar.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        mNoResultLayout.setVisibility(View.INVISIBLE);
        searchAdapter.loadComplete();
        searchAdapter.setNewData(pager.getItems());
        if (pager.isLastPageReached()) {
            searchAdapter.loadComplete();
        }

        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        // An empty first page, for example zero users for the keyword, leaves size 0, so the list
        // is hidden and the no-result text appears.
        if (pager.size() <= 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            mNoResultLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wires the list, load-more, back and clear buttons and the editor. It needs the ButterKnife
     * fields, so onCreate calls it after bind.
     */
    private void initViews() {
        searchAdapter = new PeopleListAdapter(this,
                R.layout.recycle_more_item_recommended,
                pager.getItems());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(searchAdapter);
        errorLayout.setOnClickListener(this);
        initLoadMore();
        // Search Btn return
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSearchEditText != null) {
                    if (inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(
                                mSearchEditText.getWindowToken(), 0);
                }
                onBackPressed();
            }
        });

        // The hint gets a 12 dip AbsoluteSizeSpan over its whole length (true means the size is in
        // dip), so it renders at that size whatever the typed text size is.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.enter_user_name));
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(textSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchEditText.setHint(new SpannedString(spannableString));
        mSearchEditText.requestFocus();
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Accepts either the IME search action or an Enter key. The event is null for
                // plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchText = v.getText()
                            .toString();

                    // Empty input is not consumed, so no search starts and the list keeps its old
                    // results.
                    if (TextUtils.isEmpty(searchText)) {
                        return false;
                    }

                    // Clearing before startSearch makes page 0 of the new keyword replace the old
                    // results instead of being appended to them.
                    if (pager != null)
                        pager.clear();
                    loadbar.setVisibility(View.VISIBLE);
                    startSearch(searchText);
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        // Typed text passes NameInputFilter first and is then capped at 24 characters.
        mSearchEditText.setFilters(new InputFilter[]{new NameInputFilter(),new InputFilter.LengthFilter(24)});

        findViewById(R.id.ib_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the box; the results and keyword stay until the next search.
                mSearchEditText.setText("");
                hideKeyboard();
            }
        });

    }

    /**
     * Fetches one page of 18 users for keyword on the io scheduler and handles the reply on the
     * main thread. The generation read here must still equal searchGeneration when the reply
     * arrives.
     */
    private void loadPage(final int page) {
            final int generation = searchGeneration;
            ApiClient.getApiService().searchUsers(keyword, page, 18)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<JsonObject>() {
                                   @Override
                                   protected void onFailure(ResultException error) {
                                       // Shows the error description, hides the list and loader,
                                       // and shows the clickable error panel. The no-result text
                                       // also appears if nothing has been loaded yet.
                                       if (isFinishing() || generation != searchGeneration) return;
                                       CommonDialogs.showToast(FollowerSearchActivity.this, error.getDesc());
                                       recyclerView.getAdapter().notifyDataSetChanged();
                                       recyclerView.setVisibility(View.INVISIBLE);
                                       errorLayout.setVisibility(View.VISIBLE);
                                       loadbar.setVisibility(View.INVISIBLE);
                                       if (pager.size() <= 0) {
                                           mNoResultLayout.setVisibility(View.VISIBLE);
                                       }
                                   }

                                   @Override
                                   protected void onSuccess(JsonObject source) {
                                       if (generation != searchGeneration) return;
                                       // Only a non-null users member is parsed with Gson into
                                       // People objects. A reply without it leaves the views as
                                       // they are, including the loader.
                                       if (source != null && source.get("users") != null) {
                                           List<People> users = new Gson().fromJson(source.get("users"), new TypeToken<List<People>>() {
                                           }.getType());
                                           onSearchResult(page, users);
                                       }
                                   }
                               }
                    );

    }


    private void refreshAdapter() {
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters: keyword and searchGeneration must change before loadPage captures them.
     */
    private void startSearch(String text) {

        keyword = text;
        searchGeneration++;
        loadPage(0);
    }
    /**
     * Hides the keyboard tied to the search box's window, but only while the input method manager
     * reports itself active; any exception is swallowed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        mSearchEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike hideKeyboard, this also sets the window's soft input mode to always hidden, and it
     * hides without checking isActive.
     */
    public void forceHideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            inputMethodManager.hideSoftInputFromWindow(
                    mSearchEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Asks for the keyboard with SHOW_IMPLICIT for the search box, which initViews has already
     * focused.
     */
    public void showKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.showSoftInput(
                        mSearchEditText,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Retrying from the error panel reloads page 0 for the current keyword.
        if (v.getId() == R.id.error_layout) {
            errorLayout.setVisibility(View.INVISIBLE);
            loadbar.setVisibility(View.VISIBLE);
            loadPage(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follower_search);
        ButterKnife.bind(this);
        initViews();
        // Stored for the back button and the onResume check. It is set after initViews, so
        // showKeyboard fetches its own manager.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        showKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSearchEditText != null) {
            // Runs on the first resume only, because pendingFocus is set false inside this branch.
            if (inputMethodManager != null && pendingFocus) {
                mSearchEditText.requestFocus();
                pendingFocus = false;
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mSearchEditText, 0);
            } else {
                mSearchEditText.clearFocus();
                forceHideKeyboard();
            }
        }

        // Redraws the list on every resume.
        refreshAdapter();
    }
}
