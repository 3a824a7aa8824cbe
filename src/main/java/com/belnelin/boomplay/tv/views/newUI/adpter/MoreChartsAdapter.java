/*
 * Binds chart cards that show a cover, a play count and the first three songs with their artists,
 * and can turn one row into a host for a shared ad view. convert hides the card and moves the ad
 * into its placeholder when an ad has been supplied and the chart's type is 8; otherwise it fills
 * the card and makes it open DetailColActivity. Covers prefer a cached detailed copy of the chart
 * over the list entry's own icon.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.List;

public class MoreChartsAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Col> {
    private AdView adView;

    public MoreChartsAdapter(Context context, List<Col> data) {
        super(R.layout.item_more_charts_layout, data);
        // Sets the base adapter's mContext directly, since the superclass constructor is given
        // only the layout and data; convert uses it for Glide, string lookups and starting
        // activities.
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder holder, Col col) {
        FrameLayout flAdplaceholder = holder.getView(R.id.fl_adplaceholder);
        if (col.getColType() == 8 && adView != null) {
            flAdplaceholder.setVisibility(View.VISIBLE);
            // The ad can sit in only one parent at a time, so it is taken out of whatever row last
            // held it before being added here.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            holder.getView(R.id.item_more_charts_bg).setVisibility(View.GONE);
            flAdplaceholder.removeAllViews();
            flAdplaceholder.addView(adView);
        } else {
            if (flAdplaceholder != null)
                flAdplaceholder.setVisibility(View.GONE);
            holder.getView(R.id.item_more_charts_bg).setVisibility(View.VISIBLE);
            ImageView playImage = holder.getView(R.id.item_more_charts_image);
            String url = "";
            // Looks up a cached chart by itemID and localColID and uses its icon; without a cached
            // copy the list entry's own icon is used.
            Col chartCol = CacheManager.getInstance().getColDetail(col.getItemID(), col.getLocalColID());
            if (chartCol != null) {
                url = CacheManager.getInstance().getFullSourceUrl(chartCol.getSmIconID());
            } else {
                url = CacheManager.getInstance().getFullSourceUrl(col.getSmIconID());
            }
            // DiskCacheStrategy.ALL keeps both the downloaded image and the centre-cropped result
            // on disk, so rebinding a row does not refetch it.
            Glide.with(mContext).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(playImage);
            holder.setText(R.id.play_counts, MediaUtils.formatCount(col.getStreamCount()));

            // One pair per song row: the first id holds the numbered song title, the second its
            // artist.
            int[][] texViewIdLists = {{R.id.item1_charts_mort_text1, R.id.item1_charts_mort_text3},
                    {R.id.item2_charts_mort_text1, R.id.item2_charts_mort_text3},
                    {R.id.item3_charts_mort_text1, R.id.item3_charts_mort_text3}};

            // Capped at three to match the rows: 5 songs give 3, 2 songs give 2 and leave the
            // third row hidden, and a null song list gives 0.
            int listSize = 0;
            if (col.getMusics() != null) {
                if (col.getMusics().size() < 3)
                    listSize = col.getMusics().size();
                else
                    listSize = 3;
            }

            // Hide every row first so recycled views do not keep stale songs
            for (int i = 0; i < texViewIdLists.length; i++) {
                holder.getView(texViewIdLists[i][0]).setVisibility(View.INVISIBLE);
                holder.getView(texViewIdLists[i][1]).setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < listSize; i++) {
                holder.getView(texViewIdLists[i][0]).setVisibility(View.VISIBLE);
                holder.getView(texViewIdLists[i][1]).setVisibility(View.VISIBLE);

                // Titles are numbered from 1, e.g. index 0 gives "1. " followed by the song name.
                holder.setText(texViewIdLists[i][0], (i + 1) + ". " + col.getMusics().get(i).getName());
                if (col.getMusics().get(i).getBeArtist() != null)
                    holder.setText(texViewIdLists[i][1], col.getMusics().get(i).getBeArtist().getName());
                else
                    holder.setText(texViewIdLists[i][1], mContext.getResources().getString(R.string.unknown));
            }

            // The listener goes on the card background only, which is hidden in ad rows, so the ad
            // slot never opens a chart.
            holder.getView(R.id.item_more_charts_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailColActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("colID", col.getColID());
                    bundle.putInt("colType", col.getColType());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Rows already on screen pick up the ad only when they are rebound, since no notify call is
     * made here.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
    }
}
