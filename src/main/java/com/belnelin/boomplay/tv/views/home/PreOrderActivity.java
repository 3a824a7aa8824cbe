/*
 * Shows a list of Col items fetched page by page from getPreOrderList for the current user, with a
 * progress bar, an error view that retries when tapped, and an empty-list notice. Loaded pages
 * accumulate in colPager. Each successful load rebuilds colList, the adapter's backing list, as a
 * reversed copy of them. An RxBus subscription keeps order status current: an OrderEvent updates
 * the matching Col in colPager and redraws the list. Subscriptions are registered under this
 * activity and released in onDestroy.
 */
package com.belnelin.boomplay.tv.views.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.adpter.PreOrderColAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CollistBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreOrderActivity extends TransBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private PreOrderColAdapter adapter;
    private ProgressBar progressBar;
    private RelativeLayout errorLayout;

    /**
     * Accumulates every loaded page. It is built with 18, the same page size that loadCols asks
     * the server for.
     */
    private PagedList<Col> colPager = new PagedList<>(18);
    /**
     * The adapter was given this exact list object, so it is cleared and refilled in place rather
     * than replaced; a new list would not reach the adapter.
     */
    private List<Col> colList = new ArrayList<>();
    private String userId;
    private RxBus rxBus;
    private TextView noContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preorder);
        ButterKnife.bind(this);
        // The first page request (initViews) sends the user's id, so it is read before.
        userId = UserSession.getInstance().getCurrentUid();
        // Order matters: initViews creates the adapter and recyclerView and starts loading page 0.
        // subscribeOrderStatus then sets rxBus, which subscribeEvent needs.
        findViews();
        initViews();
        subscribeOrderStatus();

        //添加mini播放条
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Puts the mini play bar into container_play_ctrl_bar. commitAllowingStateLoss lets the
        // commit go through even after state has been saved, but that change is then not kept in
        // the saved state.
        fragmentTransaction.replace(R.id.container_play_ctrl_bar, PlayBarFragment.newInstance(true));
        fragmentTransaction.commitAllowingStateLoss();
    }


    private void subscribeOrderStatus() {
        rxBus = RxBus.getInstance();
        subscribeEvent(OrderEvent.class, new Consumer<OrderEvent>() {

            @Override
            public void accept(OrderEvent event) {
                if (adapter == null || recyclerView == null || event.colDetail == null) {
                    return;
                }
                // Only the first Col with an equal ColID is updated. The whole list is redrawn
                // afterwards even when nothing matched.
                for (Col col : colPager.getItems()) {
                    if (event.colDetail.getColID().equals(col.getColID())) {
                        col.setOrderStatus(event.colDetail.getOrderStatus());
                        break;
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void findViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        noContentView = findViewById(R.id.no_content);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_layout);
        GridLayoutManager manager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new PreOrderColAdapter(this, colList);
        recyclerView.setAdapter(adapter);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.my_pre_order);
        progressBar = findViewById(R.id.loadding_progressbar);
        errorLayout = findViewById(R.id.error_layout);

        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        loadCols(0);

        errorLayout.setOnClickListener(this);
    }

    private void loadCols(int page) {
        ApiClient.getApiService().getPreOrderList(page, 18, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CollistBean>() {

                    @Override
                    protected void onFailure(ResultException e) {
                        // A result can arrive while the activity is closing, so both callbacks
                        // stop early rather than touch its views.
                        if (PreOrderActivity.this.isFinishing()) {
                            return;
                        }

                        progressBar.setVisibility(View.GONE);
                        // With nothing loaded yet, the error view replaces the list and can be
                        // tapped to retry. Otherwise the items already shown stay visible.
                        if (colPager.getItems().size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                    }

                    @Override
                    protected void onSuccess(CollistBean colListBean) {
                        if (PreOrderActivity.this.isFinishing()) {
                            return;
                        }
                        adapter.loadComplete();
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.INVISIBLE);
                        // The page is added to colPager first, then colList is rebuilt from all
                        // accumulated items and reversed. For example, items A, B, C are shown as
                        // C, B, A.
                        colPager.appendPage(page, colListBean.getCols());
                        //信息流反序
                        colList.clear();
                        colList.addAll(colPager.getItems());
                        Collections.reverse(colList);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (colPager.getItems().size() == 0)
                            noContentView.setVisibility(View.VISIBLE);

                    }
                });

    }

    /**
     * Subscribes next to events of type clazz on rxBus and logs any stream error. The disposable
     * is registered under this activity, the same key onDestroy passes to rxBus.unregister. rxBus
     * must already be set, which subscribeOrderStatus does before calling this.
     */
    public <T> void subscribeEvent(Class<T> clazz, Consumer<T> next) {
        Disposable disposable = rxBus.subscribe(clazz, next, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.i("NewsMainPresenter", throwable.toString());
            }
        });
        rxBus.addSubscription(this, disposable);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                PreOrderActivity.this.finish();
                break;
            case R.id.error_layout:
                // Retry shows the progress bar and hides the error view, then asks for page 0
                // again.
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadCols(0);
                break;
        }
    }


    /**
     * Carries a changed ColDetail: its ColID selects the Col to update, and its order status is
     * copied onto that Col. A null colDetail makes the subscriber ignore the event.
     */
    public static class OrderEvent {
        public ColDetail colDetail;

        public OrderEvent(ColDetail colDetail) {
            this.colDetail = colDetail;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rxBus is assigned only in subscribeOrderStatus, so it is still null if onCreate stopped
        // before that call.
        if (rxBus != null) {
            rxBus.unregister(this);
        }

    }
}
