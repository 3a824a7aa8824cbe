/*
 * Static helpers that fill one row of a download list. bindDownloadItem sets the file name with an
 * .mp3 or .mp4 suffix, and sets a cover image for group 2 rows. showDownloadProgress fills a size
 * label from the status that DownloadManager2 reports for the file's download ID. The two nested
 * holders each pair a label with either a progress bar or a DownloadFile.
 */
package com.belnelin.boomplay.tv.library.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

/**
 * 下载视图绑定辅助类
 */
public class DownloadViewHelper {
    
    /**
     * convertView must contain R.id.tv_name, and for group 2 also R.id.btn_image; when the file
     * has no video file the image view is left as it is.
     */
    public static void bindDownloadItem(DownloadFile downloadFile, View convertView, int group) {
        TextView tvDownloadFileName = convertView.findViewById(R.id.tv_name);

        // Only group 2 shows a cover image
        if (group == 2) {
            ImageView imageDownloadFile = convertView.findViewById(R.id.btn_image);
            if (downloadFile.getVideoFile() != null) {
                ImageLoader.loadCenterCropImageByType(CacheManager.getInstance().getFullSourceUrl(downloadFile.getVideoFile().getIconID()), imageDownloadFile, 1);
            }
        }
        // getItemType must be non-null because equals is called on it; every type other than
        // exactly "MUSIC" gets .mp4, so a file named "Song" shows as "Song.mp3" for MUSIC and
        // "Song.mp4" otherwise.
        if (downloadFile.getItemType().equals("MUSIC")) {
            tvDownloadFileName.setText(downloadFile.getName() + ".mp3");
        } else {
            tvDownloadFileName.setText(downloadFile.getName() + ".mp4");
        }
    }

    /**
     * The label is first made visible with downloaded/total sizes, both through
     * MediaUtils.formatFileSize. The status then picks the final text: status 3 keeps the sizes,
     * status 2 shows the pause string, and any other status shows the wait string.
     */
    public static void showDownloadProgress(TextView tvDownloadSize, DownloadFile downloadFile) {
        tvDownloadSize.setText(MediaUtils.formatFileSize(downloadFile.getDownloadedSize()) + "/" + MediaUtils.formatFileSize(downloadFile.getSourceSize()));
        tvDownloadSize.setVisibility(View.VISIBLE);
        if (isDownloading(downloadFile)) {
            tvDownloadSize.setText(MediaUtils.formatFileSize(downloadFile.getDownloadedSize()) + "/" + MediaUtils.formatFileSize(downloadFile.getSourceSize()));
        } else {
            if (isPaused(downloadFile)) {
                tvDownloadSize.setText(com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext().getResources().getString(R.string.pause));

            } else {
                tvDownloadSize.setText(com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext().getResources().getString(R.string.wait));


            }
        }
    }

    /**
     * Each check asks DownloadManager2 afresh by download ID, so one showDownloadProgress call can
     * query the status twice.
     */
    private static boolean isPaused(DownloadFile downloadFile) {
        return DownloadManager2.getInstance().getStatus(downloadFile.getDownloadID()) == 2;
    }

    private static boolean isDownloading(DownloadFile downloadFile) {

        return DownloadManager2.getInstance().getStatus(downloadFile.getDownloadID()) == 3;
    }

    /**
     * Pairs a text label with a progress bar; both fields are set once in the constructor and read
     * only through the getters.
     */
    public static class DownloadProgressHolder {
        TextView textView;
        ProgressBar progressBar;

        public DownloadProgressHolder(TextView textView, ProgressBar progressBar) {
            this.textView = textView;
            this.progressBar = progressBar;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getTextView() {
            return textView;

        }
    }

    /**
     * Pairs a label with the DownloadFile it shows, keeping the same reference it was given.
     */
    public static class DownloadItemHolder {
        TextView textView;
        DownloadFile downloadFile;

        public DownloadItemHolder(TextView textView, DownloadFile downloadFile) {
            this.textView = textView;
            this.downloadFile = downloadFile;
        }

        public DownloadFile getDownloadFile() {
            return downloadFile;
        }

        public TextView getTextView() {
            return textView;

        }
    }
}
