/*
 * Shows one library video view as a 3-column grid, in pages of 10, chosen by the fragmentType
 * argument. onViewReady gives the holder's init the hosting LibraryVideoActivity, the fragment and
 * the type. init loads the matching LocalMediaManager list plus the scanned videos through
 * LibraryDataLoader.loadVideoObservable, with the work on an IO thread and the results on the main
 * thread. The result callback does nothing once the fragment is no longer attached, and load
 * errors appear as a toast. The page buttons step through the cached videoList, and clicking a
 * tile opens VideoPlayerActivity with either the file path or the video ID.
 */
package com.belnelin.boomplay.tv.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.library.LibraryVideoActivity;
import com.belnelin.boomplay.tv.library.adapters.LibraryVideoAdapter;
import com.belnelin.boomplay.tv.library.data.LibraryDataLoader;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.util.ToastUtils;
import com.belnelin.boomplay.tv.video.VideoPlayerActivity;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LibraryVideoFragment extends PresenterFragment<LibraryVideoFragment.VideoPageHolder> {

    /**
     * Stores the type under "fragmentType", which onViewReady reads back and queryVideos uses to
     * pick the query.
     */
    public static LibraryVideoFragment newInstance(String fragmentType) {
        LibraryVideoFragment fragment = new LibraryVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentType", fragmentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class getPresenterClass() {
        return VideoPageHolder.class;
    }

    @Override
    protected void onViewReady() {
        String fragmentType = getArguments().getString("fragmentType");
        // The cast requires the fragment to be hosted by LibraryVideoActivity. That activity is
        // later used to launch the player.
        presenter.init((LibraryVideoActivity) getActivity(), this, fragmentType);
    }

    public static class VideoPageHolder implements PresenterView {
        private View rootView;
        private TextView pageIndicator;
        private ImageButton prevButton;
        private ImageButton nextButton;
        CustomRecyclerView recyclerView;
        LibraryVideoAdapter adapter;
        private RelativeLayout emptyLayout;
        /**
         * videoList is created in createView, not in a constructor, so createView must run before
         * init. Otherwise loadVideos would call clear() on null.
         */
        private List<VideoFile> videoList;
        private int currentPage = 1;
        private int totalPages;

        private LibraryVideoActivity activity;
        private LibraryVideoFragment fragment;
        private String fragmentType;


        /**
         * Any type other than the two shown gives an empty list, leaving only the scanned videos.
         */
        private List<VideoFile> queryVideos(String fragmentType) {
            if (fragmentType.equals("lib_video_songs_sort_fragment")) {
                return LocalMediaManager.getInstance().getAllVideoList("All");
            } else if (fragmentType.equals("lib_video_date_added_fragment")) {
                return LocalMediaManager.getInstance().getVideoListByAddTime("All");
            } else {
                return new ArrayList<>();
            }
        }

        private void loadVideos() {
            videoList.clear();

            Observable<List<VideoFile>> videoObservable = LibraryDataLoader.loadVideoObservable(queryVideos(fragmentType));
            videoObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<VideoFile>>() {
                        @Override
                        public void accept(List<VideoFile> videos) {
                            // These checks drop a result that arrives after the fragment was
                            // removed or detached while the load ran in the background. Without
                            // them the update would touch views of a fragment that is gone.
                            if (fragment == null) return;
                            if (!fragment.isAdded()) return;
                            if (fragment.isDetached()) return;

                            if (videos != null && videos.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                videoList.addAll(videos);
                                // The page size of 10 must be the same here and in both button
                                // listeners.
                                showVideos(ListPaginator.getPage(videoList, 10, currentPage));
                                totalPages = ListPaginator.getPageCount(videoList, 10);
                                pageIndicator.setText(currentPage + " / " + totalPages);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // The error is shown as a toast, and the list and empty state are left
                            // as they were.
                            ToastUtils.showShortToast(" throwable " + throwable.getMessage());
                        }
                    });
        }

        private void bindListeners() {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page is advanced on trial and stepped back if the next page has no
                    // videos, so pressing next on the last page keeps the counter unchanged.
                    currentPage += 1;

                    List<VideoFile> videos = ListPaginator.getPage(videoList, 10, currentPage);
                    if (videos != null && videos.size() > 0) {
                        showVideos(videos);
                    } else {
                        currentPage -= 1;
                    }

                    pageIndicator.setText(currentPage + " / " + totalPages);
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the lower page has no videos, currentPage is set to 1 instead of being
                    // restored.
                    currentPage -= 1;

                    List<VideoFile> videos = ListPaginator.getPage(videoList, 10, currentPage);
                    if (videos != null && videos.size() > 0) {
                        showVideos(videos);
                    } else {
                        currentPage = 1;
                    }

                    pageIndicator.setText(currentPage + " / " + totalPages);
                }
            });

            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object item) {
                    // Unlike the songs screen, the click here passes the VideoFile itself rather
                    // than a position.
                    VideoFile videoFile = (VideoFile) item;

                    // A video whose ID is "Unknown", or one flagged as local, is played from its
                    // file path. Every other video is started by its ID.
                    if (videoFile.getVideoID().equals("Unknown") || videoFile.isLocal()) { // local video
                        VideoPlayerActivity.startVideoFromActivity(activity, "", videoFile.getFilePath(), true);
                    } else {
                        VideoPlayerActivity.startVideo(activity, "", videoFile.getVideoID());
                    }
                }
            });
        }

        @Override
        public void createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            rootView = layoutInflater.inflate(R.layout.tv_fragment_lib_tv, null);
            videoList = new ArrayList<>();

            recyclerView = rootView.findViewById(R.id.data_list);
            pageIndicator = rootView.findViewById(R.id.play_list_page);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            emptyLayout = rootView.findViewById(R.id.empty_layout);

            // Three columns, so each page of 10 fills three full rows and a fourth row with one
            // tile.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 3);
            adapter = new LibraryVideoAdapter(rootView.getContext());
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);

            bindListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        public void init(LibraryVideoActivity activity, LibraryVideoFragment fragment, String fragmentType) {
            this.activity = activity;
            this.fragment = fragment;
            this.fragmentType = fragmentType;

            loadVideos();
        }

        public void showVideos(Object videos) {
            adapter.setData((List<VideoFile>) videos);
        }
    }
}
