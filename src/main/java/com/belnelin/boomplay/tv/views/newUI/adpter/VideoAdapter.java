/*
 * Binds Video rows under CountLimitAdapter's count limit. An item marked as an ad shows the shared
 * native ad view once setAdView has supplied it; any other item shows the video's title and
 * artist. Tapping a video opens it through VideoMoreLauncher and closes the current screen.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.Video;

import java.util.List;

/**
 * 视频列表的适配器
 *
 */
public class VideoAdapter extends CountLimitAdapter<Video> {

    private Context context;

    /**
     * One ad view shared by every ad row; null until setAdView is called.
     */
    private AdView adView;

    public VideoAdapter(Context context, int layoutResId, List<Video> data) {
        super(context,layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Video video) {
        if (video == null) {
            return;
        }
        // Runs on every bind, with adView as it currently stands.
        AdManager.getInstance().bindNativeViews(mContext, adView);
        ImageView videoIcon = (ImageView) holder.getView(R.id.video_icon);
        TextView videoTitle = (TextView) holder.getView(R.id.video_title);
        TextView artistName = (TextView) holder.getView(R.id.artists_name);
        View line = holder.getView(R.id.line);
        RelativeLayout detailLayout = (RelativeLayout) holder.getView(R.id.video_detail_recycler_layout);
        FrameLayout fl_adPlaceholder = (FrameLayout) holder.getView(R.id.fl_adplaceholder);

        // An ad item bound while adView is still null falls through to the normal branch and is
        // shown as a video.
        if (video.isAd() && adView != null) {
            videoIcon.setVisibility(View.GONE);
            videoTitle.setVisibility(View.GONE);
            artistName.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            fl_adPlaceholder.setVisibility(View.VISIBLE);

            // A view can have only one parent, and addView throws if it already has one. So the ad
            // is first detached from the row that showed it before, and removeAllViews clears
            // everything else in that parent as well.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            fl_adPlaceholder.removeAllViews();
            fl_adPlaceholder.addView(adView);
        } else {
            // fl_adplaceholder is null-checked on this path, so a layout without it still binds as
            // a plain video row.
            if (fl_adPlaceholder != null) {
                fl_adPlaceholder.setVisibility(View.GONE);
            }
            videoIcon.setVisibility(View.VISIBLE);
            videoTitle.setVisibility(View.VISIBLE);
            artistName.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            CacheManager.getInstance().getFullSourceUrl(video.getIconID());
            videoTitle.setText(video.getName());

            Artist artist = video.getArtist();
            if (artist != null) {
                artistName.setText(artist.getName());
            } else {
                artistName.setText("unknown");
            }

            // context must be an Activity. After the video is launched, the current screen is
            // finished with a fade in place of the default transition.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoMoreLauncher.openVideo(context, video.getVideoSource(),video.getVideoID(), false);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }
    }

    /**
     * Does not refresh any rows; ad rows pick up the view the next time they are bound.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
    }
}
