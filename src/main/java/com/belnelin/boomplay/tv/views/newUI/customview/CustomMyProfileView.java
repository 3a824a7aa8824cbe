/*
 * Builds the header of the signed-in user's own profile screen and keeps it coloured to match the
 * avatar. Only the two-argument constructor does the setup: it inflates the layout, fills name,
 * ID, verification and badge from UserSession, loads the avatar with Glide and registers for
 * avatar-change events on RxBus. Each loaded bitmap goes through Palette. The resulting colours
 * are stored in shared fields, sent to an optional listener, used to recolour a mask bitmap and
 * applied to the texts and icons. An avatar event uploads the chosen file, stores the returned
 * avatar in the session and reloads the header, which runs the colouring again. Callers must
 * invoke release to dispose the subscriptions.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.home.VerifyInfoActivity;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout.OnlineChangeCoverActivity;
import com.belnelin.boomplay.tv.views.newUI.FollowMoreActivity;
import com.belnelin.boomplay.tv.views.newUI.MyProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.User;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One onClick serves the four views registered in initView, so a new clickable view needs both a
 * listener there and a case in onClick.
 */
public class CustomMyProfileView extends RelativeLayout implements View.OnClickListener {

    /**
     * Glide target for the avatar bitmap; once a load succeeds it is shown at half alpha.
     */
    private ImageView headerBackground;
    private ImageView userImage;
    /**
     * Receives the mask bitmap that tintMask rebuilds in the dominant colour on every palette run.
     */
    private ImageView headerMask;

    private TextView followersCountText;
    private TextView followingCountText;

    private ImageView followerCircleBg;
    private ImageView followingCircleBg;
    private TextView followerLabel;
    private TextView followingLabel;

    private ImageView verifyIcon;
    private TextView verifyText;
    private TextView userNameText;
    private TextView userIdText;
    private ImageView cameraIcon;

    /**
     * Created on the first showWaitingDialog call and reused after that; the upload callbacks and
     * release dismiss it.
     */
    private Dialog waitingDialog;
    /**
     * Set only by release; the upload callbacks check it before touching views or the dialog.
     */
    private boolean destroyed;
    private RxBus rxBus;
    private int titleColor;
    private int bodyColor;
    /**
     * Stays 0 until the first palette run, and setOnColorReady reads 0 as "not yet computed".
     */
    private int dominantColor;
    /**
     * True only when a swatch supplied the colours; the fallback paths leave it false.
     */
    private boolean colorsExtracted;
    /**
     * Every constructor sets it, and so does initView; it is cast to Activity when setting a
     * result and when checking multi-window mode.
     */
    private Context context;

    private OnColorReadyListener colorReadyListener;

    public interface OnColorReadyListener {
        /**
         * extracted is true when the colours came from the image and false when the fixed defaults
         * were used.
         */
        void onColorReady(int titleColor, int bodyColor, int dominantColor, boolean extracted);
    }

