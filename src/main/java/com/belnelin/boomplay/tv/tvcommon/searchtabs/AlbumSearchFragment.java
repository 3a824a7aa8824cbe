/*
 * Shows paged album results for the current search keyword. A bus MessageEvent with value "1"
 * calls loadPage, which reads the keyword from PageHelper, calls the search API with type "ALBUM"
 * on an IO thread and handles the reply on the main thread. The fragment keeps the request state
 * (requestSerial, shownKeyword), and the nested AlbumTabHolder keeps the views and currentPage. A
 * reply that passes the checks goes through bindPage, which records the page and lets bindData
 * fill the list and page label. The holder's Previous and Next buttons call back into loadPage,
 * and choosing an album opens AlbumDetailActivity.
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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.music.AlbumDetailActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.adapter.AlbumAdapter;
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
 * The inherited presenter field is typed as AlbumTabHolder through the type argument, so the
 * callbacks in loadPage can reach the holder's private views and call bindPage directly.
 */
public class AlbumSearchFragment extends PresenterFragment<AlbumSearchFragment.AlbumTabHolder> {

    /**
     * True while the fragment is registered on the bus. newInstance and onViewReady set it and
     * releaseViews clears it, so onViewReady registers only after a release.
     */
    private boolean busRegistered;
    /**
     * Numbers the requests loadPage sends. Each reply compares the number it captured with the
     * current value and is used only if they match: if requests 1 and 2 are both in flight and 1
     * answers last, 1 is dropped.
     */
    private int requestSerial;
    /**
     * Keyword of the last reply that was bound. It is null until then, so before any success a
     * current failure always shows the error layout, because a non-empty keyword never equals
     * null.
     */
    private String shownKeyword;

    /**
     * Registers on the event bus as soon as the fragment is created, so a search event can reach
     * it before its view exists. releaseViews drops the registration and onViewReady registers it
     * again.
     */
    public static AlbumSearchFragment newInstance(){
        AlbumSearchFragment albumSearchFragment = new AlbumSearchFragment();
        PageHelper.registerBus(albumSearchFragment);
        albumSearchFragment.busRegistered = true;
        return albumSearchFragment;
    }

    @Override
    protected Class getPresenterClass() {
        return AlbumTabHolder.class;
    }

    @Override
    protected void onViewReady() {
        // The holder's click listeners reach loadPage through this reference.
        presenter.setFragment(this);
        if (!busRegistered) {
            PageHelper.registerBus(this);
            busRegistered = true;
        }
    }

    @Override
    protected void releaseViews() {
        // Stops search events from reaching the fragment while its views are released.
        PageHelper.unregisterBus(this);
        busRegistered = false;
    }

    /**
     * With MAIN delivery, loadPage and requestSerial run on the main thread, which is also where
     * the replies are observed, so the serial comparison needs no locking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        // Only the value "1" starts a search here. Each new search goes back to page 0 with 5
        // items per page.
        if ("1".equals(messageEvent.getValue())) {
            loadPage(0, 5);
        }
    }

    private void loadPage(int page, int pageSize) {
        // The keyword is read when the request is made and captured by both callbacks, so a reply
        // is judged against the keyword it was sent for, not against a later one.
        String keyword = PageHelper.getKey();
        // Null or empty sends nothing and leaves requestSerial and the views unchanged.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The pre-incremented value is this request's number. Any later call raises requestSerial
        // and makes this reply stale.
        final int serial = ++requestSerial;
        // The call runs on the IO scheduler and both callbacks run on the main thread, where the
        // views may be touched.
        ApiClient.getApiService().search(keyword, page, pageSize, "ALBUM")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SearchResultBean>() {

                    @Override
                    protected void onSuccess(SearchResultBean response) {
                        if (!isAdded() || isDetached()) {
                            //The fragment is no longer attached
                            return;
                        }
                        // A stale reply returns here before shownKeyword is set, so it cannot
                        // affect how later failures are handled.
                        if (presenter == null || serial != requestSerial) {
                            return;
                        }
                        // page is the value captured when the request was made. currentPage
                        // changes only here, so a failed request for the keyword already shown
                        // leaves the list and label on the old page.
                        shownKeyword = keyword;
                        presenter.bindPage(response, page);
                    }

                    @Override
                    protected void onFailure(ResultException ex) {
                        // A failure for the keyword already shown is ignored; for another
                        // keyword the old results are hidden.
                        if (!isAdded() || isDetached() || presenter == null || serial != requestSerial) {
                            return;
                        }
                        // Example: with "rock" shown, a failed page-2 request for "rock" changes
                        // nothing, while a failed first request for "jazz" swaps the rock list for
                        // the error layout. currentPage stays as it was in both cases.
                        if (!keyword.equals(shownKeyword)) {
                            presenter.contentLayout.setVisibility(View.GONE);
                            presenter.recyclerView.setVisibility(View.GONE);
                            presenter.errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Owns the inflated views, the adapter and the paging state. It sends no requests itself; its
     * buttons ask the fragment to load a page.
     */
    public static class AlbumTabHolder implements PresenterView {

