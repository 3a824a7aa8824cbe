/*
 * Shows a birthday gift message fetched from the server and lets the user claim it. onCreate binds
 * the views and starts loadBirthdayGift. That method shows the progress bar, runs the request on
 * an IO thread and handles the result on the main thread. A success fills the name and content
 * texts; a failure shows a lazily inflated error view whose click retries the load. The OK button
 * calls claimGift, which sends a second request and reports the server's description in a toast,
 * and the back button finishes the activity.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommonCode;
import com.belnelin.boomplay.tv.views.renetwork.bean.GetBirthdayBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetBirthDayGiftActivity extends TransBaseActivity implements View.OnClickListener {

    @BindView(R.id.ok_layout)
    Button okLayout;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_content_show)
    TextView tvContentShow;

    @BindView(R.id.loadding_layout)
    ProgressBar loaddingLayout;

    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;

    @BindView(R.id.error_layout_stub)
    ViewStub errorLayout;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.btn_back)
    ImageButton btnBack;

    @BindView(R.id.share_layout)
    ImageView shareLayout;

    /**
     * Inflated view of the errorLayout stub; stays null until showErrorView first runs and is
     * reused on every later call.
     */
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_birthday_gift_layout);
        ButterKnife.bind(this);
        super.measureShareManagerInit();
        shareLayout.setOnClickListener(this);
        okLayout.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvTitle.setText(R.string.birthday_gift);
        // Loading starts only after ButterKnife.bind, because both result callbacks write to the
        // bound view fields.
        loadBirthdayGift();
    }

    private void loadBirthdayGift() {
        loaddingLayout.setVisibility(View.VISIBLE);
        // Network work runs on the IO scheduler and the callbacks run on the main thread, so the
        // callbacks can touch views directly.
        ApiClient.getApiService().showBirthdayGift().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<GetBirthdayBean>() {
            @Override
            protected void onFailure(ResultException e) {
                // A response that arrives after the activity has started finishing is dropped, so
                // no views or toasts are touched on a closing screen.
                if (GetBirthDayGiftActivity.this.isFinishing()) {
                    return;
                }
                showErrorView(true);
                loaddingLayout.setVisibility(View.GONE);
                CommonDialogs.showToast(GetBirthDayGiftActivity.this, e.getDesc());
                // 0x80000000 is half-transparent black in ARGB; resetting it here undoes the
                // opaque black that the error_layout click path sets before reloading.
                loaddingLayout.setBackgroundColor(0x80000000);
            }

            @Override
            protected void onSuccess(GetBirthdayBean birthdayBean) {
                if (GetBirthDayGiftActivity.this.isFinishing()) {
                    return;
                }
                String title = birthdayBean.getTitle();
                // Title and content are each optional: a null field leaves whatever text the
                // layout already shows.
                if (title != null) {
                    tvName.setText(title);
                }
                String content = birthdayBean.getContent();
                if (content != null) {
                    tvContentShow.setText(content);
                }
                showErrorView(false);
                contentLayout.setVisibility(View.VISIBLE);
                loaddingLayout.setVisibility(View.GONE);
                loaddingLayout.setBackgroundColor(0x80000000);
            }
        });
    }

    /**
     * Shows the progress bar while the claim request runs; both outcomes hide it again and toast
     * the server's description, on success only when it is non-null.
     */
    private void claimGift() {
        loaddingLayout.setVisibility(View.VISIBLE);
        ApiClient.getApiService().getBirthdayGift().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<CommonCode>() {
            @Override
            protected void onSuccess(CommonCode entry) {
                if (entry.getDesc() != null) {
                    CommonDialogs.showToast(GetBirthDayGiftActivity.this, entry.getDesc());
                }
                loaddingLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onFailure(ResultException e) {
                if (GetBirthDayGiftActivity.this.isFinishing()) {
                    return;
                }
                loaddingLayout.setVisibility(View.GONE);
                loaddingLayout.setBackgroundColor(0x80000000);
                CommonDialogs.showToast(GetBirthDayGiftActivity.this, e.getDesc());
            }
        });
    }

    /**
     * The stub is inflated only on the first call, because a ViewStub can be inflated once; later
     * calls just toggle the stored view's visibility.
     */
    private void showErrorView(boolean isShow) {
        if (errorView == null) {
            errorView = errorLayout.inflate();
        }
        if(isShow) {
            errorView.setVisibility(View.VISIBLE);
            // Each error display sets a fresh click listener that hides the error view and starts
            // loadBirthdayGift again.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.INVISIBLE);
                    loadBirthdayGift();
                }
            });
        } else{
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.error_layout:
                // This retry path first makes the progress bar's background opaque black; the load
                // callbacks later set it back to half-transparent.
                loaddingLayout.setVisibility(View.VISIBLE);
                loaddingLayout.setBackgroundColor(0xFF000000);
                loadBirthdayGift();
                break;
            case R.id.ok_layout:
                claimGift();
                break;
            case R.id.share_layout:
                // Without a network, the share button only shows a no-network toast.
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(this, R.string.prompt_no_network_play);
                }
                break;
        }
    }


}
