/*
 * Shows a paged, selectable list of either followers or followed users for the session's user and
 * returns a selection list to the activity that opened it. onCreate reads the list type and a
 * preselected user list from the launching intent, builds the views and requests page 0, then
 * turns on load-more so later pages are fetched by index. Each request runs on the io scheduler
 * and reports on the main thread, where the page is appended to pageList and the adapter is
 * refreshed; a failure with nothing loaded swaps the list for a retry view. The userList handed to
 * the adapter is what returnResult serializes back when leaving through back, the back button or
 * done.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.newUI.adpter.SelectablePeopleAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.FollowListBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.FollowingListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TranscoinFollowMoreActivity extends TransBaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView userCountView;
    TextView titleView;
    private String userId;

    private TextView emptyView;
    private ViewStub loadingStub;
    private ViewStub errorStub;
    private View loadingView;
    private View errorView;

   BaseQuickAdapter adapter;

   View footerView = null;
    /**
     * Built with 18, the same number sent as page size on every request and given to openLoadMore.
     */
    private PagedList<People> pageList = new PagedList<>(18);
    /**
     * onCreate replaces this default with the intent's followType extra, so callers must supply
     * it: initViews and loadPage call equals on it.
     */
    private String followType = "followers";
    ObjectListener selectionCallback;
    /**
     * Preselected users from the intent; also given to the adapter and returned by returnResult.
     */
    private List<People> userList = new ArrayList<>();

    /**
     * Queues the load-more work on the main looper, so onDestroy can drop any queued request.
     */
    Handler loadMoreHandler= new Handler();

    private void setupLoadMore(){

        // One footer view is inflated and reused, so calling this again does not inflate a second
        // one.
        if (footerView == null){
            // Inflated against the RecyclerView's parent without attaching, so its layout params
            // fit that parent.
            footerView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        }
        adapter.setLoadingView(footerView);
        adapter.openLoadMore(18);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request is posted rather than run inside the adapter callback, so it runs on
                // a later main-loop pass and can still be cancelled.
                loadMoreHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        // Once the last page is reached, only the footer is stopped; otherwise the
                        // page numbered by pageList.getPageCount() is requested, after the first
                        // request from initViews fetched page 0.
                        if (pageList.isLastPageReached() == true){
                            adapter.loadComplete();
                            return;
                        }
                        loadPage(pageList.getPageCount());

                    }
                });

            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcoin_follow_more);

       followType =  getIntent().getStringExtra("followType");
       // Unchecked cast of the "userlist" extra; updateCount calls size() on it, so the caller
       // must pass a list.
       userList = (List<People>) getIntent().getSerializableExtra("userlist");
       // Because userId is the session's current uid, the checks in initViews choose the "me"
       // empty-text strings while the session stays the same.
       userId = UserSession.getInstance().getCurrentUid();

        initViews();
        // Must follow initViews, which creates the adapter and recyclerView that this method uses.
        setupLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued load-more runnables so none runs after destruction; network callbacks
        // guard themselves with isFinishing instead.
        loadMoreHandler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        View back = findViewById(R.id.btn_back);
        View done = findViewById(R.id.btn_done);
        back.setOnClickListener(this);
        done.setOnClickListener(this);

        selectionCallback = new ObjectListener() {
            @Override
            public void onResult(Object result) {
                // Shadows the field: the count follows whatever list the adapter reports, not
                // necessarily the field.
                ArrayList<People> userList = (ArrayList<People>) result;
                updateCount(userList);

            }
        };

        emptyView = (TextView) findViewById(R.id.no_content);

        userCountView = (TextView) findViewById(R.id.tv_user_count);

        recyclerView = findViewById(R.id.recycler_layout);

        // A span count of 1 makes this a single-column vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this,1,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on pageList's item list, and every later refresh passes that same
        // list back through setNewData.
        adapter = new SelectablePeopleAdapter(this, pageList.getItems(), selectionCallback, userList);
        recyclerView.setAdapter(adapter);


        titleView =  (TextView) findViewById(R.id.tv_title);
        if (followType.equals("following")) {
            titleView.setText(R.string.profile_following);
            if (userId.equals(UserSession.getInstance().getCurrentUid())) {
                emptyView.setText(R.string.no_following_me);
            } else {
                emptyView.setText(R.string.no_following_other);
            }
        } else {
            titleView.setText(R.string.followers);
            if (userId.equals(UserSession.getInstance().getCurrentUid())) {
                emptyView.setText(R.string.no_followers_me);
            } else {
                emptyView.setText(R.string.no_followers_other);
            }

        }

        loadingStub = (ViewStub) findViewById(R.id.loadding_progressbar_stub);
        errorStub = (ViewStub) findViewById(R.id.network_error_layout_stub);

        // The spinner shows and the list stays hidden until the first page answers.
        showLoading(true);
        recyclerView.setVisibility(View.INVISIBLE);
        loadPage(0);

        // Shows the preselected count at once, before any page arrives.
        updateCount(userList);
    }

    private void loadPage(int pageNo) {
        // Any value other than "followers" loads the followed-users list.
        if (followType.equals("followers")) {
            loadFollowers(pageNo);
        } else {
            loadFollowing(pageNo);
        }
    }

    @Override
    public void onBackPressed() {
        // the result has to be set before the activity finishes
        returnResult();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Back and done both go through returnResult, which sets the result and finishes.
            case R.id.btn_back:
            case R.id.btn_done:
                returnResult();
                break;
            case R.id.error_layout:
                showLoading(true);
                showError(false);
                loadPage(0);
                break;
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userlist", (Serializable) userList);
        intent.putExtras(bundle);
        // The result code is 50, not RESULT_OK, so the caller must check for 50.
        setResult(50, intent);
        finish();
    }

    private void loadFollowing(int pageNo) {
        ApiClient
                .getApiService()
                .getFollowing(pageNo, 18, userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<FollowingListBean>() {
                    @Override
                    protected void onFailure(ResultException ex) {
                        // Drops responses that arrive after the activity has begun closing.
                        if (isFinishing()) return;

                        showLoading(false);
                        CommonDialogs.showToast(TranscoinFollowMoreActivity.this, ex.getDesc());
                        // With nothing loaded, the list is replaced by the retry view. Otherwise
                        // the loaded items stay and the footer stops, so scrolling can ask again.
                        if (pageList.getItems().size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            showError(true);
                        } else {
                            adapter.loadComplete();
                            adapter.setNewData(pageList.getItems());
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onSuccess(FollowingListBean userlists) {
                        if (isFinishing()) return;

                        adapter.loadComplete();
                        // The pageNo captured from this call decides where the page goes, not the
                        // order in which responses arrive.
                        pageList.appendPage(pageNo, userlists.getFollowing());

                        adapter.setNewData(pageList.getItems());
                        if ((pageList.isLastPageReached())) {
                            adapter.loadComplete();
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();

                        showLoading(false);
                        showError(false);
                        recyclerView.setVisibility(View.VISIBLE);

                        // The empty text is only ever made visible here, never hidden again.
                        if (pageList.getItems() == null || pageList.getItems().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Same flow as loadFollowing, but it calls the followers endpoint and reads getFollowers from
     * the response.
     */
    private void loadFollowers(int pageNo) {
        ApiClient
                .getApiService()
                .getFollowers(pageNo, 18, userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<FollowListBean>() {
                    @Override
                    protected void onFailure(ResultException ex) {
                        if (isFinishing()) return;

                        showLoading(false);
                        CommonDialogs.showToast(TranscoinFollowMoreActivity.this, ex.getDesc());
                        if (pageList.getItems().size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            showError(true);
                        } else {
                            adapter.loadComplete();
                            adapter.setNewData(pageList.getItems());
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onSuccess(FollowListBean followerLists) {
                        if (isFinishing()) return;

                        adapter.loadComplete();
                        pageList.appendPage(pageNo, followerLists.getFollowers());

                        adapter.setNewData(pageList.getItems());
                        if ((pageList.isLastPageReached())) {
                            adapter.loadComplete();
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();

                        showLoading(false);
                        showError(false);
                        recyclerView.setVisibility(View.VISIBLE);

                        if (pageList.getItems() == null || pageList.getItems().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void showLoading(boolean isLoading) {
        // A ViewStub can inflate only once, so the inflated view is cached and reused.
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
        }
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    private void showError(boolean showError) {
        if (errorView == null) {
            errorView = errorStub.inflate();
        }
        if(showError) {
            errorView.setVisibility(View.VISIBLE);
            // Tapping the error view hides it, shows the spinner and restarts from page 0. The
            // list stays hidden until a success makes it visible again.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.INVISIBLE);
                    showLoading(true);
                    loadPage(0);
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateCount(List<People> userlist) {
        // The list size is turned into text, for example "3" for three users, and passed to
        // MediaUtils.replaceInText with the {$targetNumber} token and the added_music_count
        // string.
        String text = MediaUtils.replaceInText(("{$targetNumber}"),"" + userlist.size(),com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext().getString(R.string.added_music_count));
        userCountView.setText(text);
    }
}
