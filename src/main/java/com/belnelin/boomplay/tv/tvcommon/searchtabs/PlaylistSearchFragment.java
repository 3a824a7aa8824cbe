/*
 * Shows paged playlist results for the current search keyword in a three-column grid. A bus
 * MessageEvent with value "4" calls loadPage, which sends a search of type "PLAYLIST" with 8 items
 * per page on an IO thread and handles the reply on the main thread. requestSerial and
 * shownKeyword in the fragment decide which reply is bound and whether a failure replaces the
 * grid. The nested PlaylistTabHolder keeps the views and currentPage, and a bound reply flows
 * through bindPage and bindData. The Previous and Next buttons call back into loadPage, and
 * choosing a playlist opens PlaylistDetailActivity.
 */
package com.belnelin.boomplay.tv.tvcommon.searchtabs;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.GridSpacingDecoration;
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.music.PlaylistDetailActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.adapter.PlaylistAdapter;
import com.belnelin.boomplay.tv.tvcommon.helper.MessageEvent;
import com.belnelin.boomplay.tv.tvcommon.helper.PageHelper;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.SearchResultBean;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * presenter is typed as PlaylistTabHolder through the type argument, so the callbacks can reach
 * its private layouts and recycler view directly.
 */
public class PlaylistSearchFragment extends PresenterFragment<PlaylistSearchFragment.PlaylistTabHolder> {

    /**
     * Set on creation and in onViewReady and cleared in releaseViews, so onViewReady registers
     * only after a release.
     */
    private boolean busRegistered;
    /**
     * A reply is bound only if the number it captured still equals this counter. Example: with
     * requests 5 and 6 in flight, a late reply to 5 is dropped.
     */
    private int requestSerial;
    /**
     * Null until the first bound reply, so a first failed search always shows the error layout.
     */
    private String shownKeyword;

    //初始化
    public static PlaylistSearchFragment newInstance(){
        PlaylistSearchFragment fragment = new PlaylistSearchFragment();
        // Registered at creation so search events reach it before the view exists. releaseViews
        // unregisters it, and onViewReady registers it again.
        PageHelper.registerBus(fragment);
        fragment.busRegistered = true;
        return fragment;
    }

    @Override
    protected Class getPresenterClass() {
        return PlaylistSearchFragment.PlaylistTabHolder.class;
    }

    @Override
    protected void onViewReady() {
        // The holder's buttons call loadPage through this reference.
        presenter.setFragment(this);
        if (!busRegistered) {
            PageHelper.registerBus(this);
            busRegistered = true;
        }
    }

    @Override
    protected void releaseViews() {
        // No search events reach the fragment while its views are released.
        PageHelper.unregisterBus(this);
        busRegistered = false;
    }

    /**
     * Main-thread delivery keeps requestSerial on the same thread that the replies are observed
     * on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        // Only the value "4" starts a search here. It returns to page 0 with 8 items per page.
        if ("4".equals(messageEvent.getValue())) {
            loadPage(0, 8);
        }
    }

    private void loadPage(int page, int pageSize){
        // The keyword is read now and captured by both callbacks, so each reply is compared
        // against its own keyword.
        String keyword = PageHelper.getKey();
        // Null or empty sends nothing and keeps the serial and views unchanged.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Increments before the call, so any earlier reply becomes stale.
        final int serial = ++requestSerial;
        // The request runs on the IO scheduler and its callbacks on the main thread, where the
        // views live.
        ApiClient.getApiService().search(keyword, page, pageSize,"PLAYLIST")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SearchResultBean>() {
                    @Override
                    protected void onSuccess(SearchResultBean response) {
                        if (!isAdded() || isDetached()) {
                            //The fragment is no longer attached
                            return;
                        }
                        // A stale reply returns before shownKeyword changes, so later failure
                        // handling stays tied to the results on screen.
                        if (presenter == null || serial != requestSerial) {
                            return;
                        }
                        // Passes the page that was requested. currentPage moves only here, so a
                        // failed request keeps the old page.
                        shownKeyword = keyword;
                        presenter.bindPage(response,page);
                    }

                    @Override
                    protected void onFailure(ResultException ex) {
                        // A failure for a new keyword shows the error layout in place of the grid
                        if (!isAdded() || isDetached() || presenter == null || serial != requestSerial) {
                            return;
                        }
                        // With "rock" shown, a failed Next for "rock" leaves the grid, while a
                        // failed "jazz" search hides it. currentPage is kept either way.
                        if (!keyword.equals(shownKeyword)) {
                            presenter.contentLayout.setVisibility(View.GONE);
                            presenter.recyclerView.setVisibility(View.GONE);
                            presenter.errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Owns the views, the adapter and the paging state. The fragment makes the requests and this
     * class renders the replies.
     */
    public static class PlaylistTabHolder implements PresenterView {

