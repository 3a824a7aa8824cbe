/*
 * Shows a collection's albums in pages of 8, in a 4-column grid, with previous and next buttons
 * and a "page / total" label. The fragment keeps the collection id and version in its arguments.
 * When the view is ready it hands them to the AlbumPageHolder presenter, whose setup requests the
 * first page. Each request remembers the page it asked for, and replies for a page that is no
 * longer current are dropped. onDataLoaded swaps in the albums, updates the page count and records
 * which page is on screen. A failed page change rolls the index back to that page. Clicking an
 * album opens its detail screen.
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
import com.belnelin.boomplay.tv.common.GridSpacingDecoration;
import com.belnelin.boomplay.tv.common.ItemClickListener;
import com.belnelin.boomplay.tv.music.AlbumDetailActivity;
import com.belnelin.boomplay.tv.music.adapter.ArtistAlbumsAdapter;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.tvbase.PresenterFragment;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import java.util.List;

public class AlbumListFragment extends PresenterFragment<AlbumListFragment.AlbumPageHolder> {

    /**
     * Values go in the arguments bundle rather than in fields, so they survive when the system
     * recreates the fragment.
     */
    public static AlbumListFragment newInstance(String colId, String version) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putString("colID", colId);
        args.putString("version" , version);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected Class getPresenterClass() {
        return AlbumPageHolder.class;
    }

    @Override
    protected void onViewReady() {
        // Relies on creation through newInstance. Without arguments, getArguments() returns null.
        String colId = getArguments().getString("colID");
        String version = getArguments().getString("version");
        presenter.setup(this, colId, version);
    }

    /**
     * Static, so the holder keeps no hidden reference to the fragment. It reaches the fragment
     * only through the field set in setup.
     */
    public static class AlbumPageHolder implements PresenterView {

        private AlbumListFragment parentFragment;
        private FocusRecyclerView recyclerView;
        View rootView;
        private ArtistAlbumsAdapter adapter;
        private TextView pageIndicator;
        private ImageButton prevButton;
        private ImageButton nextButton;
        /**
         * Zero-based page that was last asked for. While a request is in flight it can differ from
         * shownPage.
         */
        private int currentPage = 0;
        /**
         * Index of the page whose albums are on screen.
         */
        private int shownPage = 0;
        /**
         * Stays 0 until a reply carrying a collection detail arrives. Until then next clamps
         * straight back: currentPage 0 becomes 1, 1+1 > 0, so it is reset to max(-1, 0) = 0 and
         * nothing is fetched.
         */
        private int totalPages;
        private List<Col> albums;
        private RelativeLayout errorLayout;
        private LinearLayout contentLayout;
        private String colId;

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.tv_fragment_artist_child_page, null);
            recyclerView = rootView.findViewById(R.id.list);
            pageIndicator = rootView.findViewById(R.id.play_list_page);
            prevButton = rootView.findViewById(R.id.play_list_up);
            nextButton = rootView.findViewById(R.id.play_list_next);
            errorLayout = rootView.findViewById(R.id.error_layout);
            contentLayout = rootView.findViewById(R.id.layout);
            // With 4 columns, a full page of 8 albums fills two rows.
            GridLayoutManager llm = new GridLayoutManager(rootView.getContext(), 4);
            adapter = new ArtistAlbumsAdapter(rootView.getContext());
            recyclerView.setLayoutManager(llm);
            // The decoration gets the same span count, 4, as the layout manager.
            recyclerView.addItemDecoration(new GridSpacingDecoration(4,20,true));
            recyclerView.setAdapter(adapter);
            bindListeners();
        }

        private void bindListeners(){
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is updated at once, before the page arrives. Example with
                    // totalPages 3: from page 1, next moves to 2, 3 > 3 is false, so page 2 is
                    // requested and "3 / 3" is shown. From page 2 it moves to 3, 4 > 3, and it is
                    // clamped back to 2 with no request.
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
                    // On page 0, prev goes to -1 and is reset to 0. No request is made and the
                    // label is left unchanged.
                    currentPage -= 1;
                    if (currentPage < 0) {
                        currentPage = 0;
                    } else {
                        requestPage();
                        pageIndicator.setText((currentPage + 1) + " / " + totalPages);
                    }
                }
            });
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, Object data) {
                    Col col = (Col) data;
                    // Adding "" turns the version into a String, whatever type getVersion returns.
                    AlbumDetailActivity.start(parentFragment.getActivity(), col.getColID(),col.getVersion() + "");
                }
            });
        }

        private void requestPage() {
            // The page size 8 must match the 8 given to pageCount in onDataLoaded, or the page
            // count and the pages fetched drift apart. On failure the old albums stay on screen
            // and the index returns to the page they belong to.
            final int page = currentPage;
            CollectionLoader.loadCollectionDetailWithFallback(currentPage, colId, null, 8, "COL", new ApiCallback<DetailColBean>() {
                        @Override
                        public void onSuccess(DetailColBean result) {
                            // Drops stale replies. If next is pressed twice quickly, the reply for
                            // page 1 arrives when currentPage is already 2 and is ignored.
                            if (page != currentPage) return;
                            AlbumPageHolder.this.onDataLoaded(result);
                        }

                        @Override
                        public void onFailure(ResultException e) {
                            // Nothing to undo if a newer page has been asked for, or if the failed
                            // page is the one already shown, as when the first load of page 0
                            // fails.
                            if (page != currentPage || page == shownPage) return;
                            currentPage = shownPage;
                            pageIndicator.setText((currentPage + 1) + " / " + totalPages);
                        }
                    }
            );
        }

        @Override
        public View getView() {
            return rootView;
        }

        /**
         * parentFragment must be set before requestPage, because onDataLoaded returns early while
         * it is null.
         */
        public void setup(AlbumListFragment fragment, String colId, String version) {
            parentFragment = fragment;
            this.colId = colId;
            requestPage();
        }

        public void onDataLoaded(Object data) {
            if (parentFragment == null) return;
            // A reply that arrives after the fragment is removed leaves the views untouched.
            if (!parentFragment.isAdded()) return;
            if (data instanceof DetailColBean) {
                DetailColBean bean = (DetailColBean) data;
                albums = bean.getAlbums();
                ColDetail albumDetail = bean.getDetailCol();
                if (albumDetail != null) {
                    // With no collection detail in the reply, the previous page count is kept.
                    totalPages = ListPaginator.getPageCount(albumDetail.getAlbumCount(), 8);
                }
                if (albums.size() > 0) {
                    errorLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(albums);
                    // shownPage moves only when albums are actually displayed, so an empty page
                    // never becomes the rollback target.
                    shownPage = currentPage;
                    pageIndicator.setText((currentPage + 1) + " / " + totalPages);
                } else {
                    // An empty page shows the error layout in place of the content. shownPage and
                    // the label keep their old values.
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }
}
