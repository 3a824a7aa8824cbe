/*
 * Builds and shows a full-screen action sheet for a single blog entry, with rows to open it in a
 * browser, to toggle it in favourites, and to share it. createBlogDialog is the entry point: it
 * creates the dialog and its DialogHolder, wires each row's click handler against that holder and
 * the same Blog, and shows the sheet only after that. Every row handler first checks network
 * availability and shows a toast instead of acting when offline. Favourite state lives in the
 * session's favourite cache, and both the initial icon and the click handler read it.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.LocalMusicBroadcasts;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.DialogHolder;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Blog;

public class BlogDialog {

    /**
     * The row reacts only when the blog has a URL; with a null URL a tap does nothing. The URL
     * goes to the system as a VIEW intent, so whichever app handles its scheme opens it, and the
     * sheet is dismissed only after that activity has been started.
     */
    private static void bindOpenBrowser(Activity activity, DialogHolder dialogHolder, Blog blog) {
        dialogHolder.getDialog().findViewById(R.id.item_open_browser_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blog.getBlogUrl() != null) {
                    if (!DeviceInfo.isNetworkAvailable()) {
                        CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(blog.getBlogUrl());
                    intent.setData(contentUrl);
                    activity.startActivity(intent);
                    dialogHolder.dismiss();
                }
            }
        });
    }

    /**
     * Inflates the share-sheet layout and wraps it in a DialogHolder. The empty listener on the
     * content area consumes taps so they never reach the blurred backdrop, whose listener
     * dismisses the sheet; a tap outside the content therefore closes it.
     */
    private static DialogHolder createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CommonDialogs.setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.dialog_comment_web_share_layout);
        final DialogHolder dialogHolder = new DialogHolder(dialog, null);

        dialog.findViewById(R.id.dialog_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.findViewById(R.id.blur_dialog_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHolder.dismiss();
            }
        });
        return dialogHolder;
    }

    /**
     * Sets the icon from the cache state at the moment the sheet opens, and a null cache shows the
     * plain icon. Favourites are keyed by the blog's ExID turned into a string together with the
     * EXCLUSIVE type, so every lookup of this item must use the same pair.
     */
    private static void bindFavorite(Activity activity, DialogHolder dialogHolder, Blog blog) {
        ImageView favoriteImg = (ImageView) dialogHolder.getDialog().findViewById(R.id.favorite_img);
        FavoriteCache cache = UserSession.getInstance().getFavoriteCache();
        if (cache != null && cache.isFavorite("" + blog.getExID(), "EXCLUSIVE")) {
            Glide.with(activity)
                    .load(Integer.valueOf(R.drawable.btn_details_favorite_h))
                    .into(favoriteImg);
        } else {
            Glide.with(activity)
                    .load(Integer.valueOf(R.drawable.icon_dialog_favorites))
                    .into(favoriteImg);
        }

        dialogHolder.getDialog().findViewById(R.id.item_favorite_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                    return;
                }
                // The cache is fetched again at click time rather than reusing the one read when
                // the sheet opened. With no cache or no login, the user gets the login prompt and
                // nothing is changed.
                FavoriteCache cache = UserSession.getInstance().getFavoriteCache();
                if (cache == null || !UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show(activity, null);
                    return;
                }
                cache.addItem(blog);
                // The toast and icon follow the state the cache reports after addItem rather than
                // an assumed outcome, so both the added and the removed case are shown. The
                // broadcast that follows tells other screens that favourites changed.
                if (cache.isFavorite("" + blog.getExID(), "EXCLUSIVE")) {
                    CommonDialogs.showToastById(activity, R.string.add_to_my_favourites);
                    Glide.with(activity)
                            .load(Integer.valueOf(R.drawable.btn_details_favorite_h))
                            .into(favoriteImg);
                } else {
                    CommonDialogs.showToastById(activity, R.string.remove_from_my_favourites);
                    Glide.with(activity)
                            .load(Integer.valueOf(R.drawable.icon_dialog_favorites))
                            .into(favoriteImg);
                }
                LocalMusicBroadcasts.sendFavoriteChangedBroadcast();
            }
        });
    }

    private static void bindShare(Activity activity, DialogHolder dialogHolder, Blog blog) {
        dialogHolder.getDialog().findViewById(R.id.item_share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(activity, R.string.prompt_no_network_play);
                }
            }
        });
    }

    /**
     * Order matters here: the dialog must exist before the bind methods look up views in it, and
     * showDialog runs last. The returned holder lets the caller dismiss the sheet later.
     */
    public static DialogHolder createBlogDialog(Activity activity, Blog blog) {
        DialogHolder dialogHolder = createDialog(activity);
        bindOpenBrowser(activity, dialogHolder, blog);
        bindFavorite(activity, dialogHolder, blog);
        bindShare(activity, dialogHolder, blog);
        showDialog(activity, dialogHolder);
        return dialogHolder;
    }

    /**
     * When the window is null, the slide-up animation is skipped but the dialog is still shown.
     */
    private static void showDialog(Activity activity, DialogHolder dialogHolder) {
        if (dialogHolder.getDialog().getWindow() != null) {
            dialogHolder.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        dialogHolder.getDialog().show();
    }

}
