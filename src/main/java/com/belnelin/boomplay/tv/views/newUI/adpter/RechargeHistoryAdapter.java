/*
 * Fills each row of the fixed item_record_history2 layout with a recharge record's time, title,
 * icon and signed coin amount. The icon path is turned into a full URL by CacheManager. Glide
 * loads it center-cropped and passes it through AvatarTransform, showing default_user_head if the
 * load fails. The stored activity supplies string resources, the content resolver for date
 * formatting and the Glide scope.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.newUI.customview.AvatarTransform;
import com.belnelin.boomplay.tv.views.renetwork.bean.RechargeHistoryBean;

import java.util.List;

public class RechargeHistoryAdapter extends BaseQuickAdapter<RechargeHistoryBean.TransRecordHistory> {

    private Activity activity;

    public RechargeHistoryAdapter(Context activity, List<RechargeHistoryBean.TransRecordHistory> datas) {
        super(R.layout.item_record_history2,datas);
        // The cast means the Context passed in must be an Activity, or construction throws
        // ClassCastException.
        this.activity = (Activity) activity;
    }

    @Override
    public void convert(BaseViewHolder helper, RechargeHistoryBean.TransRecordHistory item) {
        TextView timeTx = helper.getView(R.id.time_tx);
        TextView transferNameTx = helper.getView(R.id.transfer_name_tx);
        TextView transferCountTx = helper.getView(R.id.transfer_count_tx);
        ImageView user_img = helper.getView(R.id.user_img);
        // A null item returns before anything is set, so the recycled row keeps its earlier
        // contents.
        if(item==null)
            return;

        timeTx.setText(MediaUtils.formatDateTime(item.getDdate(), activity.getContentResolver()));
        transferNameTx.setText(item.getTitle());
        String imgUrl = CacheManager.getInstance().getFullImageUrl(item.getIcon());

        // Glide.with(activity) ties the request to the activity's lifecycle, and loading into a
        // recycled ImageView replaces any earlier request still pending for that view.
        Glide.with(activity).load(imgUrl)
                .error(R.drawable.default_user_head)
                .centerCrop()
                .transform(new AvatarTransform(activity))
                .into(user_img);

        // Only the exact string "CONSUME" gets a minus sign; every other type gets a plus, and a
        // null type throws NullPointerException.
        if (item.getTransType().equals("CONSUME")){
            transferCountTx.setText("-"+MediaUtils.formatTargetText(item.getCoin(),activity.getString(R.string.transfer_number_coin),activity.getString(R.string.transfer_number_coins)));
        }else{
            transferCountTx.setText("+"+MediaUtils.formatTargetText(item.getCoin(),activity.getString(R.string.transfer_number_coin),activity.getString(R.string.transfer_number_coins)));
        }
    }
}