        private AlbumSearchFragment fragment;
        private AlbumAdapter adapter;
        /**
         * Zero-based page of the last bound reply. The label shows it plus one, and the Previous
         * and Next buttons count from it.
         */
        private int currentPage = 0;
        private View rootView;
        /**
         * Set only to 20 in bindData, and read only for the page label.
         */
        private int totalPages;
        private TextView pageText;
        private ImageButton previousButton;
        private ImageButton nextButton;

        private FocusRecyclerView recyclerView;
        private List<Col> albums;

        private LinearLayout contentLayout;
        private RelativeLayout errorLayout;

        private void setListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentPage moves only when a reply is bound. Two quick presses on page 0
                    // therefore both request page 1, and the serial check keeps only the second
                    // reply.
                    int newPage = currentPage + 1;
                    // Matches the 5 items used by the first search, so page numbers line up.
                    int pageSize = 5;
                    fragment.loadPage(newPage,pageSize);
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newPage = currentPage - 1;
                    int pageSize = 5;
                    // On page 0, newPage is -1, so nothing is sent.
                    if (newPage < 0) {
                        return;
                    }
                    fragment.loadPage(newPage,pageSize);
                }
            });


            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View item,Object object) {
                    // The cast assumes the adapter hands back Col items, which is what bindData
                    // gives it.
                    Col col = (Col)object;
                    // Concatenating with "" turns the version into the String the detail screen is
                    // started with.
                    AlbumDetailActivity.start(fragment.getActivity(), col.getColID(), col.getVersion() + "");
                }
            });

        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup parent) {
            // The same layout and view ids serve all the search tabs in this package. Only the
            // layout manager and adapter differ.
            rootView = inflater.inflate(R.layout.tv_fragment_artist_child_page, null);
            recyclerView = rootView.findViewById(R.id.list);
            pageText = rootView.findViewById(R.id.play_list_page);
            previousButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            contentLayout = rootView.findViewById(R.id.layout);
            errorLayout = rootView.findViewById(R.id.error_layout);
            // A vertical, non-reversed list with one album per row.
            LinearLayoutManager manager = new LinearLayoutManager(rootView.getContext(),LinearLayoutManager.VERTICAL,false);

            adapter = new AlbumAdapter(rootView.getContext());

            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            // Runs last because the listeners use the adapter and buttons created just above.
            setListeners();
        }

        public void setFragment(AlbumSearchFragment fragment) {
            this.fragment = fragment;
        }

        public void bindData(Object data) {
            if (data instanceof SearchResultBean) {

                SearchResultBean result = (SearchResultBean) data;
                albums = result.getAlbums();
                // An empty result shows the same error layout that a failed new search shows.
                if (albums.size() <= 0){
                    contentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }else {
                    contentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }


            }
            adapter.setData(albums);
            totalPages = 20;
            // Example: after page 2 is bound, the label reads "3 / 20".
            pageText.setText((currentPage+1) + " / " + totalPages);
        }

        /**
         * currentPage is set before bindData so that the label uses the new page. Data that is not
         * a SearchResultBean changes nothing here.
         */
        public void bindPage(Object data, int page) {
            if (data instanceof SearchResultBean) {
                currentPage = page;
                bindData(data);
            }
        }


    }
}
