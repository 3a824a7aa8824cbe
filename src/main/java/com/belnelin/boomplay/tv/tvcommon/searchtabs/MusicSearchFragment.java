/*
 * Shows paged song results for the current search keyword in a vertical list. A bus MessageEvent
 * with value "0" calls loadPage, which sends a search of type "MUSIC" with 8 items per page on an
 * IO thread and handles the reply on the main thread. The fragment keeps requestSerial and
 * shownKeyword to pick the latest reply and to decide whether a failure replaces the list. The
 * nested MusicTabHolder keeps the views, currentPage and the page size. A bound reply flows
 * through bindPage and bindData, and the Previous and Next buttons call back into loadPage.
 * Choosing a song opens MusicPlayerActivity.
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
import com.belnelin.boomplay.tv.music.MusicPlayerActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.adapter.SearchSongsAdapter;
import com.belnelin.boomplay.tv.tvcommon.helper.MessageEvent;
import com.belnelin.boomplay.tv.tvcommon.helper.PageHelper;
import com.belnelin.boomplay.tv.views.newmodel.Music;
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
 * presenter is typed as MusicTabHolder through the type argument, so the callbacks can call its
 * private showError and bindPage.
 */
public class MusicSearchFragment extends PresenterFragment<MusicSearchFragment.MusicTabHolder> {

    /**
     * Set on creation and in onViewReady and cleared in releaseViews, so onViewReady registers
     * only after a release.
     */
    private boolean busRegistered;
    /**
     * Each request captures the incremented number. A reply whose number is no longer current is
     * ignored: if requests 3 and 4 overlap, only 4's reply is used.
     */
    private int requestSerial;
    /**
     * Keyword of the last bound reply, null before the first one. onFailure compares with it, so a
     * first failed search always shows the error.
     */
    private String shownKeyword;

    //初始化
    public static MusicSearchFragment newInstance() {
        MusicSearchFragment musicSearchFragment = new MusicSearchFragment();
        // Registered at creation so a search event can arrive before the view exists. releaseViews
        // unregisters it and onViewReady registers it again.
        PageHelper.registerBus(musicSearchFragment);
        musicSearchFragment.busRegistered = true;
        return musicSearchFragment;
    }

    @Override
    protected Class getPresenterClass() {
        return MusicSearchFragment.MusicTabHolder.class;
    }

    @Override
    protected void onViewReady() {
        // The holder's click listeners call loadPage through this reference.
        presenter.setFragment(this);
        if (!busRegistered) {
            PageHelper.registerBus(this);
            busRegistered = true;
        }
    }

    @Override
    protected void releaseViews() {
        // While the views are released, search events are not delivered.
        PageHelper.unregisterBus(this);
        busRegistered = false;
    }

    /**
     * Main-thread delivery keeps loadPage and requestSerial on the thread that the replies are
     * observed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        // Only the value "0" starts a search. It resets to page 0 with 8 items, the same size as
        // the holder's pageSize field.
        if ("0".equals(messageEvent.getValue())) {
            loadPage(0, 8);
        }
    }

    private void loadPage(int page, int pageSize){
        // Read at request time and captured by both callbacks, so a reply is matched to the
        // keyword it was sent for.
        String keyword = PageHelper.getKey();
        // Null or empty sends nothing and leaves the serial and the views as they are.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The pre-incremented value is this request's number. Any later call makes this reply
        // stale.
        final int serial = ++requestSerial;
        // The call runs on the IO scheduler and the callbacks on the main thread, where the views
        // may be touched.
        ApiClient.getApiService().search(keyword, page, pageSize,"MUSIC")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SearchResultBean>() {
                    @Override
                    protected void onSuccess(SearchResultBean response) {
                        if (!isAdded() || isDetached()) {
                            //The fragment is no longer attached
                            return;
                        }
                        // A stale reply stops here, before shownKeyword is written.
                        if (presenter == null || serial != requestSerial) {
                            return;
                        }
                        // Set before binding, so a later failure for this keyword leaves these
                        // results on screen.
                        shownKeyword = keyword;
                        // page is the value captured at request time. currentPage changes only
                        // here, so a failed page request keeps the old page and label.
                        presenter.bindPage(response,page);
                    }

                    @Override
                    protected void onFailure(ResultException ex) {
                        if (!isAdded() || isDetached() || presenter == null || serial != requestSerial) {
                            return;
                        }
                        // A failed search for a new keyword shows the error layout instead of the
                        // old list.
                        if (!keyword.equals(shownKeyword)) {
                            // With "rock" shown, a failed Next for "rock" is ignored, while a
                            // failed "jazz" search hides the list. currentPage is not reset.
                            presenter.showError();
                        }
                    }
                });
    }

    /**
     * Owns the views, the adapter and the paging state. The fragment makes the requests and this
     * class renders them.
     */
    public static class MusicTabHolder implements PresenterView {

