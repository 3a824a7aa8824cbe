/*
 * Loads remote images into ImageViews through Glide and caches every variant on disk with
 * DiskCacheStrategy.ALL. Circle loads use a fixed user-icon placeholder. Center-crop loads use a
 * placeholder chosen by a numeric type and kept in a static field, so loadCenterCropImageByType
 * must set that field before loadCenterCropImage reads it.
 */
package com.belnelin.boomplay.tv.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelin.boomplay.tv.R;

import com.belnelin.boomplay.tv.util.AppContextManager;

public class ImageLoader {

    /**
     * Placeholder and error resource for center-crop loads. It is shared by all callers and
     * overwritten on each loadCenterCropImageByType call, so a plain loadCenterCropImage reuses
     * the last type chosen.
     */
    private static int defaultImageRes;


    public static void loadCircleImage(String url, ImageView imageView){
        // An empty or null url returns before any request starts, so the view keeps whatever it
        // showed before.
        if(TextUtils.isEmpty(url)){
            return;
        }
        Glide.with(AppContextManager.getInstance().getContext())
                .load(url).placeholder(R.drawable.tv_default_table_user_icon).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(imageView);
    }

    /**
     * Same request as loadCircleImage but without the empty check, so an empty or null url is
     * still handed to Glide.
     */
    public static void loadCircleImageUnchecked(String url, ImageView imageView){
        Glide.with(AppContextManager.getInstance().getContext())
                .load(url).placeholder(R.drawable.tv_default_table_user_icon).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(imageView);
    }

    /**
     * 根据类型设置默认占位图
     */
    private static void setDefaultImageType(int type) {
        // Example: type 2 selects tv_static_video; any value other than 1, 2 or 3 falls back to
        // video_bg.
        switch (type) {
            case 1:
                defaultImageRes = R.drawable.tv_static_album;
                break;
            case 2:
                defaultImageRes = R.drawable.tv_static_video;
                break;
            case 3:
                defaultImageRes = R.drawable.tv_static_banner;
                break;
            default:
                defaultImageRes = R.drawable.video_bg;
                break;
        }

    }

    public static void loadCenterCropImage(String url, ImageView imageView) {
        Glide.with(AppContextManager.getInstance().getContext())
                .load(url)
                .placeholder(defaultImageRes)
                .error(defaultImageRes)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadCenterCropImageByType(String url, ImageView imageView, int type) {
        setDefaultImageType(type);
        loadCenterCropImage(url, imageView);
    }
}
