/*
 * Binds collection cards (cover, name, artist or owner, play count and badges) into a
 * count-limited list adapter, and can turn one row into a host for a shared ad view. convert picks
 * one of two paths per row: when an ad view has been supplied and the collection's type is 8, the
 * card's own views are hidden and the ad is moved into the placeholder; otherwise the card is
 * filled and wired to open DetailColActivity. The usePalette flag fixed in the constructor chooses
 * between a plain image load and loadPaletteCover, which also recolours the row from the cover's
 * dominant swatch once it arrives.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Ower;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;

import java.util.List;

public class ColAdapter extends CountLimitAdapter<Col> {
    /**
     * Fixed per instance by the constructor; when true, every normal row goes through
     * loadPaletteCover and so gets its background and text colours from its cover.
     */
    private boolean usePalette = false;
    /**
     * Shared by every ad row; stays null until setAdView is called, and while null every row is
     * bound as a normal card.
     */
    private AdView adView;


    public ColAdapter(Context context, int layoutId, List<Col> dataList, boolean usePalette) {
        super(context, layoutId, dataList);
        this.usePalette = usePalette;
    }

    @Override
    public void convert(BaseViewHolder holder, Col col) {
        // Runs on every bind, before the ad check, and passes the current adView even when
        // setAdView has not been called yet.
        AdManager.getInstance().bindTitleView(mContext, adView);
        FrameLayout flAdplaceholder = holder.getView(R.id.fl_adplaceholder);
        ImageView imageView = holder.getView(R.id.id_index_gallery_item_image);
        TextView playNum = holder.getView(R.id.play_counts);
        TextView name = holder.getView(R.id.col_name);
        TextView singer = holder.getView(R.id.col_singer_name);
        ImageView preOrderImage = holder.getView(R.id.pre_order_icon);
        TextView txtExclusive = holder.getView(R.id.txt_exclusive);
        if ("T".equals(col.getExclusion())) {
            txtExclusive.setVisibility(View.VISIBLE);
        } else {
            txtExclusive.setVisibility(View.GONE);
        }
        // Both conditions are needed: with no ad view, a type-8 collection is shown as an ordinary
        // card.
        if (adView != null && col.getColType() == 8) {
            flAdplaceholder.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            singer.setVisibility(View.GONE);
            playNum.setVisibility(View.GONE);
            // Removes any click listener left by an earlier normal bind of this recycled view, so
            // tapping the ad slot does not open a collection.
            holder.convertView.setOnClickListener(null);
            // A view can have only one parent, and addView fails if the ad is still attached to
            // the placeholder of another row, so it is detached from there first.
            ViewGroup parent = (ViewGroup)adView.getParent();
            if (parent != null){
                parent.removeAllViews();
            }
            flAdplaceholder.removeAllViews();
            flAdplaceholder.addView(adView);
        } else {
            // The null check lets item layouts without the placeholder still bind normal cards.
            if (flAdplaceholder != null)
                flAdplaceholder.setVisibility(View.GONE);
            // Every view hidden by the ad path is made visible again here, because the holder may
            // have last shown an ad.
            name.setVisibility(View.VISIBLE);
            singer.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            playNum.setVisibility(View.VISIBLE);
            playNum.setText(String.valueOf(MediaUtils.formatCount(col.getStreamCount())));
            name.setText(col.getName());
            String url = CacheManager.getInstance().getFullSourceUrl(col.getSmIconID());

            // The pre-order icon shows only when the collection is flagged "T" for pre-order and
            // "F" for available; INVISIBLE rather than GONE keeps its space in the layout.
            if ("T".equals(col.getIsPreOrder()) && "F".equals(col.getIsAvailable())) {
                preOrderImage.setVisibility(View.VISIBLE);
            } else {
                preOrderImage.setVisibility(View.INVISIBLE);
            }


            if (!usePalette) {
                MusicImageLoader.loadImageWithPlaceholder(mContext, imageView, url, R.drawable.notification_icon_default);
            } else {
                loadPaletteCover(url, holder.convertView, imageView, name, singer);
            }

            Ower owner = col.getOwner();
            if (owner != null) {
                singer.setText(owner.getName());
            } else if (col.getArtist() != null) {
                singer.setText(col.getArtist().getName());
            } else {
                // Hides the artist line only when there is neither an owner nor an artist; the
                // VISIBLE call above restores it on the next bind of a recycled view.
                holder.getView(R.id.col_singer_name).setVisibility(View.GONE);

            }
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on collections of type Col.COL_TYPE_SINGER are ignored; every other
                    // type opens the detail screen with the collection's id and type.
                    if (col.getColType() != Col.COL_TYPE_SINGER) {
                        Intent intent = new Intent(mContext, DetailColActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("colID", col.getColID());
                        bundle.putInt("colType", col.getColType());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Loads the cover as a bitmap and then builds a one-colour Palette asynchronously, so the row
     * colours change only after both the image load and palette generation finish. The background
     * takes the swatch's RGB, the collection name takes the swatch's body-text colour and the
     * artist line takes its title-text colour.
     */
    private void loadPaletteCover(String url, View v, ImageView view, TextView name, TextView singer) {

        Glide.with(mContext).asBitmap().load(url).placeholder(R.drawable.notification_icon_default).into(new BitmapImageViewTarget(view) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
                view.setImageBitmap(resource);
                // Tint the item background and texts from the cover's first swatch
                Palette.Builder builder = new Palette.Builder(resource);
                builder.maximumColorCount(1);
                builder.generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        List<Palette.Swatch> swatches = palette.getSwatches();
                        // With no swatch the row falls back to a near-black background, light grey
                        // name text and white artist text.
                        if (swatches == null || swatches.size() == 0) {
                            int domainColor = Color.parseColor("#ffffff");
                            int titleTextColor = Color.parseColor("#c5c5c5");
                            int bodyTextColor = Color.parseColor("#101010");
                            v.setBackgroundColor(bodyTextColor);
                            name.setTextColor(titleTextColor);
                            singer.setTextColor(domainColor);
                            return;
                        }

                        Palette.Swatch swatch = swatches.get(0);

                        int bodyTextColor = swatch.getRgb();
                        int domainColor = swatch.getTitleTextColor();
                        int titleTextColor = swatch.getBodyTextColor();
                        v.setBackgroundColor(bodyTextColor);
                        name.setTextColor(titleTextColor);
                        singer.setTextColor(domainColor);


                    }
                });
            }
        });
    }

    /**
     * Only rows bound after this call see the ad, because it does not notify the adapter.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
    }


}