        private MusicSearchFragment fragment;
        private SearchSongsAdapter adapter;
        /**
         * Zero-based page of the last bound reply. Previous and Next count from it, and the label
         * shows it plus one.
         */
        private int currentPage = 0;
        /**
         * Both buttons use this size, and it matches the 8 of the first search.
         */
        private int pageSize = 8;
        private View rootView;
        private TextView pageText;
        private ImageButton previousButton;
        private ImageButton nextButton;

        private FocusRecyclerView recyclerView;
        private List<Music> musics;

        private LinearLayout contentLayout;
        private RelativeLayout errorLayout;
        private void setListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentPage moves only when a reply is bound, so quick repeated presses ask
                    // for the same page, and the serial check keeps the last reply.
                    int newPage = currentPage + 1;
                    fragment.loadPage(newPage,pageSize);
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newPage = currentPage - 1;

                    // On page 0 this is -1, so no request is made.
                    if (newPage < 0) {
                        return;
                    }
                    fragment.loadPage(newPage,pageSize);
                }
            });


            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View item,Object object) {
                    // The tapped item is not passed on. Every song opens the player screen the
                    // same way.
                    MusicPlayerActivity.start(fragment.getActivity());
                }
            });

        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup parent) {
            // Same layout and view ids as the other search tabs. Only the layout manager and
            // adapter differ.
            rootView = inflater.inflate(R.layout.tv_fragment_artist_child_page, null);
            recyclerView = rootView.findViewById(R.id.list);
            pageText = rootView.findViewById(R.id.play_list_page);
            previousButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            contentLayout = rootView.findViewById(R.id.layout);
            errorLayout = rootView.findViewById(R.id.error_layout);
            // A vertical, non-reversed list with one song per row.
            LinearLayoutManager manager = new LinearLayoutManager(rootView.getContext(),LinearLayoutManager.VERTICAL,false);

            adapter = new SearchSongsAdapter(rootView.getContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            // Set last because the listeners need the adapter and buttons created above.
            setListeners();
        }

        public void setFragment(MusicSearchFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Same visibility as the empty branch of bindData. It leaves currentPage and the label
         * untouched.
         */
        private void showError() {
            contentLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        public void bindData(Object data) {
            if (data instanceof SearchResultBean) {

                SearchResultBean result = (SearchResultBean) data;
             musics = result.getMusics();
                // An empty result shows the error layout, just as a failed new search does.
                if (musics.size() <= 0){
                    contentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }else {
                    contentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }


            }
            adapter.setData(musics);
            // The divisor is fixed at 10 here. Example: page index 0 is shown as "1 / 10".
            pageText.setText((currentPage+1) + " / " + 10);
        }

        /**
         * currentPage is stored before bindData so that the label shows the new page. Any other
         * data type changes nothing.
         */
        public void bindPage(Object data, int page) {
            if (data instanceof SearchResultBean) {
                currentPage = page;
                bindData(data);
            }
        }


    }

}