    /**
     * Only stores the context: it does no inflation, loading or event registration, so that work
     * happens only through the two-argument constructor.
     */
    public CustomMyProfileView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * initView must run before setUserInfo and loadHeaderImage because both write into the views
     * it finds. registerEvents sets rxBus, which subscribeEvent and release depend on.
     */
    public CustomMyProfileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
        setUserInfo();
        // The session stores the avatar as a path, and CacheManager turns it into the full URL
        // that Glide loads.
        loadHeaderImage(CacheManager.getInstance().getFullImageUrl(UserSession.getInstance().getUserCopy().getAvatar()));
        registerEvents();
        this.context = context;
    }

    public CustomMyProfileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * On success the bitmap fills the background, a rounded copy goes to userImage and Palette
     * runs on it. On failure a default headshot is chosen by sex and Palette runs on a bundled
     * icon, so the mask and texts are coloured in either case.
     */
    private void loadHeaderImage(String imageUrl) {

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(new BitmapImageViewTarget(headerBackground) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The superclass call places the bitmap into headerBackground; the steps
                        // after it only dim it and reuse the bitmap.
                        super.onResourceReady(resource, transition);
                        headerBackground.setAlpha(0.5f);
                        MusicImageLoader.setRoundedBitmap(context, userImage, resource);
                        applyPalette(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        Bitmap bmp;
                        // Any value other than "F" gets the male default headshot.
                        if (UserSession.getInstance().getUserCopy().getSex().equals("F")) {
                            MusicImageLoader.loadRoundedImage(context, userImage, null, R.drawable.img_headshot_default_female);
                            // Both branches decode the same drawable, so the fallback colours do
                            // not depend on sex.
                            bmp = BitmapFactory.decodeResource(CustomMyProfileView.this.getResources(), R.drawable.small_album_icon);
                        } else {
                            MusicImageLoader.loadRoundedImage(context, userImage, null, R.drawable.img_headshot_default_male);
                            bmp = BitmapFactory.decodeResource(CustomMyProfileView.this.getResources(), R.drawable.small_album_icon);
                        }

                        applyPalette(bmp);
                        headerBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
    }

    /**
     * maximumColorCount(1) asks Palette for a single colour, so the first swatch is the one used.
     * generate runs in the background and calls onGenerated on the main thread. That callback
     * writes the shared colour fields, then notifies the listener, then tints the mask and texts.
     */
    private void applyPalette(Bitmap bitmap) {
        Palette.Builder builder = new Palette.Builder(bitmap);
        builder.maximumColorCount(1);
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Reset before choosing, so that every fallback path reports false even after an
                // earlier run succeeded.
                colorsExtracted = false;
                List<Palette.Swatch> swatches = palette.getSwatches();
                // With no swatches, fixed default title, body and dominant colours are used and
                // reported as not extracted.
                if (swatches == null || swatches.size() == 0) {
                    titleColor = Color.parseColor("#ffffff");
                    bodyColor = Color.parseColor("#c5c5c5");
                    dominantColor = Color.parseColor("#101010");
                    if (colorReadyListener != null) {
                        colorReadyListener.onColorReady(titleColor, bodyColor, dominantColor, false);
                    }
                    tintMask(dominantColor);
                    applyTextColors(titleColor, bodyColor);
                    return;
                }
                // A null first swatch takes the same fallback as an empty list.
                if (swatches.get(0) != null) {
                    applySwatch(swatches.get(0));
                } else {
                    titleColor = Color.parseColor("#ffffff");
                    bodyColor = Color.parseColor("#c5c5c5");
                    dominantColor = Color.parseColor("#101010");
                    if (colorReadyListener != null) {
                        colorReadyListener.onColorReady(titleColor, bodyColor, dominantColor, false);
                    }
                    tintMask(dominantColor);
                    applyTextColors(titleColor, bodyColor);
                }
            }

            // Palette picks the swatch's title and body text colours to stay readable over its
            // RGB, which becomes the dominant colour.
            private void applySwatch(Palette.Swatch swatch) {
                dominantColor = swatch.getRgb();
                titleColor = swatch.getTitleTextColor();
                bodyColor = swatch.getBodyTextColor();
                colorsExtracted = true;
                if (colorReadyListener != null) {
                    colorReadyListener.onColorReady(titleColor, bodyColor, dominantColor, true);
                }
                tintMask(dominantColor);
                applyTextColors(titleColor, bodyColor);
            }

            private void applyTextColors(int titleColor, int bodyColor) {
                // The argument order is swapped here because setVerifiedTextColors takes the body
                // colour first and the title colour second.
                setVerifiedTextColors(bodyColor, titleColor);
                userIdText.setTextColor(titleColor);
                userNameText.setTextColor(titleColor);
                followersCountText.setTextColor(titleColor);
                followingCountText.setTextColor(titleColor);
                followerLabel.setTextColor(titleColor);
                followingLabel.setTextColor(titleColor);
                // The camera icon uses the body colour, while the follower and following circles
                // use the title colour.
                cameraIcon.setColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP);
                followerCircleBg.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
                followingCircleBg.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
                followerLabel.setTextColor(titleColor);
                followerLabel.setTextColor(titleColor);
            }

            // Recolors the header mask with the given color, keeping the mask's alpha.
            public void tintMask(int color) {
                // The mask comes from a raw resource and is decoded again on every call, so
                // repeated palette runs each pay for a fresh decode.
                InputStream is = CustomMyProfileView.this.context.getResources().openRawResource(R.raw.cols_detail_mark);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // The decoder rounds a non-power-of-two sample size down to a power of two, so 10
                // acts as 8. For example, an 800 by 400 mask decodes to 100 by 50, which is 5000
                // pixels to walk.
                options.inSampleSize = 10;
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                try { is.close(); } catch (IOException e) { Log.i("CustomMyProfileView", e.toString()); }

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                int[] pixels = new int[width * height];
                int srcPixel, alpha, red, green, blue;

                int index = 0;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Each output pixel keeps only the mask's alpha and takes its RGB from
                        // color. For example, a pixel with alpha 0x80 and color 0xFF336699 gives
                        // 0x80336699.
                        srcPixel = bitmap.getPixel(x, y);

                        alpha = Color.alpha(srcPixel);
                        red = Color.red(color);
                        green = Color.green(color);
                        blue = Color.blue(color);

                        pixels[index++] = Color.argb(alpha, red, green, blue);
                    }
                }

                // Recycling is possible here because every pixel value has already been copied
                // into the array.
                bitmap.recycle();
                // A new ARGB_8888 bitmap replaces the mask image, and the tinted result stays at
                // the reduced decoded size.
                Bitmap mask = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                headerMask.setImageBitmap(mask);
            }
        });
    }

    private void registerEvents() {
        // RxBus is a shared instance, so the subscription stays active after the view is gone
        // until release unregisters it.
        rxBus = RxBus.getInstance();
        subscribeEvent(MyProfileActivity.TitleHolder.class, new Consumer<MyProfileActivity.TitleHolder>() {
            @Override
            public void accept(MyProfileActivity.TitleHolder title) {
                // The event's title field carries the local file path of the new avatar; an empty
                // value is ignored.
                String newAvatar = title.title;
                if (!TextUtils.isEmpty(newAvatar)) {
                    uploadAvatar(newAvatar);
                    ((Activity) context).setResult(4);
                }
            }
        });
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated into this view, so the returned view is the root and findViewById
        // on it finds the header children.
        View view = View.inflate(context, R.layout.custom_my_profile_header_view, this);

        headerBackground = view.findViewById(R.id.header_background);

        userImage = view.findViewById(R.id.user_img);
        headerMask = view.findViewById(R.id.header_mask);

        // userImage, verifyIcon and the two follow layouts are the only listeners set, matching
        // the four ids onClick handles.
        userImage.setOnClickListener(this);

        followersCountText = view.findViewById(R.id.followers_count_tx);
        followingCountText = view.findViewById(R.id.following_count_tx);

        followerCircleBg = view.findViewById(R.id.follower_circle_bg);
        followingCircleBg = view.findViewById(R.id.following_circle_bg);
        followerLabel = view.findViewById(R.id.material_drawer_account_header_follower);
        followingLabel = view.findViewById(R.id.material_drawer_account_header_following);

        verifyIcon = view.findViewById(R.id.verify_icon);
        verifyIcon.setOnClickListener(this);
        cameraIcon = view.findViewById(R.id.img_camera);

        userNameText = view.findViewById(R.id.user_name);
        userIdText = view.findViewById(R.id.user_id);
        verifyText = view.findViewById(R.id.verify_tx);

        RelativeLayout followers = view.findViewById(R.id.followers_layout);
        RelativeLayout followings = view.findViewById(R.id.following_layout);

        followers.setOnClickListener(this);
        followings.setOnClickListener(this);
    }

    /**
     * Does nothing when there is no verified info. Otherwise the plain text is set first and then
     * replaced by a spanned string with a "<verified>: " prefix in the body colour. With a prefix
     * of "Verified: " and info "Artist", characters 0 to 10 get bodyColor and the rest keep
     * titleColor.
     */
    private void setVerifiedTextColors(int bodyColor, int titleColor) {
        if (TextUtils.isEmpty(UserSession.getInstance().getUserCopy().getVerifiedInfo())) {
            return;
        }
        verifyText.setText(UserSession.getInstance().getUserCopy().getVerifiedInfo());
        verifyText.setTextColor(titleColor);
        String prefix = context.getResources().getString(R.string.verified) + ": ";
        String text = (prefix + UserSession.getInstance().getUserCopy().getVerifiedInfo()).trim();
        int indexBegin = text.indexOf(prefix);
        // The span is applied only when the trimmed text still starts with the prefix; otherwise
        // the plain info text set above stays.
        if (indexBegin == 0) {
            int indexEnd = indexBegin + prefix.length();
            SpannableString wordToSpan = new SpannableString(text);
            wordToSpan.setSpan(new ForegroundColorSpan(bodyColor), indexBegin, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            verifyText.setText(wordToSpan);
        }
    }

    /**
     * Setting destroyed stops pending upload callbacks from touching the view. Unregistering
     * disposes every subscription added under this view as key. rxBus is only set by the
     * two-argument constructor.
     */
    public void release() {
        this.destroyed = true;
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        rxBus.unregister(this);
    }

    /**
     * Errors on the stream are only logged. The subscription is stored with this view as the key,
     * which is what release's unregister disposes.
     */
    public <T> void subscribeEvent(Class<T> eventType, Consumer<T> onNext) {
        Disposable subscription = rxBus.subscribe(eventType, onNext, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.i("NewsMainPresenter", throwable.toString());
            }
        });
        rxBus.addSubscription(this, subscription);
    }

    /**
     * The first call creates the dialog and sets its text. Later calls dismiss and show the
     * existing dialog again, so their content argument is not applied and the first text stays.
     */
    public void showWaitingDialog(String content) {
        if (waitingDialog == null) {
            waitingDialog = new Dialog(context, R.style.dialog);
            waitingDialog.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(content)) {
                TextView textView = waitingDialog.findViewById(R.id.popup_content);
                textView.setText(content);
            }
        } else {
            waitingDialog.dismiss();
        }
        waitingDialog.show();
    }

    /**
     * A null path is ignored. Otherwise the file is sent with the session id as a multipart part
     * named "file". The request runs on the io scheduler and the callbacks run on the main thread.
     * On success the session avatar is updated and the header reloaded; on failure a toast is
     * shown. In both cases the local file is deleted.
     */
    public void uploadAvatar(final String filePath) {
        if (filePath == null) {
            return;
        }
        showWaitingDialog(getResources().getString(R.string.please_waiting));
        File file = new File(filePath);
        // The file content goes into the part body; file.getName() becomes the part's filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        ApiClient.getApiService().uploadAvatar(
                UserSession.getInstance().getSessionId(), body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject newAvatar) {
                        // After release the callback returns at once, since release closed the
                        // dialog, and the local file is kept.
                        if (destroyed) return;
                        if (waitingDialog != null && waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }
                        // The response JSON must contain a string "avatar", which becomes the
                        // session's avatar path before the header reload reads it back.
                        UserSession.getInstance().setAvatar(newAvatar.get("avatar").getAsString());

                        final File file = new File(filePath);
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                        // Reloading runs Glide and Palette again, so the mask and text colours
                        // follow the new picture.
                        if (!TextUtils.isEmpty(UserSession.getInstance().getUserCopy().getAvatar())) {
                            loadHeaderImage(CacheManager.getInstance().getFullImageUrl(UserSession.getInstance().getUserCopy().getAvatar()));
                        }
                    }

                    @Override
                    protected void onFailure(ResultException error) {
                        if (destroyed) return;
                        if (waitingDialog != null && waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }
                        final File file = new File(filePath);
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                        // When the error has no description, the generic network-error string is
                        // shown.
                        String desc = error.getDesc() == null ? context.getString(R.string.prompt_network_error) : error.getDesc();
                        CommonDialogs.showToast(context, desc);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Any view id not listed falls to the default case and does nothing.
        int vid = v.getId();
        switch (vid) {
            case R.id.followers_layout:
                // Both follow layouts open the same activity and differ only in the followType
                // extra.
                Intent followersIntent = new Intent(context, FollowMoreActivity.class);
                followersIntent.putExtra("followType", "followers");
                context.startActivity(followersIntent);
                break;
            case R.id.following_layout:
                Intent followingIntent = new Intent(context, FollowMoreActivity.class);
                followingIntent.putExtra("followType", "following");
                context.startActivity(followingIntent);
                break;
            case R.id.user_img:
                // On Android N and later, cover changes are refused with a toast while in
                // multi-window mode. On older versions the version check short-circuits, so
                // isInMultiWindowMode is never called there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((Activity) context).isInMultiWindowMode()) {
                    CommonDialogs.showToastById(context, R.string.not_support_multiscreen);
                    return;
                }
                Intent changeCover = new Intent(context, OnlineChangeCoverActivity.class);
                Bundle bundle = new Bundle();
                // The changeCoverType string is the only extra passed to the cover screen.
                bundle.putString("changeCoverType", "changeCoverPhotoType_myProfileInfo");
                changeCover.putExtras(bundle);
                context.startActivity(changeCover);
                break;
            case R.id.verify_icon:
                Intent intentVerify = new Intent(context, VerifyInfoActivity.class);
                context.startActivity(intentVerify);
                break;
            default:
                break;
        }
    }

    /**
     * Palette runs that finish after this call notify the stored listener directly. A listener
     * therefore gets the colours either from this replay or from applyPalette, and may get both.
     */
    public void setOnColorReady(final OnColorReadyListener colorReadyListener) {
        this.colorReadyListener = colorReadyListener;
        // The header image starts loading when the view is inflated and can be coloured before the
        // screen asks; its colours are then reported once the caller's setup has run.
        if (colorReadyListener != null && dominantColor != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    colorReadyListener.onColorReady(titleColor, bodyColor, dominantColor, colorsExtracted);
                }
            });
        }
    }

    public void setUserInfo() {
        // When no user is logged in, nothing is changed and the layout's defaults remain.
        if (UserSession.getInstance().isLoggedIn()) {
            userNameText.setText(UserSession.getInstance().getUserCopy().getName());
            Drawable drawable;
            if (UserSession.getInstance().getUserCopy().getSex().equals("F")) {
                drawable = context.getResources().getDrawable(R.drawable.girl_icon);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.icn_sex);
            }

            // setCompoundDrawables draws a drawable only if its bounds are set, so they are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userNameText.setCompoundDrawables(null, null, drawable, null);

            // The padding is in pixels, not dp.
            userNameText.setCompoundDrawablePadding(10);

            userIdText.setText("Boom ID: " + UserSession.getInstance().getUserCopy().getUid());
            // The verified line is shown only when there is verified info; its text and colours
            // come later from setVerifiedTextColors.
            if (TextUtils.isEmpty(UserSession.getInstance().getUserCopy().getVerifiedInfo())) {
                verifyText.setVisibility(View.GONE);
            } else {
                verifyText.setVisibility(View.VISIBLE);
            }
            // An empty VIP type hides the badge, "P" shows the personal icon and "O" the
            // organization icon; any other value leaves the badge as it was.
            if (TextUtils.isEmpty(UserSession.getInstance().getUserCopy().getVipType())) {
                verifyIcon.setVisibility(View.GONE);
            } else if ("P".equals(UserSession.getInstance().getUserCopy().getVipType())) {
                verifyIcon.setVisibility(View.VISIBLE);
                verifyIcon.setImageResource(R.drawable.personal_icon);
            } else if ("O".equals(UserSession.getInstance().getUserCopy().getVipType())) {
                verifyIcon.setVisibility(View.VISIBLE);
                verifyIcon.setImageResource(R.drawable.organization_icon);
            }
        }
    }

    /**
     * Not called from this view itself, so the counts stay as the layout set them until a caller
     * invokes this. The counts are narrowed to int before MediaUtils formats them.
     */
    public void refreshFollowCounts() {
        if (UserSession.getInstance().isLoggedIn()) {
            User user = UserSession.getInstance().getUserCopy();
            followingCountText.setText(MediaUtils.formatCount((int) user.getFollowingCount()));
            followersCountText.setText(MediaUtils.formatCount((int) user.getFollowerCount()));
        }
    }

}
