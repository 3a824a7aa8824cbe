/*
 * Shows paged artist results for the current search keyword in a five-column grid. A bus
 * MessageEvent with value "2" calls loadPage, which sends a search of type "ARTIST" on an IO
 * thread and handles the reply on the main thread. requestSerial in the fragment picks out the
 * latest request. The nested ArtistTabHolder keeps the views, currentPage and shownKey, the
 * keyword of the results on screen. A reply that passes the checks is bound through bindPage and
 * bindData, and a failure for a new keyword goes to the holder's showError. The Previous and Next
 * buttons call back into loadPage, and choosing an artist opens ArtistDetailActivity.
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
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.music.ArtistDetailActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.adapter.ArtistAdapter;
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
 * presenter is typed as ArtistTabHolder through the type argument, so the callbacks can use its
 * private shownKey and showError.
 */
public class ArtistSearchFragment extends PresenterFragment<ArtistSearchFragment.ArtistTabHolder> {

    /**
     * Set by newInstance and onViewReady and cleared by releaseViews, so onViewReady registers
     * only after a release.
     */
    private boolean busRegistered;
    /**
     * Each request captures the incremented value. A reply is used only if it still matches, so
     * the newest request wins even when an older one answers later.
     */
    private int requestSerial;

    //初始化
    public static ArtistSearchFragment newInstance(){
        ArtistSearchFragment artistSearchFragment = new ArtistSearchFragment();
        // Registering at creation lets search events arrive before the view exists. releaseViews
        // removes the registration and onViewReady registers it again.
        PageHelper.registerBus(artistSearchFragment);
        artistSearchFragment.busRegistered = true;
        return artistSearchFragment;
    }

    @Override
    protected Class getPresenterClass() {
        return ArtistTabHolder.class;
    }

    @Override
    protected void onViewReady() {
        // The Next and Previous listeners call loadPage through this reference.
        presenter.setFragment(this);
        if (!busRegistered) {
            PageHelper.registerBus(this);
            busRegistered = true;
        }
    }

    @Override
    protected void releaseViews() {
        // While the views are released, the fragment gets no search events.
        PageHelper.unregisterBus(this);
        busRegistered = false;
    }

    /**
     * Delivery on the main thread keeps requestSerial on the same thread as the replies, which are
     * observed there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        // Only the value "2" starts a search here. It returns to page 0 with 10 items per page.
        if ("2".equals(messageEvent.getValue())) {
            loadPage(0, 10);
        }
    }

    private void loadPage(int page, int pageSize){
        // The keyword is read now and captured by both callbacks for the shownKey update and
        // comparison.
        String keyword = PageHelper.getKey();
        // Null or empty sends nothing, and the serial stays unchanged.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Raising the counter before the call makes the reply to any earlier request stale.
        final int serial = ++requestSerial;
        // The request runs on the IO scheduler and its callbacks run on the main thread, where the
        // views live.
        ApiClient.getApiService().search(keyword, page, pageSize,"ARTIST")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SearchResultBean>() {
                    @Override
                    protected void onSuccess(SearchResultBean response) {
                        if (!isAdded() || isDetached()) {
                            //The fragment is no longer attached
                            return;
                        }
                        // A stale reply returns before shownKey is written, so it cannot change
                        // what later failures compare against.
                        if (presenter == null || serial != requestSerial) {
                            return;
                        }
                        // page is the one requested. currentPage moves only on success, so a
                        // failure for the shown keyword keeps the old page and label.
                        presenter.shownKey = keyword;
                        presenter.bindPage(response,page);
                    }

                    @Override
                    protected void onFailure(ResultException ex) {
                        // A failure for a keyword other than the shown one hides the stale results.
                        if (!isAdded() || isDetached() || presenter == null || serial != requestSerial) {
                            return;
                        }
                        // shownKey is null until the first success, so a first failed search
                        // always shows the error. Example: with "rock" shown, a failed Next for
                        // "rock" keeps the grid, while a failed "jazz" search calls showError.
                        if (!keyword.equals(presenter.shownKey)) {
                            presenter.showError();
                        }
                    }
                });
    }

    /**
     * Owns the views, the adapter, the paging state and the keyword of the bound results. The
     * fragment makes the requests and this class renders them.
     */
    public static class ArtistTabHolder implements PresenterView {

        private ArtistSearchFragment fragment;
        private ArtistAdapter adapter;
        /**
         * Zero-based page of the last bound reply. showError resets it to 0.
         */
        private int currentPage = 0;
        private View rootView;
        /**
         * Only ever set to 20 in bindData, and used just for the label.
         */
        private int totalPages;
        private TextView pageText;
        private ImageButton previousButton;
        private ImageButton nextButton;

        private FocusRecyclerView recyclerView;
        private List<Col> artists;

        private LinearLayout contentLayout;
        private RelativeLayout errorLayout;
        /**
         * Written only by onSuccess in the fragment, before bindPage. Its lifetime is that of this
         * holder, not of the fragment.
         */
        private String shownKey;

        /**
         * Unlike the empty branch of bindData, this also resets currentPage to 0. After a failed
         * new search, Previous does nothing and Next asks for page 1. The label is not updated
         * here.
         */
        private void showError() {
            currentPage = 0;
            contentLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        private void setListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentPage moves only when a reply is bound. Until then, repeated presses
                    // request the same page, and only the latest reply is used.
                    int newPage = currentPage + 1;
                    // Same size as the first search, so every page holds 10 artists.
                    int pageSize = 10;
                    fragment.loadPage(newPage,pageSize);
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newPage = currentPage - 1;
                    int pageSize = 10;
                    // From page 0 this gives -1, and nothing is sent.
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
                    // Both the id and the version are passed to the detail screen as Strings.
                    ArtistDetailActivity.start(fragment.getActivity(),String.valueOf(col.getColID()), col.getVersion() + "");
                }
            });

        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup parent) {
            // Same layout and view ids as the other search tabs. Only the grid and the adapter
            // differ.
            rootView = inflater.inflate(R.layout.tv_fragment_artist_child_page, null);
            recyclerView = rootView.findViewById(R.id.list);
            pageText = rootView.findViewById(R.id.play_list_page);
            previousButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            contentLayout = rootView.findViewById(R.id.layout);
            errorLayout = rootView.findViewById(R.id.error_layout);

            // Five columns, so a page of 10 artists fills two rows.
            GridLayoutManager manager = new GridLayoutManager(rootView.getContext(), 5);

            adapter = new ArtistAdapter(rootView.getContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            // Set last because the listeners need the adapter and buttons created above.
            setListeners();
        }

        public void setFragment(ArtistSearchFragment fragment) {
            this.fragment = fragment;
        }

        public void bindData(Object data) {
            if (data instanceof SearchResultBean) {

                SearchResultBean result = (SearchResultBean) data;
                artists = result.getArtists();
                // An empty result shows the error layout but, unlike showError, keeps currentPage.
                if (artists.size() <= 0){
                    contentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }else {
                    contentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }


            }
            adapter.setData(artists);
            totalPages = 20;
            // Example: page index 1 is shown as "2 / 20".
            pageText.setText((currentPage+1) + " / " + totalPages);
        }

        /**
         * The page is stored before bindData so that the label shows it. Anything other than a
         * SearchResultBean changes nothing.
         */
        public void bindPage(Object data, int page) {
            if (data instanceof SearchResultBean) {
                currentPage = page;
                bindData(data);
            }
        }


    }
}
