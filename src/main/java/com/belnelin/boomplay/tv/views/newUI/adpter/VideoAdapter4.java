/*
 * Binds video rows from two sources. When LocalMediaManager has a local VideoFile for the video
 * id, the cover, duration, artist and icon come from that file; otherwise they come from
 * CacheManager and the Video itself. convert only delegates to bindVideoView, which also installs
 * the row click listener. Outside edit mode a click plays the local file, or opens the streamed
 * video after DRM and transfer checks. In edit mode a click flips the row's ToggleState and
 * reports the new count through selectListener. The selection list is static and is rebuilt by
 * resetSelectionStates, which the constructor calls, so getSelectedCount reads the states of the
 * most recently built or reset adapter.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.holders.ToggleState;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.home.PremiumActivity;
import com.belnelin.boomplay.tv.views.newUI.LibVideoActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.VideoDownloadDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoDetail;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists videos, either streamed or downloaded. In edit mode the user can pick rows, and picks are
 * kept in a list parallel to the data, with one ToggleState per position.
 */
public class VideoAdapter4 extends BaseQuickAdapter<Video> {
    private final Activity activity;
    /**
     * Holds the list passed to the constructor. The size checks in isSelected, toggleSelection,
     * resetSelectionStates and getItemCount all read it.
     */
    private List<Video> videos;
    private ObjectListener selectListener;
    /**
     * Set only by the constructor. It decides both what a row click does and whether the selection
     * image shows.
     */
    private boolean editMode = false;
    /**
     * Static, so every instance shares one list and the static getSelectedCount can read it. Index
     * i holds the state of row i, and each constructor clears and refills the list through
     * resetSelectionStates.
     */
    private static List<ToggleState> selectionStates;

    public VideoAdapter4(Activity activity,
                         List<Video> videos, ObjectListener selectListener, boolean editMode, int layoutResId) {
        super(layoutResId, videos);
        this.activity = activity;
        selectionStates = new ArrayList<>();
        this.selectListener = selectListener;
        this.videos = new ArrayList<>();
        this.videos = videos;
        this.editMode = editMode;
        // Builds one fresh ToggleState per video, so the state list lines up with the data.
        resetSelectionStates();
    }

    /**
     * Counts the states whose enabled flag is set. With states [on, off, on] it returns 2, and it
     * returns 0 for an empty list.
     */
    public static int getSelectedCount() {

        int count = 0;
        for (ToggleState selectionState : selectionStates) {
            if (selectionState.enabled) {
                ++count;
            }
        }
        return count;
    }

