/*
 * Shows another user's profile header: avatar, name, ID, verification badge, follower and
 * following counts, and a follow button. bindUser stores the user and their ID, fills the texts,
 * starts the avatar load and sets the follow button from the session's follow cache. The loaded or
 * fallback bitmap then feeds an asynchronous palette pass that picks title, body and primary
 * colors, reports them to a ColorReadyListener and repaints the texts, count circles and header
 * mask. One onClick handles follow toggling, the count areas, the avatar's full-screen dialog and
 * the verification badge; the color fields and the dialog's progress view are shared between these
 * callbacks.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FollowManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.util.ImageLoadListener;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.home.VerifyInfoActivity;
import com.belnelin.boomplay.tv.views.newUI.FollowMoreActivity;
import com.belnelin.boomplay.tv.views.newmodel.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CustomOtherProfileView extends RelativeLayout implements View.OnClickListener {
    private TextView followersCountText;
    private TextView followingCountText;
    private ImageView followerCircleBg;
    private ImageView followingCircleBg;
    private ImageView headerBackground;
    private TextView followerLabel;
    private TextView followingLabel;
    private ImageView avatarView;
    private ImageView verifyIcon;
    private TextView userNameText;
    private TextView userIdText;
    private ImageView headerMask;
    private TextView verifyText;
    private View messageLayout;
    private RippleView followButton;
    private TextView followButtonText;
    private User user;
    /**
     * Title, body and primary colors hold the last palette result or the defaults; the palette
     * callback writes them and passes them to the listener and the repaint helpers.
     */
    private int titleColor;
    private int bodyColor;
    private int primaryColor;

    private Context context;
    private ColorReadyListener colorReadyListener;

    /**
     * Callbacks through which the {@link CustomOtherProfileView} can signal when the colors
     * picked from the avatar (or the defaults) are ready.
     */
    public interface ColorReadyListener {
        /**
         * Indicates that all the colors are ready for this profile view.
         */
        void onColorReady(int titleColor, int bodyColor, int primaryColor, boolean paletteOk);
    }

    /**
     * The listener is read only when a palette result arrives, so setting it after bindUser still
     * works as long as the asynchronous palette pass has not yet finished.
     */
    public void setOnColorReady(ColorReadyListener listener) {
        colorReadyListener = listener;
    }

    public CustomOtherProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Only this constructor inflates the layout and looks up the child views, which bindUser,
     * onClick and the palette callbacks then use.
     */
    public CustomOtherProfileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initViews(context);
        this.context = context;

    }

    public CustomOtherProfileView(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * On success the bitmap is shown in the header at half opacity, drives the palette pass and is
     * reused as the rounded avatar. On failure a default avatar is picked by sex and a fixed album
     * icon feeds the palette, so the color pass still runs and the listener is still called.
     */
    private void loadAvatar(String url) {
        Glide.with(context).asBitmap().load(url)
                .into(new BitmapImageViewTarget(headerBackground) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        super.onResourceReady(bitmap, transition);
                        headerBackground.setAlpha(0.5F);
                        applyPalette(bitmap);
                        MusicImageLoader.setRoundedBitmap(context, avatarView, bitmap);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Bitmap bitmap;
                        // Any sex value other than "F" takes the male default here, while the
                        // palette bitmap is the same in both branches.
                        if (user.getSex().equals("F")) {
                            MusicImageLoader.loadRoundedImage(context, avatarView, null, R.drawable.img_headshot_default_female);
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_album_icon);
                        } else {
                            MusicImageLoader.loadRoundedImage(context, avatarView, null, R.drawable.img_headshot_default_male);
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_album_icon);
                        }
                        applyPalette(bitmap);
                        headerBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
    }

    /**
     * Inflates the header layout into this view and registers this view as the click listener on
     * the avatar, message area, badge, both count areas and the follow button, so every tap
     * reaches onClick and is told apart by view ID.
     */
    private void initViews(Context context) {
        this.context = context;
        View root = View.inflate(context,
                R.layout.custom_profile_header_view, this);
        headerBackground = root.findViewById(R.id.header_background);
        avatarView = root.findViewById(R.id.user_img);
        headerMask = root.findViewById(R.id.header_mask);
        avatarView.setOnClickListener(this);
        messageLayout = root.findViewById(R.id.message_layout);
        messageLayout.setOnClickListener(this);
        followersCountText = root.findViewById(R.id.followers_count_tx);
        followingCountText = root.findViewById(R.id.following_count_tx);
        followerCircleBg = root.findViewById(R.id.follower_circle_bg);
        followingCircleBg = root.findViewById(R.id.following_circle_bg);
        followerLabel = root.findViewById(R.id.material_drawer_account_header_follower);
        followingLabel = root.findViewById(R.id.material_drawer_account_header_following);
        verifyIcon = root.findViewById(R.id.verify_icon);
        verifyIcon.setOnClickListener(this);
        userNameText = root.findViewById(R.id.user_name);
        userIdText = root.findViewById(R.id.user_id);
        verifyText = root.findViewById(R.id.verify_tx);
        RelativeLayout followersLayout = root.findViewById(R.id.followers_layout);
        followersLayout.setOnClickListener(this);
        RelativeLayout followingLayout = root.findViewById(R.id.following_layout);
        followingLayout.setOnClickListener(this);
        followButtonText = root.findViewById(R.id.follow_bt_tx);
        followButton = root.findViewById(R.id.followers_bt_layout);
        followButton.setOnClickListener(this);
        GradientDrawable followButtonDrawable = (GradientDrawable) followButton.getBackground();
    }

    /**
     * Resets the three color fields to the defaults used when no swatch is found, without
     * repainting any views or notifying the listener.
     */
    public void setUserIcon() {
        titleColor = Color.parseColor("#ffffff");
        bodyColor = Color.parseColor("#c5c5c5");
        primaryColor = Color.parseColor("#101010");
    }

    /**
     * Hides the follow button and message area when the shown user's ID equals the signed-in
     * user's ID, so a user cannot follow or message themselves. It relies on bindUser having set
     * userAfid first.
     */
    private void hideOwnActions() {
        String afid = UserSession.getInstance().getUserCopy().getUid();
        if (userAfid.equals(afid)) {
            followButton.setVisibility(GONE);
            messageLayout.setVisibility(GONE);
        }
    }

    /**
     * Both fields are stored before the null check, so the follow and count clicks still have an
     * ID to use even when no user object is given.
     */
    public void bindUser(User user, String userAfid) {
        this.user = user;
        this.userAfid = userAfid;
        if (user == null)
            return;
        String url = CacheManager.getInstance().getFullImageUrl(user.getAvatar());
        loadAvatar(url);
        Drawable drawable;
        // "F" selects the female icon and every other value the male one; the bounds are set from
        // the drawable's own minimum size because setCompoundDrawables draws nothing without
        // bounds.
        if (user.getSex().equals("F")) {
            drawable = this.context.getResources().getDrawable(R.drawable.girl_icon);
        } else {
            drawable = this.context.getResources().getDrawable(R.drawable.icn_sex);

        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        userNameText.setCompoundDrawables(null, null, drawable, null);
        userNameText.setCompoundDrawablePadding(10);
        // An empty VIP type hides the badge; "P" and "O" pick a personal or organization icon, and
        // any other non-empty value leaves the badge as it was.
        if (TextUtils.isEmpty(user.getVipType())) {
            this.verifyIcon.setVisibility(GONE);
        } else {
            if ("P".equals(user.getVipType())) {
                verifyIcon.setVisibility(VISIBLE);
                verifyIcon.setImageResource(R.drawable.personal_icon);
            } else if ("O".equals(user.getVipType())) {
                verifyIcon.setVisibility(VISIBLE);
                verifyIcon.setImageResource(R.drawable.organization_icon);
            }
        }
        // Only visibility is set here; the text itself is filled in by setVerifiedText once the
        // palette colors are known.
        if (TextUtils.isEmpty(user.getVerifiedInfo())) {
            this.verifyText.setVisibility(GONE);
        } else {
            this.verifyText.setVisibility(VISIBLE);
        }
        userNameText.setText(user.getName());
        followersCountText.setText(MediaUtils.formatCount((int) user.getFollowerCount()));
        followingCountText.setText(MediaUtils.formatCount((int) user.getFollowingCount()));
        userIdText.setText("Boom ID: " + user.getUid());

        // When the session has no follow cache, isFollowing keeps its previous value, which is
        // false on first bind, so the button shows the follow state.
        FollowManager followManager = UserSession.getInstance().getFollowerCache();
        if (followManager != null)
            isFollowing = followManager.isFollowing(this.userAfid);
        updateFollowButton(isFollowing);
        hideOwnActions();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.followers_bt_layout:
                String afid = UserSession.getInstance().getUid();
                // Checks run in order: no network shows a toast, a logged-out user gets the login
                // prompt, and only then is the follow state toggled. After the toggle the state is
                // read back from the cache rather than flipped locally, so the button matches what
                // the cache holds.
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(context, R.string.prompt_no_network_play);
                } else if (!UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show((Activity) context, null);
                } else {
                    FollowManager followManager = UserSession.getInstance().getFollowerCache();
                    if (!TextUtils.isEmpty(afid) && followManager != null) {
                        followManager.toggleFollow(this.userAfid);
                        isFollowing = followManager.isFollowing(this.userAfid);
                        updateFollowButton(isFollowing);
                    }
                }
                break;
            case R.id.followers_layout:
                // Both count areas open the same list screen and differ only in the followType
                // extra; the shown user's ID goes with it as "afid".
                Intent intent = new Intent(context, FollowMoreActivity.class);
                intent.putExtra("followType", "followers");//followers二选一，要么获取followers列表，要么获取following列表
                intent.putExtra("afid", userAfid);
                context.startActivity(intent);
                break;
            case R.id.following_layout:
                Intent followingIntent = new Intent(context, FollowMoreActivity.class);
                followingIntent.putExtra("followType", "following");
                followingIntent.putExtra("afid", userAfid);
                context.startActivity(followingIntent);
                break;
            // Builds a dialog sized to the full display width and height; tapping the image
            // dismisses it, and setCanceledOnTouchOutside also lets a tap outside close it.
            case R.id.user_img:
                if (user == null)
                    break;
                Dialog dialog = new Dialog(context, R.style.dialog_no_float);
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.img_layout, null);
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
                dialog.setCanceledOnTouchOutside(true);
                ImageView imageView = dialog.findViewById(R.id.big_img);
                // The progress view is kept in a field so that loadImageInto's callbacks can hide
                // it; it must be assigned before loadImageInto is called, and each new dialog
                // replaces it.
                loadingProgress = dialog.findViewById(R.id.loadding_progressbar);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                // The large avatar is tried first and the normal avatar is used when its full URL
                // comes back empty.
                String url = CacheManager.getInstance().getFullImageUrl(user.getBigAvatar());
                if (TextUtils.isEmpty(url)) {
                    url = CacheManager.getInstance().getFullImageUrl(user.getAvatar());
                }
                // Only "F" and "M" start a load; for any other value the dialog is still shown,
                // with no image requested.
                if (user.getSex().equals("F")) {
                    loadImageInto(imageView, url, R.drawable.img_headshot_default_female, null);

                } else if (user.getSex().equals("M")) {
                    loadImageInto(imageView, url, R.drawable.img_headshot_default_male, null);

                }
                dialog.show();
                break;
            case R.id.verify_icon:
                Intent verifyIntent = new Intent(context, VerifyInfoActivity.class);
                context.startActivity(verifyIntent);
                break;
        }

    }

    /**
     * Either callback makes the image visible and hides the dialog's progress view. On
     * cancellation a given drawable wins over the resource ID, so passing null, as onClick does,
     * falls back to errorId.
     */
    private void loadImageInto(ImageView imageView, String url, int errorId, Drawable errorDrawable) {
        MusicImageLoader.loadBitmapWithListener(context, imageView, url, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
                imageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                imageView.setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
                if (errorDrawable != null)
                    imageView.setImageDrawable(errorDrawable);
                else
                    imageView.setImageResource(errorId);
            }
        });
    }

    /**
     * Shared state between bindUser, the follow click and updateFollowButton; loadingProgress
     * belongs to the most recently opened avatar dialog.
     */
    private boolean isFollowing;
    private View loadingProgress;
    private String userAfid;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateFollowButton(boolean isFollowing) {
        if (isFollowing) {
            followButton.setBackground(getResources().getDrawable(R.drawable.shape_profile_following_selected));
            followButtonText.setText(R.string.profile_following);
        } else {
            followButton.setBackground(getResources().getDrawable(R.drawable.shape_profile_follow_selected));
            followButtonText.setText(R.string.profile_follow);
        }
    }

    /**
     * maximumColorCount(1) asks the palette for a single color, and the first swatch is used.
     * generate works off the calling thread and delivers onGenerated back on the main thread, so
     * the view updates below run there.
     */
    private void applyPalette(Bitmap image) {
        //处理标题，副标题等的颜色
        Palette.Builder builder = new Palette.Builder(image);
        builder.maximumColorCount(1);
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette p) {
                List<Palette.Swatch> swatches = p.getSwatches();
                if (null != swatches && swatches.size() != 0) {
                    Palette.Swatch swatch = swatches.get(0);
                    applySwatch(swatch);
                } else {
                    // With no swatch the defaults are applied and the listener gets paletteOk as
                    // false.
                    titleColor = Color.parseColor("#ffffff");
                    bodyColor = Color.parseColor("#c5c5c5");
                    primaryColor = Color.parseColor("#101010");
                    if (colorReadyListener != null) {
                        // If the hosting activity is finishing, the return leaves the callback
                        // before the listener, mask tint and text colors are applied.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        colorReadyListener.onColorReady(titleColor, bodyColor, primaryColor, false);
                    }
                    applyMarkTint(primaryColor);
                    applyTextColors(titleColor, bodyColor);
                }
            }

            // Takes the swatch's own color as primary and its contrasting title and body text
            // colors, then runs the same listener and repaint steps as the default branch, with
            // paletteOk as true.
            private void applySwatch(Palette.Swatch swatch) {
                primaryColor = swatch.getRgb();
                titleColor = swatch.getTitleTextColor();
                bodyColor = swatch.getBodyTextColor();
                if (colorReadyListener != null) {
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        return;
                    }
                    colorReadyListener.onColorReady(titleColor, bodyColor, primaryColor, true);
                }
                applyMarkTint(primaryColor);
                applyTextColors(titleColor, bodyColor);
            }

            /**
             * Apply colors to all the necessary text views and layout components.
             */
            private void applyTextColors(int titleColor, int bodyColor) {
                setVerifiedText(bodyColor, titleColor);
                followersCountText.setTextColor(titleColor);
                followingCountText.setTextColor(titleColor);
                followerLabel.setTextColor(titleColor);
                followingLabel.setTextColor(titleColor);
                followerCircleBg.setColorFilter(bodyColor,
                        PorterDuff.Mode.SRC_ATOP);
                followingCircleBg.setColorFilter(bodyColor,
                        PorterDuff.Mode.SRC_ATOP);
                userNameText.setTextColor(titleColor);
                userIdText.setTextColor(titleColor);
            }

            // Tints the header mask: keeps each pixel's alpha and replaces its color.
            public void applyMarkTint(int primaryColor) {
                InputStream is = context.getResources().openRawResource(
                        R.raw.cols_detail_mark);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                // A sample size of 10 shrinks each side of the decoded mark; the decoder may round
                // it down to a power of two, so the result is about one eighth as wide and high,
                // keeping the per-pixel loop small.
                opts.inSampleSize = 10;
                Bitmap myMark = BitmapFactory.decodeStream(is, null, opts);
                try {
                    is.close();
                } catch (IOException ignored) {
                }
                int width = myMark.getWidth();
                int height = myMark.getHeight();
                int rgbs[] = new int[width * height];
                int count = 0;
                // Rows are walked outside and columns inside, so count fills rgbs in row-major
                // order, which is the layout createBitmap expects with a stride equal to width.
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        int color = myMark.getPixel(j, i);
                        int alpha = Color.alpha(color);
                        rgbs[count] = Color.argb(alpha,
                                Color.red(primaryColor),
                                Color.green(primaryColor),
                                Color.blue(primaryColor));
                        count++;
                    }
                }
                // The decoded mark is recycled once its alphas are copied; only the new mask is
                // kept by the image view.
                myMark.recycle();
                Bitmap mask = Bitmap.createBitmap(rgbs, width, height,
                        Bitmap.Config.ARGB_8888);
                headerMask.setImageBitmap(mask);
            }

        });
    }

    /**
     * Called with body color first and title color second. It first sets the plain info text, then
     * prepends the localized "verified" label plus ": " and colors just that prefix with dColor,
     * leaving the info in vColor.
     */
    private void setVerifiedText(int dColor, int vColor) {
        if (TextUtils.isEmpty(user.getVerifiedInfo()))
            return;
        verifyText.setText(user.getVerifiedInfo());
        verifyText.setTextColor(vColor);
        String prefix = this.context.getResources().getString(R.string.verified) + ": ";
        String fullStr = prefix + user.getVerifiedInfo();
        // trim only removes outer whitespace, so the prefix normally stays at index 0; if the
        // label itself starts with whitespace, indexOf is no longer 0 and the plain text set above
        // is kept.
        fullStr = fullStr.trim();
        int start = fullStr.indexOf(prefix);
        if (start == 0) {
            // For example, a 10-character prefix gives a span from 0 to 10, covering the label and
            // ": " but not the first character of the info.
            int end = start + prefix.length();
            SpannableString style = new SpannableString(fullStr);
            style.setSpan(new ForegroundColorSpan(dColor), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            verifyText.setText(style);
        }
    }

}
