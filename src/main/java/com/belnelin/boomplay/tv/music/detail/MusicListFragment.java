/*
 * Shows a collection's songs in pages of 10 in a two-column grid, with previous and next buttons
 * and a "page / total" label. The fragment stores the collection id and version as arguments. Once
 * the view exists they go to the MusicPageHolder presenter, whose setup requests the first page.
 * Replies for a page that is no longer current are dropped. A failed page change returns the index
 * to the page on screen. Each loaded page is posted on the default EventBus, and its songs are
 * numbered across the whole collection.
 */
package com.belnelin.boomplay.tv.music.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.music.adapter.ArtistSongsAdapter;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.music.util.MusicEvent;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import java.util.List;

public class MusicListFragment extends PresenterFragment<MusicListFragment.MusicPageHolder> {

    /**
     * The arguments bundle keeps the id and version across fragment recreation.
     */
    public static MusicListFragment newInstance(String colId, String version) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        args.putString("colID", colId);
        args.putString("version" ,version);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Class getPresenterClass() {
        return MusicPageHolder.class;
    }

    @Override
    protected void onViewReady() {
        // Works only if the fragment came from newInstance; otherwise getArguments() is null.
        String colId = getArguments().getString("colID");
        String version = getArguments().getString("version");
        presenter.setup(this, colId, version);
    }

    /**
     * Static nested class with no implicit fragment reference. The link to the fragment is set in
     * setup.
     */
    public static class MusicPageHolder implements PresenterView {

        private FocusRecyclerView recyclerView;
        View rootView;
        private ArtistSongsAdapter adapter;
        private TextView pageIndicator;
        private ImageButton prevButton;
        private ImageButton nextButton;
        /**
         * Zero-based page last requested. It can run ahead of shownPage while a load is pending.
         */
        private int currentPage = 0;
        /**
         * Index of the page whose songs are on screen.
         */
        private int shownPage = 0;
        /**
         * 0 until a reply with a collection detail arrives, so next pressed before then is clamped
         * back to page 0 without a request.
         */
        private int totalPages;
        private List<Music> musics;
        private RelativeLayout errorLayout;
        private LinearLayout contentLayout;
        private String colId;
        MusicListFragment parentFragment;

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_fragment_artist_child_page, null);
            recyclerView = rootView.findViewById(R.id.list);
            pageIndicator = rootView.findViewById(R.id.play_list_page);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            errorLayout = rootView.findViewById(R.id.error_layout);
            contentLayout = rootView.findViewById(R.id.layout);
            // Two columns, so a full page of 10 songs fills five rows.
            GridLayoutManager llm = new GridLayoutManager(rootView.getContext(), 2);
            adapter = new ArtistSongsAdapter(rootView.getContext());
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(adapter);
            bindListeners();
        }

        private void bindListeners(){
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label changes before the data arrives. Example with totalPages 2: from
                    // page 0, next gives 1, 2 > 2 is false, so the page is requested and "2 / 2"
                    // is shown. Pressing next again gives 2, 3 > 2, and it is clamped back to 1.
                    currentPage += 1;
                    if (currentPage + 1 > totalPages) {
                        currentPage = Math.max(totalPages - 1, 0);
                    } else {
                        requestPage();
                        pageIndicator.setText((currentPage + 1) + " / " + totalPages);
                    }
                }
            });
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From page 0 the index drops to -1 and is reset to 0. No fetch is made and
                    // the label stays.
                    currentPage -= 1;
                    if (currentPage < 0) {
                        currentPage = 0;
                    } else {
                        requestPage();
                        pageIndicator.setText((currentPage + 1) + " / " + totalPages);
                    }
                }
            });
        }

        private void requestPage() {
            // The page size 10 must equal the size used in pageCount and in the local index math
            // in onDataLoaded. On failure the previous songs stay visible and the index returns
            // to the page they belong to.
            final int page = currentPage;
            CollectionLoader.loadCollectionDetailWithFallback(currentPage, colId, null, 10, "MUSIC", new ApiCallback<DetailColBean>() {
                        @Override
                        public void onSuccess(DetailColBean result) {
                            // A reply for a page the user has already moved past is ignored, so it
                            // cannot overwrite the newer page.
                            if (page != currentPage) return;
                            MusicPageHolder.this.onDataLoaded(result);
                        }

                        @Override
                        public void onFailure(ResultException e) {
                            // Skipped when a later request is pending or the failed page is
                            // already the one shown, as with a failed first load.
                            if (page != currentPage || page == shownPage) return;
                            currentPage = shownPage;
                            pageIndicator.setText((currentPage + 1) + " / " + totalPages);
                        }
                    }
            );
        }

        /**
         * colId and parentFragment are set before the first request, since onDataLoaded ignores
         * replies while parentFragment is null.
         */
        public void setup(MusicListFragment fragment, String colId, String version) {
            this.colId = colId;
            parentFragment = fragment;
            requestPage();
        }

        @Override
        public View getView() {
            return rootView;
        }

        public void onDataLoaded(Object data) {
            if (parentFragment == null) return;
            // Stops a late reply from touching views after the fragment is removed.
            if (!parentFragment.isAdded()) return;
            if (data instanceof DetailColBean) {
                DetailColBean bean = (DetailColBean) data;
                musics = bean.getMusics();
                // Posted before the local indexes are set and before the empty check, so
                // subscribers also get empty pages.
                org.greenrobot.eventbus.EventBus.getDefault().post(new MusicEvent(musics));
                // Numbers songs across the whole collection using the page size 10. Example: on
                // page 2 the first song gets "21" (2 * 10 + 0 + 1). On page 0 the songs get "1" to
                // "10".
                for(int i = 0; i < musics.size(); i++){
                    if(currentPage > 0){
                        musics.get(i).setLocalIndex((currentPage * 10 + i + 1) + "");
                    }else {
                        musics.get(i).setLocalIndex((i + 1) + "");
                    }
                }
                ColDetail musicDetail = bean.getDetailCol();
                if (musicDetail != null) {
                    // If the reply has no collection detail, the earlier page count stays.
                    totalPages = ListPaginator.getPageCount(musicDetail.getSongCount(), 10);
                }
                if (musics.size() > 0) {
                    errorLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(musics);
                    // Only a non-empty page becomes the page that failed requests roll back to.
                    shownPage = currentPage;
                    pageIndicator.setText((currentPage + 1) + " / " + totalPages);
                } else {
                    // The error layout replaces the content. shownPage and the label keep their
                    // values from the last non-empty page.
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }
}
