/*
 * Lists downloads in progress, showing each file's name with an .mp3 or .mp4 suffix, a size
 * counter, a percent progress bar and a status text chosen from the status DownloadManager2
 * reports for its download ID. convert binds the row through bindItem, then sets a row click that
 * calls DownloadManager according to that same status, read again at tap time. The delete button
 * asks for confirmation in a yes/no dialog whose listener cancels the download, and that dialog
 * needs the adapter's mContext to be an Activity.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.download.DownloadManager;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.List;
import java.util.Locale;

public class DownloadingAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<DownloadFile> {

    /**
     * Replaced on every bind; the listener acts only on the object it receives, not on the row
     * that created it.
     */
    private ObjectListener callback;

    public DownloadingAdapter(Context context, List<DownloadFile> data) {
        super(R.layout.item_downloading_layout, data);
    }

    /**
     * True only when DownloadManager2 reports status 3 for this item's download ID; the status is
     * read fresh on each call, so the answer can change between bind and click.
     */
    private boolean isDownloading(DownloadFile item) {
        int status = DownloadManager2.getInstance().getStatus(item.getDownloadID());
        if (status == 3)
            return true;
        return false;
    }

    /**
     * Same lookup as isDownloading, true only for status 2.
     */
    private boolean isPaused(DownloadFile item) {
        int status = DownloadManager2.getInstance().getStatus(item.getDownloadID());
        if (status == 2)
            return true;
        return false;
    }

    private void bindItem(final com.chad.library.adapter.base.BaseViewHolder holder, final DownloadFile item) {
        // Binding is skipped entirely for a null item or an empty name.
        if (item == null || TextUtils.isEmpty(item.getName())) return;
        // Any type other than exactly MUSIC gets the .mp4 suffix.
        if (item.getItemType().equals("MUSIC"))
            holder.setText(R.id.tv_name, item.getName() + ".mp3");
        else
            holder.setText(R.id.tv_name, item.getName() + ".mp4");
        holder.setText(R.id.tv_progress, MediaUtils.formatFileSize(item.getDownloadedSize()) + "/" + MediaUtils.formatFileSize(item.getSourceSize()));
        holder.getView(R.id.tv_progress).setVisibility(View.VISIBLE);
        // Guards against dividing by zero when the total size is unknown; for example 250 of 1000
        // bytes gives 25, and a total of 0 shows 0.
        if (item.getSourceSize() > 0) {
            holder.setProgress(R.id.pb_progress, (int) (item.getDownloadedSize() * 100 / item.getSourceSize()));
        } else {
            holder.setProgress(R.id.pb_progress, 0);
        }

        // The size text set above stays only while status is 3; otherwise it is replaced by the
        // pause label for status 2 or the wait label for anything else.
        if (isDownloading(item)) {
            holder.setText(R.id.tv_progress, MediaUtils.formatFileSize(item.getDownloadedSize()) + "/" + MediaUtils.formatFileSize(item.getSourceSize()));
        } else if (isPaused(item))
            holder.setText(R.id.tv_progress, mContext.getResources().getString(R.string.pause));
        else
            holder.setText(R.id.tv_progress, mContext.getResources().getString(R.string.wait));

        callback = new ObjectListener() {
            @Override
            public void onResult(Object object) {
                if (object == null)
                    return;
                // Cancels through DownloadManager, while the status shown comes from
                // DownloadManager2.
                DownloadManager.getInstance().cancelDownload(((DownloadFile) object).getDownloadID());
            }
        };

        holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = mContext.getResources().getString(R.string.query_delete_download);
                Locale current = MediaUtils.resolveLocale(mContext);
                // Puts the item name into the confirmation format string, using the locale
                // MediaUtils resolves for this context.
                message = String.format(current, message, item.getName());
                // The cast requires mContext to be an Activity.
                CommonDialogs.showYesNoDialogNotCancelable((Activity) mContext, message, callback, item);
            }
        });
    }

    @Override
    public void convert(final BaseViewHolder holder, final DownloadFile item) {
        bindItem(holder, item);
        initProgressDrawable(holder);
        // The action depends on the status read at tap time: status 3 calls stopDownload, status 2
        // calls pauseDownload and shows the wait label, and any other status calls stopDownload
        // and shows the pause label.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDownloading(item)) {
                    DownloadManager.getInstance().stopDownload(item.getDownloadID());
                } else if (isPaused(item)) {
                    DownloadManager.getInstance().pauseDownload(item.getDownloadID());
                    holder.setText(R.id.tv_progress, mContext.getResources().getString(R.string.wait));
                } else {
                    DownloadManager.getInstance().stopDownload(item.getDownloadID());
                    holder.setText(R.id.tv_progress, mContext.getResources().getString(R.string.pause));
                }
            }
        });
    }

    public void initProgressDrawable(com.chad.library.adapter.base.BaseViewHolder holder) {
        ProgressBar progressBar = holder.getView(R.id.pb_progress);
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
    }
}
