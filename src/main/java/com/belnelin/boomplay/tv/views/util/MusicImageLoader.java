/*
 * Loads cover art for Music items into ImageViews or listener callbacks. loadCover is the shared
 * path behind the Music entry points: it resolves a MusicFile, decodes the embedded picture of
 * local files off the main thread with RxJava, and otherwise picks an album or artist image URL,
 * falling back to an android.resource URI of the default icon. The chosen URL goes to one of the
 * Glide helpers, picked by whether an ImageView and a listener were given. The Glide helpers are
 * also public for plain URLs, and each returns without loading when the context is null.
 */
package com.belnelin.boomplay.tv.views.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.belnelin.boomplay.tv.util.AppContextManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MusicImageLoader {
    /**
     * Uses the album cover only, with no listener; the default icon serves as the placeholder and
     * as the fallback when no cover URL exists.
     */
    public static void loadMusicCover(Context mContext, ImageView iv, Music music, int defaultIcon) {
        loadCover(mContext, iv, music, defaultIcon, defaultIcon, true, null);
    }

    //本地文件优先取专辑封面
    private static void loadCover(Context mContext, ImageView iv, Music music, int defaultIconId, int errorIconId, boolean album, ImageLoadListener listener) {
        // Returns without touching the view or the listener when music is null.
        if (music == null) {
            return;
        }
        MusicFile musicFile = null;
        if (music instanceof MusicFile) {
            musicFile = ((MusicFile) music);
        } else {
            // A plain Music is looked up by its ID, so a local MusicFile registered for the same
            // ID is still used.
            musicFile = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
        }

        // Local files never use a URL: the embedded picture is decoded asynchronously and the rest
        // of this method is skipped.
        if (musicFile != null && musicFile.isLocal()) {
            loadEmbeddedCover(mContext, musicFile.getFilePath(), iv, defaultIconId, listener);
            return;
        }

        String url = null;
        // With album=true only the album cover is considered.
        if (album) {//直接优先返回专辑封面
            if (!TextUtils.isEmpty(music.getAlbumCover())) {
                url = CacheManager.getInstance().getFullSourceUrl(music.getAlbumCover());
            }

        } else {
            //默认取专辑句面
            if (!TextUtils.isEmpty(music.getAlbumCover())) {
                url = CacheManager.getInstance().getFullSourceUrl(music.getAlbumCover());
            }
            //歌手写真
            if (music.getBeArtist() != null && !TextUtils.isEmpty(music.getBeArtist().getSmIconID())) {
                url = CacheManager.getInstance().getFullSourceUrl(music.getBeArtist().getSmIconID());
            }
        }
        // Without a remote image, a positive defaultIconId becomes an android.resource URI so
        // Glide loads the icon through the same path; an id of 0 or less stops here and leaves the
        // view as it is.
        if (url == null && defaultIconId > 0) {
            url = getResourceUri(defaultIconId);
        }
        if (url == null) {
            return;
        }

        // Dispatch: no view sends the bitmap to the listener only, a view with a listener sets the
        // bitmap and notifies, and a view without a listener does a plain load with defaultIconId
        // as the placeholder.
        if (iv == null) {
            loadBitmapToCallback(mContext, url, defaultIconId, listener);
        } else {
            if (listener != null) {
                loadBitmapWithCallback(mContext, iv, url, defaultIconId, listener);
            } else {
                loadImageWithPlaceholder(mContext, iv, url, defaultIconId);
            }
        }
    }

    /**
     * Center-crops into the view; DiskCacheStrategy.ALL keeps both the source and the transformed
     * image in Glide's disk cache.
     */
    public static void loadImage(Context context, ImageView iv, String url) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv);
    }

    /**
     * The icon given as errorIconId is used as the loading placeholder.
     */
    public static void loadImageWithPlaceholder(Context context, ImageView iv, String url, int errorIconId) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(errorIconId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv);
    }


    /**
     * Loads a Bitmap into a SimpleTarget that sets the view itself, so the listener receives the
     * same bitmap. Both iv and listener are dereferenced in the callbacks and must be non-null; a
     * failure reports onLoadingCancelled with a null URL.
     */
    public static void loadBitmapWithCallback(Context context, ImageView iv, String url, int errorIconId, ImageLoadListener listener) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(errorIconId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        iv.setImageBitmap(resource);
                        listener.onLoadingComplete(url, iv, resource);
                    }


                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        listener.onLoadingCancelled(null, iv);
                    }
                });
    }


    /**
     * Same as loadImageWithPlaceholder, with a Drawable as the placeholder.
     */
    public static void loadImageWithDrawable(Context context, ImageView iv, String url, Drawable errorDrawable) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(errorDrawable)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv);
    }

    /**
     * Same as loadBitmapWithCallback, without a placeholder.
     */
    public static void loadBitmapWithListener(Context context, ImageView iv, String url, ImageLoadListener listener) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        iv.setImageBitmap(resource);
                        listener.onLoadingComplete(url, iv, resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        listener.onLoadingCancelled(null, iv);
                    }
                });
    }

    public static void loadMusicCoverWithCallback(Context mContext, ImageView iv, Music music, int defaultIcon, ImageLoadListener listener) {
        // errorIconId is defaultIcon when no album cover URL can be built, otherwise -1.
        int errorIconId = music == null || TextUtils.isEmpty(music.getAlbumCover()) ||
                CacheManager.getInstance().getFullSourceUrl(music.getAlbumCover()) == null ? defaultIcon : -1;
        loadCover(mContext, iv, music, defaultIcon, errorIconId, true, listener);
    }

    /**
     * Passes album=false, so loadCover prefers the artist's small icon over the album cover.
     */
    public static void loadAlbumCover(Context mContext, ImageView iv, Music music, int defaultIcon, ImageLoadListener listener) {
        loadCover(mContext, iv, music, defaultIcon, defaultIcon, false, listener);
    }

    public static void setRoundedBitmap(Context context, ImageView imageView, Bitmap bitmap) {
        RoundedBitmapDrawable drawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // setCircular(true) sets the corner radius to half the shorter side, so the bitmap is
        // drawn as a circle.
        drawable.setCircular(true);
        imageView.setImageDrawable(drawable);
    }

    /**
     * setResource is overridden so each loaded bitmap is wrapped in a circular drawable.
     * errorIconId serves as both placeholder and error image; those go through the target's
     * drawable path and are shown unrounded.
     */
    public static void loadRoundedImage(Context context, ImageView imageView, String bitmapUrlString, int errorIconId) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(bitmapUrlString)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(errorIconId)
                .error(errorIconId)
                .into(new BitmapImageViewTarget(imageView) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        drawable.setCircular(true);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * Same as loadRoundedImage, with a Drawable as the placeholder and error image.
     */
    public static void loadRoundedImageWithDrawable(Context context, ImageView imageView, String bitmapUrlString, Drawable errorDrawable) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(bitmapUrlString)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(errorDrawable)
                .error(errorDrawable)
                .into(new BitmapImageViewTarget(imageView) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        drawable.setCircular(true);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    private static void loadEmbeddedCover(Context mContext, final String path, final ImageView iv, final int defaultIcon, final ImageLoadListener listener) {
        // Extraction runs on the RxJava io scheduler and results arrive on the main thread, so
        // view updates and listener calls happen there.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws IOException {
                // A missing picture throws IOException into onError. RxJava 2's emitter also turns
                // a null bitmap from a failed decode into onError.
                emitter.onNext(extractEmbeddedCover(path));
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable mDisposable) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                if (iv != null) {
                    iv.setImageBitmap(bitmap);
                } else if (iv != null && defaultIcon > 0) {
                    iv.setBackgroundResource(defaultIcon);
                }

                if (listener != null) {
                    // The listener receives the file path where the other loaders pass a URL.
                    listener.onLoadingComplete(path, iv, bitmap);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The default icon is set as the background, not the image, so any image drawable
                // already on the view stays drawn over it.
                if (iv != null && defaultIcon > 0) {
                    iv.setBackgroundResource(defaultIcon);
                }

                if (listener != null) {
                    listener.onLoadingCancelled(path, iv);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static String getResourceUri(int resId) {
        return Uri.parse("android.resource://" + AppContextManager.getInstance().getContext().getResources().getResourcePackageName(resId)
                + '/' + AppContextManager.getInstance().getContext().getResources().getResourceTypeName(resId) + '/'
                + AppContextManager.getInstance().getContext().getResources().getResourceEntryName(resId)).toString();
    }

    private static Bitmap extractEmbeddedCover(String path) throws IOException {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        byte[] cover;
        try {
            mmr.setDataSource(path);
            cover = mmr.getEmbeddedPicture();
        } finally {
            // Releasing in finally frees the retriever even when setDataSource throws on a bad
            // path.
            mmr.release();
        }
        // A file without an embedded picture is reported as IOException, so the observer's onError
        // applies the default icon.
        if (cover == null) {
            throw new IOException("mp3 cover is empty.");
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(cover);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        // Each side is divided by 4: a 1200x1200 cover decodes to 300x300, one sixteenth of the
        // pixels.
        options.inSampleSize = 4;//默认是1，表示不缩放，2：宽高减半
        // decodeStream returns null when the bytes are not a decodable image.
        Bitmap coverBitmap = BitmapFactory.decodeStream(bais, null, options);
        bais.close();
        return coverBitmap;
    }

    public static void loadMusicBitmap(final Context mContext, final Music music, final int defaultIcon, final ImageLoadListener listener) {
        // Passing no view sends a remote cover through loadBitmapToCallback, and a local cover
        // reaches the listener with a null view.
        loadCover(mContext, null, music, defaultIcon, defaultIcon, true, listener);
    }


    /**
     * No view is involved: the listener gets the bitmap with a null view, and a failure reports
     * onLoadingCancelled with a null URL and view; listener must be non-null.
     */
    public static void loadBitmapToCallback(Context context, String url, int errorIconId, ImageLoadListener listener) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(errorIconId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onLoadingComplete(url, null, resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        listener.onLoadingCancelled(null, null);
                    }
                });
    }
}
