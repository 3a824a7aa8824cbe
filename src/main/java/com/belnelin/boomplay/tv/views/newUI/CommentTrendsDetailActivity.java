/*
 * Shows a paged list of history comments for one target and comment, whose ids come from the
 * launching intent. onCreate binds the views, and setupViews puts a CommentAdapter over
 * commentPages' items and wires load-more. The first loadComments call asks for the page given by
 * commentPages.getPageCount(). Each successful response is appended to commentPages, the adapter
 * gets the new item list, and the title counter grows by the response's comment count. The adapter
 * asks for further pages until commentPages reports its last page, and failures hide the progress
 * bar and show a toast.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.newUI.adpter.CommentAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.Comment;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommentHistory;

public class CommentTrendsDetailActivity extends TransBaseActivity {
    private CommentAdapter adapter;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar_layout)
    ProgressBar progressBarLayout;

    private String commentId, targetId;
    View footerView = null;
    /**
     * Holds the pages of comments. Its item list is what the adapter shows, and its page count
     * picks the next page to request.
     */
    private PagedList<Comment> commentPages = new PagedList<>(18);
    /**
     * Running total shown in the title: each successful page adds its getCommentCount(), so pages
     * reporting 5 and then 3 show 8.
     */
    private int loadedCount = 0;

    private void setupLoadMore() {
        // The footer is inflated once and reused; passing the list's parent with attachToRoot
        // false gives it layout params without adding it to that parent.
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        }
        adapter.setLoadingView(footerView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posted to the list rather than run inside the adapter's callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the last page no request is sent; the adapter is only told its loading is complete.
                        if (commentPages.isLastPageReached()) {
                            adapter.loadComplete();
                        } else {
                            loadComments();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null; a null or non-numeric targetID makes Integer.parseInt throw
        // in loadComments.
        commentId = getIntent().getStringExtra("commentID");
        targetId = getIntent().getStringExtra("targetID");
        setStatusBarColor(CommentTrendsDetailActivity.this, android.R.color.black);
        setContentView(R.layout.activity_comment_trends);
        // Binding must follow setContentView so the ids can be found; the click listener and
        // setupViews below use the bound fields.
        ButterKnife.bind(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupViews();
        loadComments();

    }

    private void setupViews() {
        tvTitle.setText(MediaUtils.replaceInText("{$targetNumber}", "0", getString(R.string.trends_counts)));
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new CommentAdapter(this, commentPages.getItems(), null, null);
        recyclerView.setAdapter(adapter);
        setupLoadMore();
    }

    private void loadComments() {
        // The page number is read now and reused in onSuccess, so the response is filed under the
        // page it was requested as.
        final int page = commentPages.getPageCount();
        // The network call runs on the io scheduler and both callbacks run on the main thread,
        // where the views may be touched.
        ApiClient.getApiService().getHistoryComments(page, 18, Integer.parseInt(targetId), commentId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CommentHistory>() {
                    @Override
                    protected void onFailure(ResultException rex) {
                        progressBarLayout.setVisibility(View.GONE);
                        showError(rex.getDesc());
                    }

                    @Override
                    protected void onSuccess(final CommentHistory data) {
                        if (isFinishing()) {
                            return;
                        }
                        commentPages.appendPage(page, data.getHistoryComments());
                        adapter.setNewData(commentPages.getItems());
                        if (commentPages.isLastPageReached()) {
                            adapter.loadComplete();
                        }
                        // loadedCount is increased inside the expression, so the text shows the
                        // sum over all pages received so far.
                        tvTitle.setText(MediaUtils.replaceInText("{$targetNumber}", (loadedCount += data.getCommentCount()) + "", getString(R.string.trends_counts)));
                        adapter.notifyDataSetChanged();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        progressBarLayout.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Applies colorId, a color resource id, to both the status bar and the navigation bar on API
     * 21 and above; older versions are left unchanged.
     */
    public static void setStatusBarColor(Activity mActivity, int colorId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = mActivity.getWindow();
                // Without this flag the window does not draw the system bar backgrounds, and the
                // colors set next would not show.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(mActivity.getResources().getColor(colorId));
                window.setNavigationBarColor(mActivity.getResources().getColor(colorId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showError(final String message) {
        if (isFinishing()) {
            return;
        }
        CommonDialogs.showToast(this, message);
    }
}
