/*
 * Lists a user's playlists in pages, for a profile screen hosted by OtherProfileActivity.
 * onCreateView reads ownerId from the arguments, builds the views and requests page 0. Each
 * response page is appended to playlistPager, whose item list feeds the adapter. Scrolling to the
 * end posts a request on the handler for the next page, or ends loading when the pager reports its
 * last page. The first successful response also passes the returned user to the hosting activity.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.OtherProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.adpter.PlaylistAdapter2;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.User;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.UserPlaylistBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserPlaylistFragment extends Fragment {

    private RecyclerView recyclerView;
    private PlaylistAdapter2 playlistAdapter;

    private ProgressBar progressBar;
    private TextView noResultView;
    private View footerView;

    private String ownerId;
    /**
     * Built with 18, the same value passed as the request size in loadPlaylists and to
     * openLoadMore.
     */
    private PagedList<Col> playlistPager = new PagedList<>(18);

    /**
     * Load-more requests are posted here, and onDestroy removes them so none run after the
     * fragment is gone.
     */
    Handler handler = new Handler();
    /**
     * Makes sure the owner user is handed to the activity only once, on the first successful page.
     */
    private boolean profileLoaded;
    private User ownerUser;

    /**
     * The loading footer is inflated once and reused if setupLoadMore runs again. The request is
     * posted to the handler instead of loading inside the adapter's callback. The next page number
     * comes from playlistPager.getPageCount().
     */
    private void setupLoadMore() {
        if (footerView == null) {
            footerView = getActivity().getLayoutInflater().inflate(R.layout.footview_loading, ((ViewGroup) recyclerView.getParent()), false);
        }
        playlistAdapter.setLoadingView(footerView);

        playlistAdapter.openLoadMore(18);
        playlistAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playlistPager.isLastPageReached()) {
                            playlistAdapter.loadComplete();
                        } else {
                            loadPlaylists(playlistPager.getPageCount());
                        }
                    }
                });
            }
        });
    }

    private void initViews(View view) {
        progressBar = view.findViewById(R.id.loadding_progressbar);
        progressBar.setVisibility(View.GONE);

        noResultView = view.findViewById(R.id.tv_no_result);
        noResultView.setText(getActivity().getResources().getString(R.string.no_create_playlist));
        noResultView.setTextSize(16.0F);

        // The adapter is given the pager's own item list. Later pages are applied with setNewData
        // on that same list after appendPage.
        playlistAdapter = new PlaylistAdapter2(getActivity(), R.layout.item_lib_favourites_my_create_layout, playlistPager.getItems(), "Profile_playlist_detail");
        playlistAdapter.setLimit(15);

        recyclerView = view.findViewById(R.id.search_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(playlistAdapter);

        setupLoadMore();
    }

    /**
     * Needs ownerId and the views built by initViews. The callbacks return early once the fragment
     * is detached.
     */
    public void loadPlaylists(int page) {
        ApiClient.getApiService().getPeopleInfo(page, 18, ownerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<UserPlaylistBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        if(!isAdded()){
                            return;
                        }
                        // For code -1 both the list and the no-result text are hidden. For other
                        // errors the no-result text is shown only when nothing has loaded yet.
                        // Otherwise loading ends and the pages already loaded stay visible.
                        if (e.getCode() == -1) {
                            recyclerView.setVisibility(View.GONE);
                            noResultView.setVisibility(View.GONE);
                        } else {
                            if (playlistPager.getItems().size() <= 0){
                                recyclerView.setVisibility(View.GONE);
                                noResultView.setVisibility(View.VISIBLE);
                            }else{
                                playlistAdapter.loadComplete();
                                playlistAdapter.setNewData(playlistPager.getItems());
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(UserPlaylistBean userPlaylistBean) {
                        if(!isAdded()){
                            return;
                        }
                        // Casts the host to OtherProfileActivity, so this fragment must be hosted
                        // by that activity.
                        if (!profileLoaded) {
                            profileLoaded = true;
                            ownerUser = userPlaylistBean.getUser();
                            ((OtherProfileActivity)getActivity()).bindUser(ownerUser);
                        }
                        playlistAdapter.loadComplete();

                        // Example: after page 0 returns its cols, appendPage(0, cols) adds them.
                        // The next load-more call then requests playlistPager.getPageCount().
                        playlistPager.appendPage(page, userPlaylistBean.getCols());
                        playlistAdapter.setNewData(playlistPager.getItems());
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // An empty list after appending shows the no-result text. The list stays
                        // visible.
                        if (playlistPager.getItems().size() == 0) {
                            noResultView.setVisibility(View.VISIBLE);
                        }
                        profileLoaded = true;
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments ownerId stays null, and page 0 is still requested.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.ownerId = arguments.getString("ownerId");
        }
        View view = inflater.inflate(R.layout.newui_fragment_artist_video_layout, null);
        initViews(view);

        loadPlaylists(0);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores ownerId under the "ownerId" key that onCreateView reads back.
     */
    public static UserPlaylistFragment newInstance(String ownerId) {
        UserPlaylistFragment fragment = new UserPlaylistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ownerId", ownerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Works only after onCreateView, since it uses the adapter and views built in initViews.
     * textColor4 is used for the no-result text as well as passed to the adapter.
     */
    public void applyColors(int textColor1, int textColor4, int bgColor) {
        playlistAdapter.setTintColor(textColor1, textColor4, bgColor);
        recyclerView.setBackgroundColor(bgColor);
        playlistAdapter.notifyDataSetChanged();
        noResultView.setTextColor(textColor4);
    }
}