        private PlaylistSearchFragment fragment;
        private PlaylistAdapter adapter;
        /**
         * Zero-based page of the last bound reply. Previous and Next count from it.
         */
        private int currentPage = 0;
        private View rootView;
        /**
         * Only ever set to 20 in bindData, and read just for the label.
         */
        private int totalPages;
        private TextView pageText;
        private ImageButton previousButton;
        private ImageButton nextButton;

        private FocusRecyclerView recyclerView;
        private List<Col> playlists;
        private LinearLayout contentLayout;
        private RelativeLayout errorLayout;
        private void setListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentPage moves only when a reply is bound, so two quick presses on page 0
                    // both request page 1, and only the later reply is used.
                    int newPage = currentPage + 1;
                    // Same size as the first search, so page boundaries stay consistent.
                    int pageSize = 8;
                    fragment.loadPage(newPage,pageSize);
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newPage = currentPage - 1;
                    int pageSize = 8;
                    // On page 0 this is -1, and nothing is sent.
                    if (newPage < 0) {
                        return;
                    }
                    fragment.loadPage(newPage,pageSize);
                }
            });


            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View item,Object object) {
                    // The cast relies on the adapter holding the Col items given to it in
                    // bindData.
                    Col col = (Col)object;
                    // The id and the version are both passed to the detail screen as Strings.
                    PlaylistDetailActivity.start(fragment.getActivity(), String.valueOf(col.getColID()), col.getVersion() + "");
                }
            });

        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup parent) {
            // Same layout and view ids as the other search tabs. Only the grid, the spacing and
            // the adapter differ.
            rootView = inflater.inflate(R.layout.tv_fragment_artist_child_page, null);
            recyclerView = rootView.findViewById(R.id.list);
            pageText = rootView.findViewById(R.id.play_list_page);
            previousButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            contentLayout = rootView.findViewById(R.id.layout);
            errorLayout = rootView.findViewById(R.id.error_layout);
            // Three columns, so a page of 8 playlists fills two full rows and part of a third.
            GridLayoutManager manager = new GridLayoutManager(rootView.getContext(), 3);

            adapter = new PlaylistAdapter(rootView.getContext());
            recyclerView.setLayoutManager(manager);
            // Its first argument matches the three grid columns set above.
            recyclerView.addItemDecoration(new GridSpacingDecoration(3,20,true));
            recyclerView.setAdapter(adapter);
            // Set last because the listeners need the adapter and buttons created above.
            setListeners();
        }

        public void setFragment(PlaylistSearchFragment fragment) {
            this.fragment = fragment;
        }

        public void bindData(Object data) {
            if (data instanceof SearchResultBean) {

                SearchResultBean result = (SearchResultBean) data;
                playlists = result.getPlaylists();
                // An empty result shows the same error layout that a failed new search shows.
                if (playlists.size() <= 0){
                    contentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }else {
                    contentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }


            }
            adapter.setData(playlists);
            totalPages = 20;
            // Example: page index 3 is shown as "4 / 20".
            pageText.setText((currentPage+1) + " / " + totalPages);
        }

        /**
         * currentPage is stored before bindData so that the label shows the new page. Data that is
         * not a SearchResultBean changes nothing.
         */
        public void bindPage(Object data, int page) {
            if (data instanceof SearchResultBean) {
                currentPage = page;
                bindData(data);
            }
        }


    }
}