    private void bindVideoView(BaseViewHolder helper, Item item) {
        // The position is captured at bind time. The click listener below toggles and checks this
        // index.
        int position = helper.getLayoutPosition();
        ImageView iv_cover = (ImageView) helper.getView(R.id.iv_cover);
        RelativeLayout item_layout = (RelativeLayout) helper.getView(R.id.item_layout);
        ImageView edit_select_img = (ImageView) helper.getView(R.id.edit_select_img);
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);
        TextView tv_owner = (TextView) helper.getView(R.id.tv_owner);
        ImageView list_dl_icon = (ImageView) helper.getView(R.id.list_dl_icon);
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);
        TextView tv_size = (TextView) helper.getView(R.id.tv_size);

        Video video = (Video) item;
        if (video == null) return;
        tv_name.setText(video.getName());
        // The VideoFile lookup by video id picks the branch. No file, or a file that is not local,
        // takes the streamed path; a local file takes the file path.
        VideoFile videoFile = LocalMediaManager.getInstance().getVideoFile(video.getVideoID());
        Drawable defaultDrawable = activity.getResources().getDrawable(R.drawable.video_default);
        if (videoFile == null || !videoFile.isLocal()) {
            Glide.with(activity)
                    .load(CacheManager.getInstance().getFullSourceUrl(video.getIconID()))
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .centerCrop().into(iv_cover);

            // The duration text here is the cached VideoDetail's string as it is stored. With no
            // cached detail, tv_time is not changed.
            VideoDetail videoDetail = CacheManager.getInstance().getVideoDetail(video.getVideoID());
            if (videoDetail != null) {
                tv_time.setText(videoDetail.getDuration());
            }
            if (video.getArtist() != null)
                tv_owner.setText(video.getArtist().getName());
            else tv_owner.setText(activity.getString(com.belnelin.boomplay.tv.R.string.unknown));

            // Download icon rules: a DRM file that is not a transfer file gets
            // btn_list_downloaded_h_valid. A transfer file gets h_valid when the user directory is
            // ready and isPayCoin is false, downloaded_e when isPayCoin is true, and
            // icon_playlist_private otherwise. Any other file gets downloaded_e, and with no file
            // the icon is hidden.
            list_dl_icon.setVisibility(View.VISIBLE);
            if (videoFile != null && videoFile.isDrm() && !videoFile.isTransferFile()) {
                if (UserSession.getInstance().isUserDirectoryReady()) {
                    list_dl_icon.setImageResource(com.belnelin.boomplay.tv.R.drawable.btn_list_downloaded_h_valid);
                } else {
                    list_dl_icon.setImageResource(com.belnelin.boomplay.tv.R.drawable.btn_list_downloaded_h_valid);
                }
            } else if (videoFile != null && videoFile.isTransferFile()) {
                if (UserSession.getInstance().isUserDirectoryReady() && !videoFile.isPayCoin()) {
                    list_dl_icon.setImageResource(com.belnelin.boomplay.tv.R.drawable.btn_list_downloaded_h_valid);
                } else if (videoFile.isPayCoin()) {
                    list_dl_icon.setImageResource(com.belnelin.boomplay.tv.R.drawable.btn_list_downloaded_e);
                } else {
                    list_dl_icon.setImageResource(com.belnelin.boomplay.tv.R.drawable.icon_playlist_private);
                }
            } else if (videoFile != null && !videoFile.isTransferFile()) {
                list_dl_icon.setImageResource(com.belnelin.boomplay.tv.R.drawable.btn_list_downloaded_e);
            } else {
                list_dl_icon.setVisibility(View.GONE);
            }


        } else {
            Glide.with(activity)
                    .load(videoFile.getLocalPath())
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .centerCrop().into(iv_cover);
            // duration is stored in milliseconds
            int m = Integer.valueOf(videoFile.getDuration()).intValue() / 1000 / 60;
            // Minutes are counted in total, hours derive from them, and the minutes are reduced
            // mod 60 when formatted. For example, 3725000 ms gives m = 62, h = 1 and s = 5, which
            // prints as 01:02:05.
            int h = m / 60;
            int s = (Integer.valueOf(videoFile.getDuration()).intValue() / 1000) % 60;
            tv_time.setText(formatTwoDigits(h) + ":" + formatTwoDigits(m % 60) + ":" + formatTwoDigits(s));
            if (TextUtils.isEmpty(videoFile.getArtistName())) {
                tv_owner.setText(activity.getString(R.string.unknown));
            } else {
                tv_owner.setText(videoFile.getArtistName());
            }

            // Local files get btn_list_other_song whatever their DRM or transfer flags are.
            list_dl_icon.setImageResource(R.drawable.btn_list_other_song);
        }
        tv_size.setVisibility(View.VISIBLE);


        // The size is bytes divided by 1024*1024, printed with two decimals in the locale that
        // MediaUtils.resolveLocale returns: 5242880 bytes gives 5.00MB. With no VideoFile the text
        // is not set here.
        if (videoFile != null) {
            videoFile.getFilePath();
            long size = videoFile.getSize();
            float fileSize = size / (1024.0f * 1024.0f);
            String sizeText = String.format(MediaUtils.resolveLocale(activity), "%.2f", (fileSize)) + "MB";
            tv_size.setText(sizeText);
        }


        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    if (videoFile != null && videoFile.isLocal()) {
                        File file = new File(videoFile.getLocalPath());
                        // The local path is checked on disk at click time. A missing file or a
                        // directory gives the no_song toast instead of opening LibVideoActivity.
                        if (file.exists() && file.isFile()) {
                            Intent intent = new Intent();
                            intent.setClass(activity, LibVideoActivity.class);
                            intent.putExtra("videoIsDownload", false);
                            intent.putExtra("path", videoFile.getLocalPath());
                            intent.putExtra("name", videoFile.getName());
                            intent.putExtra("videoID", videoFile.getVideoID());
                            activity.startActivity(intent);
                        } else {
                            CommonDialogs.showToastById(activity, R.string.no_song);
                        }
                    } else {
                        // For a DRM file that is not a transfer file while isUserDirectoryReady is
                        // false, a yes/no dialog with the sub_expired text offers PremiumActivity,
                        // and playback stops here.
                        if (videoFile != null && videoFile.isDrm() && !UserSession.getInstance().isUserDirectoryReady() && !videoFile.isTransferFile()) {
                            CommonDialogs.showYesNoDialog(activity, activity.getString(R.string.sub_expired), new ObjectListener() {
                                        @Override
                                        public void onResult(Object objects) {
                                            Intent intent = new Intent(activity, PremiumActivity.class);
                                            activity.startActivity(intent);
                                        }
                                    },
                                    null);
                            return;
                        }
                        // A transfer file with isPayCoin false while the directory is not ready
                        // opens the item options dialog instead of playing.
                        if (videoFile != null && videoFile.isTransferFile() && !videoFile.isPayCoin() && !UserSession.getInstance().isUserDirectoryReady()) {
                            VideoDownloadDialogs.createItemOptionsDialog(activity, "VIDEO", videoFile, null);
                            return;
                        }

                        Intent intent = new Intent();
                        // Without Wi-Fi, as JCUtils reports it, the video opens in
                        // LibVideoActivity with the videoIsDownload and isNeedClearProgress extras
                        // set to true. On Wi-Fi it goes through VideoMoreLauncher.openVideo with
                        // the video's source.
                        if (!fm.jiecao.jcvideoplayer.JCUtils.isWifiConnected(activity)) {
                            intent.setClass(activity, LibVideoActivity.class);
                            intent.putExtra("videoIsDownload", true);
                            intent.putExtra("videoID", video.getVideoID());
                            intent.putExtra("sourceID", video.getSourceID());
                            intent.putExtra("isNeedClearProgress", true);
                            activity.startActivity(intent);
                        } else {
                            VideoMoreLauncher.openVideo(activity, video.getVideoSource(), video.getVideoID(), true);
                        }
                    }
                } else {
                    // Flips the state, redraws only this row's image, and sends the new total from
                    // getSelectedCount to selectListener. selectListener must therefore be
                    // non-null whenever edit mode is on.
                    toggleSelection(position);
                    if (isSelected(position)) {
                        edit_select_img.setImageResource(R.drawable.icon_edit_selected_n);
                    } else {
                        edit_select_img.setImageResource(R.drawable.icon_edit_selected_p);
                    }
                    selectListener.onResult(getSelectedCount());
                }
            }
        });

        if (editMode) {
            edit_select_img.setVisibility(View.VISIBLE);

            // icon_edit_selected_n marks a selected row and icon_edit_selected_p an unselected
            // one, both here and in the click handler.
            if (isSelected(position)) {
                edit_select_img.setImageResource(R.drawable.icon_edit_selected_n);
            } else {
                edit_select_img.setImageResource(R.drawable.icon_edit_selected_p);
            }
        } else {
            edit_select_img.setVisibility(View.GONE);
        }
    }

    /**
     * Pads 0 to 9 with a leading zero and leaves other values as they are: 7 gives "07", 62 gives
     * "62" and -3 gives "-3".
     */
    public static String formatTwoDigits(int digit) {
        if (digit >= 0 && digit < 10) {
            return "0" + Integer.toString(digit);
        } else {
            return digit + "";
        }
    }

    @Override
    public void convert(BaseViewHolder helper, Video item) {
        bindVideoView(helper, item);
    }

    /**
     * A position past the end of either the data or the state list counts as unselected.
     */
    public boolean isSelected(int position) {
        if (position >= videos.size() || position >= selectionStates.size())
            return false;
        return selectionStates.get(position).enabled;
    }

    /**
     * Clears the static list and adds one new ToggleState per video. Call it after the data list
     * changes size, or to drop all picks. It does nothing when videos is null.
     */
    public void resetSelectionStates() {
        if (videos == null) return;
        int size = videos.size();
        selectionStates.clear();
        for (int i = 0; i < size; i++) {
            selectionStates.add(new ToggleState());
        }
    }

    /**
     * A position past the end of either list is ignored; otherwise the enabled flag flips.
     */
    public void toggleSelection(int position) {
        if (position >= videos.size() || position >= selectionStates.size()) return;
        ToggleState state = selectionStates.get(position);
        state.enabled = !state.enabled;
    }

    /**
     * The row count comes from the videos field.
     */
    @Override
    public int getItemCount() {
        return (videos.size() == 0) ? 0 : videos.size();
    }
}
