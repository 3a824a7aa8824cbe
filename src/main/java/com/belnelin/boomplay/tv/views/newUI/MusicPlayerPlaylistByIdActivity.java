/*
 * Shows a two-column grid of playlists linked to the music id from the "musicID" extra, fetched
 * from the API in pages of 18. onCreate builds the views, enables load-more, requests page 0 and
 * installs a play bar. Each response is appended to pageList, whose items feed the adapter.
 * Load-more asks for the next page until pageList reports the last page. The loading and error
 * views are inflated lazily from stubs, and tapping the error view retries from page 0.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.adpter.ColAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CollistBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MusicPlayerPlaylistByIdActivity extends TransBaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView emptyView;

    private View footView;
    private View loadingView;
    private View errorView;
    private ViewStub loadingStub;
    private ViewStub networkErrorStub;
    BaseQuickAdapter adapter;

    Runnable loadMoreRunnable;

    /**
     * The page size of 18 matches the request size in loadPage and the value passed to
     * openLoadMore.
     */
    private PagedList pageList = new PagedList<>(18);

    private String musicId;


    private void initLoadMore(){

        // initViews has already inflated a footer, so this inflation runs only if none exists.
        if (footView == null) {
            footView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        }
        adapter.setLoadingView(footView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The load is posted to handler rather than run inside the adapter callback. The
                // next page index comes from pageList.getPageCount(), and once the last page is
                // reached the footer is simply closed.
                loadMoreRunnable=new Runnable() {
                    @Override
                    public void run() {
                        if (pageList.isLastPageReached()){
                            adapter.loadComplete();
                        }else{
                            loadPage(pageList.getPageCount());
                        }
                    }
                };
                handler.post(loadMoreRunnable);
            }
        });
    }

    private void initViews(){
        emptyView = findViewById(R.id.no_content);
        emptyView.setText(R.string.no_playlists_found);
        // The adapter starts on pageList's item list and is given the updated list with setNewData
        // after each page.
        adapter = new ColAdapter(this, R.layout.cardview_big,pageList.getItems(),true);
        recyclerView=findViewById(R.id.recycler_layout);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        ImageButton backBtn=findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        TextView titleTv=findViewById(R.id.tv_title);
        titleTv.setText(R.string.playlist);

        loadingStub = findViewById(R.id.loadding_progressbar_stub);
        networkErrorStub = findViewById(R.id.network_error_layout_stub);
        // The loader shows and the grid stays invisible until the first response arrives.
        showLoading(true);
        recyclerView.setVisibility(View.INVISIBLE);

        footView = View.inflate(this, R.layout.footview_loading, null);
    }

    private void loadPage(int page){
        // The request runs on the io scheduler and both callbacks run on the main thread.
        ApiClient.getApiService().getPlaylistsByMusicId(page,18,musicId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CollistBean>(){
                    @Override
                    protected void onSuccess(CollistBean listBean) {
                        // A response can arrive after finish(), and onDestroy nulls pageList, so
                        // late results are dropped.
                        if (isFinishing())
                            return;

                        // On success the load-more footer closes and the page is appended. The
                        // grid then shows, the loader and error view hide, and the empty text
                        // appears only when no items exist at all.
                        adapter.loadComplete();
                        pageList.appendPage(page, listBean.getCols());
                        adapter.setNewData(pageList.getItems());
                        showLoading(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        showErrorView(false);
                        if (pageList.size()<=0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailure(ResultException e) {
                        if (isFinishing())
                            return;
                        // On failure the loader hides. The error view appears only when nothing
                        // has loaded yet, so a failed later page leaves the existing grid in
                        // place.
                        adapter.loadComplete();
                        recyclerView.getAdapter().notifyDataSetChanged();

                        showLoading(false);
                        if (pageList.getItems().size() <= 0) {
                            showErrorView(true);
                        }
                    }
                });
    }

    private void showLoading(boolean show) {
        // A ViewStub can be inflated only once, so the inflated view is cached and reused.
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showErrorView(boolean show) {

        if (errorView == null) {
           errorView = networkErrorStub.inflate();
        }
        if (show) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry hides the error view, shows the loader and requests page 0 again.
                    errorView.setVisibility(View.INVISIBLE);
                    showLoading(true);
                    loadPage(0);
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.btn_back)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_more);
        // musicId must be read before the first loadPage, which sends it with every request.
        musicId=getIntent().getStringExtra("musicID");
        ButterKnife.bind(this);
        initViews();
        initLoadMore();
        loadPage(0);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_play_ctrl_bar, PlayBarFragment.newInstance(false));
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending responses after this point are dropped by the isFinishing checks in loadPage.
        pageList = null;
        System.gc();
    }
}
