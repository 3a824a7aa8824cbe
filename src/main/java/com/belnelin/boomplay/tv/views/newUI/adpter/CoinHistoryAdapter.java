/*
 * Fills each row of a coin transaction list with the record's time, title, optional message and a
 * signed coin amount. The base adapter calls convert once for each row, passing that row's record.
 * The activity stored by the constructor supplies the string resources and the content resolver
 * used for date formatting. If a row layout has no task-name view, the time and task name are not
 * filled, so one adapter can serve layouts with or without those views.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.renetwork.bean.CoinHistory;

import java.util.List;

public class CoinHistoryAdapter extends BaseQuickAdapter<CoinHistory.TransRecordHistory> {

    private Activity activity;
    public CoinHistoryAdapter(Context activity,int resource, List<CoinHistory.TransRecordHistory> datas) {
        super(resource,datas);
        // The cast means the Context passed in must be an Activity; any other Context throws
        // ClassCastException here, at construction.
        this.activity = (Activity) activity;
    }

    @Override
    public void convert(BaseViewHolder helper, CoinHistory.TransRecordHistory item) {
        TextView timeTx = helper.getView(R.id.time_tx);
        TextView transferNameTx = helper.getView(R.id.transfer_name_tx);
        TextView historyTaskNameTx = helper.getView(R.id.history_task_name_tx);
        TextView transferCountTx = helper.getView(R.id.transfer_count_tx);
        TextView tranMessage = helper.getView(R.id.tran_message);
        ImageView user_img = helper.getView(R.id.user_img);

        // The views are looked up before this check, and a null item returns without setting
        // anything, so the recycled row keeps whatever it showed last.
        if(item==null)
            return;

        // Whether history_task_name_tx exists decides if the time and task name are filled, so any
        // layout that has that view must also have time_tx.
        if(historyTaskNameTx != null) {
            timeTx.setText(MediaUtils.formatDateTime(item.getDdate(), activity.getContentResolver()));
            // The extend value is wrapped in brackets with spaces, so "Daily" shows as "[ Daily
            // ]".
            historyTaskNameTx.setText("[ " + item.getExtend() + " ]");
        }

        transferNameTx.setText(item.getTitle());
        String message = item.getMessage();
        // Visibility is set on both branches because rows are recycled; a row that once showed a
        // message would otherwise keep it visible for a record without one.
        if (TextUtils.isEmpty(message)) {
            tranMessage.setVisibility(View.GONE);
        } else {
            tranMessage.setVisibility(View.VISIBLE);
            tranMessage.setText(message);
        }
        // Only the exact string "CONSUME" gets a minus sign; every other type, including "consume"
        // in lower case, gets a plus, and a null type throws NullPointerException.
        if (item.getTransType().equals("CONSUME")){
            // formatTargetText receives the coin count along with the singular and plural labels,
            // and it chooses between them.
            transferCountTx.setText("-"+MediaUtils.formatTargetText(item.getCoin(),activity.getString(R.string.transfer_number_coin),activity.getString(R.string.transfer_number_coins)));
        }else{
            transferCountTx.setText("+"+MediaUtils.formatTargetText(item.getCoin(),activity.getString(R.string.transfer_number_coin),activity.getString(R.string.transfer_number_coins)));
        }
    }
}
