/*
 * Lists pre-ordered collections with title, artist, expected or release date, cover and a cancel
 * control, and tapping a row opens DetailColActivity with colID and colType. Tapping cancel goes
 * through confirmCancel, which checks login, network and availability and asks for confirmation
 * before cancelPreOrder calls the API. On success the order status becomes 0 on the Col and on any
 * cached ColDetail, and the whole list is redrawn. The downloadStatusView and cancelButton fields
 * are overwritten on every bind, so they point at the views of the row bound most recently.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.PreOrderBean;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PreOrderColAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Col> {
    private Activity activity;
    private View downloadStatusView;
    private TextView cancelButton;

    /**
     * The layout is always item_pre_order, and the context is cast to Activity, so an Activity
     * must be passed.
     */
    public PreOrderColAdapter(Context context, List<Col> datas) {
        super(R.layout.item_pre_order, datas);
        this.activity = (Activity) context;
    }

    /**
     * A null col is ignored, as is a col marked available "T"; the confirmation dialog appears
     * only for order status 1, and any other status does nothing.
     */
    private void confirmCancel(Col col) {
        if (col == null) {
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
            return;
        }

        if (!DeviceInfo.isNetworkAvailable()) {
            CommonDialogs.showToast(activity, activity.getString(R.string.prompt_no_network_play));
            return;
        }

        if (col.getIsAvailable() != null && col.getIsAvailable().equals("T")) {
            return;
        }

        if (col.getOrderStatus() == 1) {
            // The listener runs cancelPreOrder only when the user confirms.
            CommonDialogs.showConfirmDialogWithOptions(activity, activity.getString(R.string.unPreOrder_col), activity.getString(R.string.yes), activity.getString(R.string.cancel), new ObjectListener() {
                @Override
                public void onResult(Object object) {
                    cancelPreOrder(col);
                }
            }, null, null, false, true, true, false);
        }
    }

    private void cancelPreOrder(Col col) {
        // The request runs on an IO thread and the callback on the main thread, so the callbacks
        // can update views directly.
        ApiClient.getApiService().cancelPreOrder(col.getColID()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<PreOrderBean>() {
                    @Override
                    protected void onSuccess(PreOrderBean bean) {
                        // Results that arrive after the activity has started finishing are
                        // dropped.
                        if (activity.isFinishing()) {
                            return;
                        }

                        // Only a desc of exactly "SUCCESS" counts; any other reply changes nothing
                        // and shows nothing.
                        if ("SUCCESS".equals(bean.getDesc())) {
                            // The cached detail is updated too, so the detail screen reads the
                            // cancelled status from the cache.
                            ColDetail detail = CacheManager.getInstance().getColDetail(col.getColID(), col.getLocalColID());
                            if (detail != null) {
                                detail.setOrderStatus(0);
                                CacheManager.getInstance().saveColDetail(detail);
                            }

                            col.setOrderStatus(0);
                            // The field holds only the last bound row's button, so it is updated
                            // directly only when its tag is this same col; notifyDataSetChanged
                            // then redraws every row from the updated status.
                            if (cancelButton.getTag(R.id.cancel) == col) {
                                GradientDrawable drawable = (GradientDrawable) cancelButton.getBackground();
                                cancelButton.setVisibility(View.VISIBLE);
                                cancelButton.setText(R.string.cancelled);
                                drawable.setColor(activity.getResources().getColor(R.color.transparent));
                                downloadStatusView.setVisibility(View.GONE);
                            }
                            notifyDataSetChanged();
                            CommonDialogs.showToastById(activity, R.string.cancelled);
                        }
                    }

                    @Override
                    protected void onFailure(ResultException error) {
                        if (activity.isFinishing()) {
                            return;
                        }

                        // Only error code 1 shows its description; other failures are silent.
                        if (error.getCode() == 1) {
                            CommonDialogs.showToast(activity, error.getDesc());
                        }
                    }
                });
    }

    @Override
    public void convert(final BaseViewHolder helper, final Col col) {
        final TextView mTitle = helper.getView(R.id.col_name);
        final TextView mArtist = helper.getView(R.id.col_artist);
        downloadStatusView = helper.getView(R.id.download_status);
        final TextView mTime = helper.getView(R.id.col_time_tv);

        cancelButton = (TextView)helper.getView(R.id.cancel);
        // The tag lets cancelPreOrder check whether the shared button field still shows this col.
        cancelButton.setTag(R.id.cancel, col);
        RelativeLayout preOrderItem = helper.getView(R.id.pre_order_item);
        preOrderItem.setOnClickListener(new View.OnClickListener() {//专辑列表item 点击直接进入专辑详情
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DetailColActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("colID", col.getColID());
                bundle.putInt("colType", col.getColType());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (col == null) {
                    return;
                }
                confirmCancel(col);
            }
        });

        mTitle.setText(col.getName());
        if (col.getArtist() != null) {
            mArtist.setText(col.getArtist().getName());
        } else {
            mArtist.setText(R.string.unknown);
        }
        // availableTime is read as milliseconds since the epoch and formatted as year-month-day in
        // the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date availableDate = new Date(col.getAvailableTime());
        String availableTime = format.format(availableDate);
        String time = "";
        // Only the exact value "F" selects the expected-time text; "T", null and any other value
        // select the released-time text.
        if ("F".equals(col.getIsAvailable())) {
            time = activity.getString(R.string.expected_time);
        } else {
            time = activity.getString(R.string.released_time);
        }
        // Passes the placeholder, the formatted date and the chosen template to
        // MediaUtils.replaceInText.
        mTime.setText(MediaUtils.replaceInText("{$targetName}", availableTime, time));

        // The cast requires the button background to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) cancelButton.getBackground();

        // Status 0 shows the transparent cancelled label; status 1 shows cancel when not yet
        // available and hides it when available; status 3 shows the download status; any other
        // status leaves the visibility of the recycled views unchanged.
        if (col.getOrderStatus() == 0) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(R.string.cancelled);
            drawable.setColor(activity.getResources().getColor(R.color.transparent));
            downloadStatusView.setVisibility(View.GONE);
        } else if (col.getOrderStatus() == 1 && col.getIsAvailable() != null && col.getIsAvailable().equals("F")) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(R.string.cancel);
            downloadStatusView.setVisibility(View.GONE);
        } else if (col.getOrderStatus() == 1 && col.getIsAvailable() != null && col.getIsAvailable().equals("T")) {
            cancelButton.setVisibility(View.INVISIBLE);
            downloadStatusView.setVisibility(View.GONE);
        } else if (col.getOrderStatus() == 3) {
            cancelButton.setVisibility(View.INVISIBLE);
            downloadStatusView.setVisibility(View.VISIBLE);
        }

        // The cover URL is built from the small icon id and loaded with Glide, center-cropped and
        // cached on disk, with a default icon shown if loading fails.
        String currentImgUrl = CacheManager.getInstance().getFullSourceUrl(col.getSmIconID());

        ImageView iv_cover = (ImageView)helper.getView(R.id.iv_cover);
        Glide.with(activity)
                .load(currentImgUrl)
                .centerCrop()
                .error(R.drawable.notification_icon_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_cover);
 }
}
