/*
 * Shows the video results of a search as a paged two-column grid, four videos per page. The
 * fragment joins EventBus when it is created, and a MessageEvent of "3" loads page 0 for the key
 * stored in PageHelper. The next and previous buttons call back into the fragment to load
 * neighbouring pages. Results arrive on the main thread and pass through updatePage, which records
 * the page number and redraws the grid, the page label and the empty-state layout. The fragment
 * leaves EventBus in releaseViews.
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
import com.belnelin.boomplay.tv.music.adapter.ArtistVideosAdapter;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.helper.MessageEvent;
import com.belnelin.boomplay.tv.tvcommon.helper.PageHelper;
import com.belnelin.boomplay.tv.common.GridSpacingDecoration;
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.video.VideoPlayerActivity;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.SearchResultBean;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPagePresenter extends PresenterFragment<VideoPagePresenter.VideoPageView> {
    public static VideoPagePresenter create() {
        VideoPagePresenter fragment = new VideoPagePresenter();
        // Registration happens at construction rather than with the view, so the fragment receives
        // events from the moment it exists until releaseViews unregisters it.
        PageHelper.registerBus(fragment);
        return fragment;
    }


    private void loadVideos(int page, int size) {
        String key = PageHelper.getKey();
        // Without a stored search key nothing is requested, so setKey must run before the event or
        // button click that triggers loading.
        if (TextUtils.isEmpty(key))
            return;
        ApiClient.getApiService().search(key, page, size, "VIDEO")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SearchResultBean>() {
                    @Override
                    protected void onSuccess(SearchResultBean searchResultBean) {
                        // The response may arrive after the fragment has been removed, so the
                        // callback drops it when the fragment is detached or the view object is
                        // gone.
                        if (!isAdded() || isDetached())
                            return;
                        if (presenter == null)
                            return;
                        presenter.updatePage(searchResultBean, page);
                    }

                    @Override
                    protected void onFailure(ResultException e) {

                    }
                });
    }

    @Override
    protected void releaseViews() {
        PageHelper.unregisterBus(this);
    }

    @Override
    protected void onViewReady() {
        // Gives the view a back reference so that its buttons and item clicks can reach loadVideos
        // and the activity.
        presenter.setPresenter(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent event) {
        // Only the value "3" is handled, and it always restarts at page 0 with four results.
        if ("3".equals(event.getValue())) {
            loadVideos(0, 4);
        }
    }

    @Override
    protected Class getPresenterClass() {
        return VideoPageView.class;
    }

    public static class VideoPageView implements PresenterView {
        View rootView;
        private VideoPagePresenter presenter;
        /**
         * Zero-based page last loaded successfully; it changes only in updatePage, so button
         * clicks step from the page on screen rather than from a pending request.
         */
        private int page = 0;
        private FocusRecyclerView videoList;
        private TextView pageText;
        private LinearLayout contentLayout;
        private RelativeLayout errorLayout;
        private ImageButton prevButton;
        private ImageButton nextButton;
        private int pageCount;
        private List<Video> videos;
        private ArtistVideosAdapter adapter;

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_fragment_artist_child_page, null);
            videoList = rootView.findViewById(R.id.list);
            pageText = rootView.findViewById(R.id.play_list_page);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            contentLayout = rootView.findViewById(R.id.layout);
            errorLayout = rootView.findViewById(R.id.error_layout);

            // The two columns here match the span count of 2 passed to GridSpacingDecoration.
            GridLayoutManager glm = new GridLayoutManager(rootView.getContext(), 2);
            adapter = new ArtistVideosAdapter(rootView.getContext());
            videoList.setLayoutManager(glm);
            videoList.setAdapter(adapter);
            videoList.addItemDecoration(new GridSpacingDecoration(2, 35, true));

            bindListeners();
        }

        private void bindListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new page number is only requested here; page itself advances when
                    // updatePage receives the result.
                    int p = page + 1;
                    presenter.loadVideos(p, 4);
                }
            });
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Page 0 is the first page, so a previous click there is ignored.
                    int p = page - 1;
                    if (p < 0)
                        return;
                    presenter.loadVideos(p, 4);
                }
            });
////确认键
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object data) {
                    // Item data is cast to Video, so the adapter must hand Video objects to this
                    // listener.
                    Video video = (Video) data;
                    VideoPlayerActivity.startVideo(presenter.getActivity(), "", video.getVideoID());
                }
            });
        }

        @Override
        public View getView() {
            return rootView;
        }

        public void setPresenter(VideoPagePresenter presenter) {
            this.presenter = presenter;
        }

        public void showResults(Object object) {
            if (object instanceof SearchResultBean) {
                SearchResultBean bean = (SearchResultBean) object;
                // An empty video list hides the content and the grid and shows the error layout; a
                // non-empty list reverses that.
                videos = bean.getVideos();

                if (videos.size() <= 0) {
                    contentLayout.setVisibility(View.GONE);
                    videoList.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    videoList.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }
            }
            adapter.setData(videos);
            // The total is fixed at 20, so the label reads page + 1 over 20, for example "1 / 20"
            // on page 0 and "3 / 20" on page 2.
            pageCount = 20;
            pageText.setText((page + 1) + " / " + pageCount);
        }

        public void updatePage(Object object, int page) {
            // Objects that are not a SearchResultBean are ignored before page is overwritten, so
            // the page number and the shown results stay in step.
            if (!(object instanceof SearchResultBean)) {
                return;
            }
            this.page = page;
            showResults(object);
        }
    }
}
