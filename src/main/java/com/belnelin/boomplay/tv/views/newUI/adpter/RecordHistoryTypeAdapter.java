/*
 * Shows a list of type names, gives the one equal to selectedType the textColor colour, and
 * reports a tapped name to the listener given at construction. setSelectedType only stores the
 * name, so rows show the new mark on their next bind.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;

import java.util.List;

public class RecordHistoryTypeAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<String> {
    /**
     * Must not be null, since convert calls equals on it for every non-empty item.
     */
    String selectedType;
    private ObjectListener selectionCallback;
    private int textColor;

    public RecordHistoryTypeAdapter(Context context, List<String> data, String selectedType, ObjectListener callback) {
        super(R.layout.item_record_history_dialog_type, data);
        Activity activity = (Activity) context;
        this.selectedType = selectedType;
        this.selectionCallback = callback;
    }

    @Override
    public void convert(BaseViewHolder holder, final String item) {
        TextView textView = (TextView) holder.getView(R.id.type_tx);
        if (TextUtils.isEmpty(item)) return;
        textView.setText(item);

        // Saves the view's original colours in its own tag the first time it binds, so a recycled
        // view that was marked selected gets them back when it shows another item.
        if (textView.getTag(R.id.type_tx) == null)
            textView.setTag(R.id.type_tx, textView.getTextColors());
        if (selectedType.equals(item))
            textView.setTextColor(textColor);
        else
            textView.setTextColor((ColorStateList) textView.getTag(R.id.type_tx));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item text itself; the listener decides what to do with it.
                selectionCallback.onResult(item);
            }
        });

    }


    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }
}
