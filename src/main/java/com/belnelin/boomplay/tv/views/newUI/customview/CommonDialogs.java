/*
 * Builds and shows the app's modal dialogs and toasts as static helpers. Most calls load a layout
 * into a full-screen Dialog, fill its texts, wire click and cancel listeners that dismiss it and
 * may call back an ObjectListener with an object from the caller, then set a window animation and
 * show it. Several builders color the navigation bar first. The only state shared between calls is
 * two cached toasts, which displayToast switches between, and the current update dialog, which
 * showUpdateDialog replaces and dismissUpdateDialog closes. Choices made in these dialogs are
 * written to preferences: the chat privacy mode, the rating prompt schedule and the update prompt
 * flag.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.service.update.AppUpdateCallback;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.newUI.CommentActivity;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.MyProfileQrCodeActivity;
import com.belnelin.boomplay.tv.views.newUI.TransferCoinActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.RealtimeBlurView;
import com.belnelin.boomplay.tv.views.newmodel.NewClientVersionInfo;
import com.belnelin.boomplay.tv.views.newmodel.User;
import com.belnelin.boomplay.tv.views.renetwork.download.DownloadManager;
import com.belnelin.boomplay.tv.views.setting.UpdateActivity;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;

import com.belnelin.boomplay.tv.util.AppContextManager;

/**
 * Every member is static and the fields live as long as the process, so all callers share the same
 * cached toasts and update dialog.
 */
public class CommonDialogs {
    /**
     * Holds the most recent dialog built by showUpdateDialog, so a later call can close the
     * previous one and other code can close it through dismissUpdateDialog. The field stays set
     * after the dialog is dismissed, which is why every use also checks isShowing.
     */
    private static Dialog updateDialog;

    /**
     * Does nothing when no update dialog was ever built or when it is already hidden.
     */
    public static void dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    public static void initBlurView(View alertDialogView) {
        RealtimeBlurView bottomView = alertDialogView.findViewById(R.id.blurview);

        if (bottomView == null) {
        }
    }
    
    /**
     * One toast per duration is created on first use and then reused by changing its text, so
     * repeated calls do not build new Toast objects; before either one is shown, the other is
     * cancelled.
     */
    private static Toast shortToast;
    private static Toast longToast;
    
    /**
     * Shows the text in a reused toast, long for texts over 20 characters and short otherwise.
     *
     * @param context
     * @param text
     */
    private static void displayToast(Context context, String text) {
        // Null and empty texts are dropped without any toast, so callers need no check of their
        // own.
        if (text != null && !text.equals("")) {

            CharSequence message = text;
            // force white text on this device model
            if (Build.MODEL.equals("TECNO CA8")) {
                message = Html.fromHtml("<font color='#ffffff'>" + text + "</font>");
            }

            // The length test uses the plain text, not the HTML-wrapped message. For example, a
            // 21-character text goes to the long toast and a 20-character text to the short toast.
            if (text.length() > 20) {
                // Toast.makeText needs a thread with a Looper, so in practice these helpers must
                // be called from the main thread.
                if (longToast == null) {
                    // The toast is built from the context returned by AppContextManager.getInstance().getContext(), not from the
                    // caller's context. Because it is kept in a static field, it is reused across
                    // calls.
                    longToast = Toast.makeText(AppContextManager.getInstance().getContext(), message, Toast.LENGTH_LONG);
                    // Text toasts have no view of their own once the system draws them (API 30+).
                    if (longToast.getView() != null) longToast.getView().setBackgroundResource(R.drawable.toast_background);
                } else {
                    // The background resource is applied only when the toast is first made; later
                    // calls change only the text.
                    longToast.setText(message);
                }
                // Cancelling the short toast first keeps the two toasts from stacking when long
                // and short texts alternate between calls.
                if (shortToast != null) {
                    shortToast.cancel();
                }
                longToast.show();
            } else {
                if (shortToast == null) {
                    shortToast = Toast.makeText(AppContextManager.getInstance().getContext(), message, Toast.LENGTH_SHORT);
                    if (shortToast.getView() != null) shortToast.getView().setBackgroundResource(R.drawable.toast_background);
                } else {
                    shortToast.setText(message);
                }
                if (longToast != null) {
                    longToast.cancel();
                }
                shortToast.show();
            }

        }
    }

    /**
     * Only the string lookup uses the caller's context; displayToast still builds the toast from
     * the app context. An unknown resource id makes getString throw before any toast is made.
     */
    public static void showToastById(Context context, int resId) {
        String message = context.getResources().getString(resId);
        displayToast(context, message);
    }

    public static void showToast(Context context, String content) {
        displayToast(context, content);
    }

    /**
     * Sets the system navigation bar color while the dialog is up, using a color resource read
     * through the activity. The version check keeps the window call off devices older than
     * Lollipop, where setNavigationBarColor does not exist. Any exception, such as a missing color
     * resource, is only printed, so building the dialog goes on.
     */
    public static void setNavigationBarColor(Dialog dlg, Activity activity, int backGroundColorId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dlg.getWindow();
                if (window != null) {
                    // The window must draw the system bar backgrounds for the navigation bar color
                    // set next to show.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(activity.getResources().getColor(backGroundColorId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a caption and, when adView is non-null, places that ad view in the placeholder frame.
     * A tap on cancel_layout reports object to yesObjectListener. When isAdClickable is true, a
     * backdrop tap or a cancel reports object to cancelObjectListener instead. Every close path
     * wired here empties the placeholder.
     */
    public static void showAdDialog(final Activity activity, String adText, String adPlaceHolderUrl, String contentUrl,
                                    final ObjectListener yesObjectListener, final ObjectListener cancelObjectListener, final Object object,
                                    boolean cancelOnOutside, boolean isAdClickable, AdView adView) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.ad_draw_dialog_layout);
        initBlurView(dialog.findViewById(R.id.dialog_layout));

        TextView tv_show = dialog.findViewById(R.id.tv_show);
        tv_show.setText(adText);

        final RelativeLayout dialogLayout = dialog.findViewById(R.id.dialog_layout);

        final FrameLayout fl_adplaceholder = dialog.findViewById(R.id.fl_adplaceholder);

        // The placeholder is emptied after dismiss so adView loses this dialog as its parent. A
        // view that still has a parent cannot be added to another one.
        dialog.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (yesObjectListener != null) {
                    yesObjectListener.onResult(object);
                }
                dialog.dismiss();
                fl_adplaceholder.removeAllViews();
            }
        });

        dialog.findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Only a clickable ad lets the backdrop tap and back-press reach cancelObjectListener.
        // Otherwise a cancel just frees the ad view, no callback fires, and the backdrop has no
        // click listener.
        if (isAdClickable) {
            dialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (cancelObjectListener != null) {
                        cancelObjectListener.onResult(object);
                    }
                    fl_adplaceholder.removeAllViews();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    if (cancelObjectListener != null) {
                        cancelObjectListener.onResult(object);
                    }
                    fl_adplaceholder.removeAllViews();
                }
            });
        } else {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    fl_adplaceholder.removeAllViews();
                }
            });
        }

        // removeAllViews clears anything already in the placeholder. addView still throws if
        // adView has a parent elsewhere, which is why the close paths above detach it.
        if (adView != null) {
            dialog.findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
            fl_adplaceholder.setVisibility(View.VISIBLE);
            fl_adplaceholder.removeAllViews();
            fl_adplaceholder.addView(adView);
        }

        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        dialog.show();
    }

    /**
     * Lets the user choose who may chat with them, stored in chat_setting as 0 for all, 1 for
     * following or 2 for none. The stored value preselects the matching radio button, and any
     * other value leaves none checked. OK saves the choice; cancel and a backdrop tap close
     * without saving.
     */
    public static void showChatSettingDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.dialog_chat_setting_layout);
        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        final int selectedSetting = PreferenceUtils.getInt("chat_setting");
        RadioButton chatWithAllButton = radioGroup.findViewById(R.id.chat_with_all);
        RadioButton chatWithFollowingButton = radioGroup.findViewById(R.id.chat_with_following);
        RadioButton chatWithNoneButton = radioGroup.findViewById(R.id.chat_with_none);
        switch (selectedSetting) {
            case 0:
                chatWithAllButton.setChecked(true);
                break;
            case 1:
                chatWithFollowingButton.setChecked(true);
                break;
            case 2:
                chatWithNoneButton.setChecked(true);
                break;
        }
        dialog.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When no button is checked, no case matches and OK closes without writing
                // anything. Every saved choice also resets chat_setting_private to an empty list,
                // so picking any mode discards the stored list.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.chat_with_all:
                        PreferenceUtils.putInt("chat_setting", 0);
                        PreferenceUtils.putList("chat_setting_private", new ArrayList<>());
                        break;
                    case R.id.chat_with_following:
                        PreferenceUtils.putInt("chat_setting", 1);
                        PreferenceUtils.putList("chat_setting_private", new ArrayList<>());
                        break;
                    case R.id.chat_with_none:
                        PreferenceUtils.putInt("chat_setting", 2);
                        PreferenceUtils.putList("chat_setting_private", new ArrayList<>());
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        dialog.show();
    }

    /**
     * objectListener is called without a null check, so it must not be null. It runs before the
     * dismiss, and only for the yes button. Cancel closes the dialog with no callback, as do a
     * backdrop tap and back-press when cancelable is set. The dialog is returned so the caller
     * can close it.
     */
    public static Dialog showYesCancelDialog(final Activity activity, String message, String yesBtnText, String cancelBtnText, final ObjectListener objectListener, final Object object, boolean cancelable) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.dialog_yes_cancel_layout);

        View dialogLayout = dialog.findViewById(R.id.dialog_layout);
        initBlurView(dialogLayout);

        TextView tv_show = dialog.findViewById(R.id.tv_show);
        tv_show.setText(message);

        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setText(yesBtnText);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objectListener.onResult(object);
                dialog.dismiss();
            }
        });

        // setCancelable covers only back-press. The backdrop tap is a plain click listener, so it
        // checks the same flag itself before dismissing.
        dialog.setCancelable(cancelable);
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText(cancelBtnText);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Works like showYesCancelDialog, but both callbacks are optional and null-checked.
     * isYesBtnRedTxt colors the yes label. isBackAlphaFilter enables closing by backdrop tap and
     * back-press. isCancelDonotNeedCallback silences cancelObjectListener on those two paths only.
     * For example, with both flags true a backdrop tap only dismisses, while the cancel button
     * still dismisses and then reports object.
     */
    public static void showConfirmDialogWithOptions(final Activity activity, String message, String yesBtnText, final String cancelBtnText, final ObjectListener objectListener,
                                                    final ObjectListener cancelObjectListener, final Object object, boolean cancelable, boolean isBackAlphaFilter, boolean isYesBtnRedTxt,
                                                    boolean isCancelDonotNeedCallback) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.dialog_yes_cancel_layout);

        final View dialogLayout = dialog.findViewById(R.id.dialog_layout);
        initBlurView(dialogLayout);

        TextView tv_show = dialog.findViewById(R.id.tv_show);
        tv_show.setText(message);

        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setText(yesBtnText);
        if (isYesBtnRedTxt) {
            btn_ok.setTextColor(activity.getResources().getColor(R.color.dialog_red_yes));
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objectListener != null) {
                    objectListener.onResult(object);
                }
                dialog.dismiss();
            }
        });

        // Without this flag the backdrop has no listener and no cancel listener is set, so
        // back-press closes the dialog and nothing is reported.
        if (isBackAlphaFilter) {
            dialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (cancelObjectListener != null && !isCancelDonotNeedCallback) {
                        cancelObjectListener.onResult(object);
                    }
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    if (cancelObjectListener != null && !isCancelDonotNeedCallback) {
                        cancelObjectListener.onResult(object);
                    }
                }
            });

        }

        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText(cancelBtnText);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here dismiss runs before the callback, the reverse of the yes button, so the
                // listener runs while the dialog is already closing.
                dialog.dismiss();
                if (cancelObjectListener != null) {
                    cancelObjectListener.onResult(object);
                }
            }

        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        // show can throw when the activity's window is no longer valid. The exception is logged
        // and the method returns without showing a dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e("CommonDialog", "showComfirmDialog: ", e);
        }

    }

    /**
     * Asks the user to rate the app and records the answer under preferences_key_google_rate: -1
     * for rate now or do not show, and a future epoch time for remind later. Outside touches are
     * disabled, so the dialog closes only through one of the three buttons or back-press.
     * Back-press writes nothing.
     */
    public static void showGooglePlayRateDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.dialog_google_play);
        dialog.setCanceledOnTouchOutside(false);
        setNavigationBarColor(dialog, activity, R.color.black);

        TextView rateNow = (TextView) dialog.findViewById(R.id.rate_now);
        Button remindLater = (Button) dialog.findViewById(R.id.remind_later);
        Button doNotShow = (Button) dialog.findViewById(R.id.donot_show);

        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the store package is installed, openMarket is used with that package;
                // otherwise openPlayStore is used. Both receive this app's own package name, read
                // from the app context.
                if (DeviceInfo.isPackageInstalled(activity, "com.android.vending")) {
                    DeviceInfo.openMarket(AppContextManager.getInstance().getContext().getPackageName(), "com.android.vending");
                } else {
                    DeviceInfo.openPlayStore(AppContextManager.getInstance().getContext().getPackageName());
                }
                PreferenceUtils.putLong("preferences_key_google_rate", -1L);
                dialog.dismiss();
            }
        });

        remindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ask again in ten days
                PreferenceUtils.putLong("preferences_key_google_rate", System.currentTimeMillis() + 864000000L);
                dialog.dismiss();
            }
        });

        doNotShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putLong("preferences_key_google_rate", -1L);
                dialog.dismiss();
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        dialog.show();
    }

    /**
     * Shows a message with a single OK. The OK button, a backdrop tap and back-press each just
     * close it, and nothing is reported.
     */
    public static void showOkDialog(final Activity activity, String message) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.dialog_ok_layout);

        initBlurView(dialog.findViewById(R.id.dialog_layout));

        dialog.findViewById(R.id.dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_show = dialog.findViewById(R.id.tv_show);
        tv_show.setText(message);

        View btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        dialog.show();

    }

    /**
     * A yes/cancel prompt with fixed localized labels that can always be closed by backdrop tap or
     * back-press. objectListener must be non-null because the yes handler calls it without a
     * check, before dismiss. Unlike showYesCancelDialog, it skips initBlurView and returns no
     * dialog.
     */
    public static void showYesNoDialog(final Activity activity, String message, final ObjectListener objectListener, final Object o) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.dialog_yes_cancel_layout);

        View dialogLayout = dialog.findViewById(R.id.dialog_layout);

        TextView tv_show = dialog.findViewById(R.id.tv_show);
        tv_show.setText(message);

        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setText(activity.getString(R.string.yes));

        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText(activity.getString(R.string.cancel));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objectListener.onResult(o);
                dialog.dismiss();
            }
        });

        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        dialog.show();
    }

    /**
     * Delegates with the yes and cancel labels and cancelable true, so a backdrop tap and
     * back-press close without a callback; the returned dialog is dropped.
     */
    public static void showYesNoDialogCancelable(Activity activity, String message, ObjectListener objectListener, Object o) {
        showYesCancelDialog(activity, message, activity.getString(R.string.yes), activity.getString(R.string.cancel), objectListener, o, true);
    }

    /**
     * Same as the cancelable variant with cancelable false, so only the yes or cancel button can
     * close the prompt.
     */
    public static void showYesNoDialogNotCancelable(Activity activity, String message, ObjectListener objectListener, Object o) {
        showYesCancelDialog(activity, message, activity.getString(R.string.yes), activity.getString(R.string.cancel), objectListener, o, false);
    }

    /**
     * Shows a bottom sheet of actions for user and returns the dialog so the caller can close it.
     * When isme is true, the coin transfer entry is hidden and the QR screen starts without a user
     * extra. The QR and transfer actions need a logged-in session and a network connection.
     * Without login LoginPrompt is shown, and without network a toast is shown. In every case the
     * sheet then closes.
     */
    public static Dialog showOtherProfileDialog(final Activity activity, final User user, boolean isme, ProfileDialogListener objectListener) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.dialog_comment_other_profile_layout);

    final View blurDialogView = dialog.findViewById(R.id.blur_dialog_view);

    final View transferCoinsView = dialog.findViewById(R.id.transfer_coins_tx);
    if (isme) {
        transferCoinsView.setVisibility(View.GONE);
    }

    if (!(activity instanceof MainActivity)) {
        boolean isCommentActivity = activity instanceof CommentActivity;
    }

    blurDialogView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    });

    dialog.findViewById(R.id.qr_code_tx).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserSession.getInstance().isLoggedIn()) {
                if (DeviceInfo.isNetworkAvailable()) {
                    Intent intent = new Intent(activity, MyProfileQrCodeActivity.class);
                    if (!isme) {
                        Bundle bundle = new Bundle();
                        // The User is passed as a Serializable extra under the key user, so User
                        // has to implement Serializable for this to compile.
                        bundle.putSerializable("user", user);
                        intent.putExtras(bundle);
                    }
                    // Request code 1 is used here and by the transfer action, so both results come
                    // back to the activity's onActivityResult with the same code.
                    activity.startActivityForResult(intent, 1);
                } else {
                    showToastById(activity, R.string.prompt_network_error);
                }

            } else {
                LoginPrompt.show(activity, null);
            }
            dialog.dismiss();
        }
    });

    dialog.findViewById(R.id.share_with_friends_tx).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    });

    transferCoinsView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserSession.getInstance().isLoggedIn()) {
                if (DeviceInfo.isNetworkAvailable()) {
                    Intent intent = new Intent(activity, TransferCoinActivity.class);

                    // The transfer screen receives only the uid, under the extra id.
                    intent.putExtra("id",  user.getUid());
                    activity.startActivityForResult(intent, 1);
                }else {
                    showToastById(activity,R.string.prompt_network_error);

                }

            } else {
                LoginPrompt.show(activity, null);
            }
            dialog.dismiss();
        }
    });

    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    });

    // show sits inside the window check, so a dialog without a window is returned unshown.
    if (dialog.getWindow() != null) {
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    return dialog;
}

    /**
     * Offers the cached client version when it is newer than the installed one. Any update dialog
     * still showing is closed, and the static field then points at the new one. When isBack is
     * false the skip checkbox is hidden, and if the APK was already downloaded, OK installs it
     * directly instead of downloading again.
     */
    public static void showUpdateDialog(final Context context, boolean isBack) {
        final NewClientVersionInfo info = CacheManager.getInstance().getVersionInfo();
        if (info == null) {
            return;
        }
        int currentVersionCode = DeviceInfo.getVersionCode();
        // An equal or lower version code ends the call, so no dialog appears. For example, a
        // cached code of 120 against an installed 120 returns, and 121 goes on.
        if (info.getVersionCode() <= currentVersionCode) {
            return;
        }

        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        String vName = info.getVersionName();
        String repVerName = context.getString(R.string.replace_new_version);
        // Builds the heading from the localized replace_new_version template, the {$targetName}
        // token and the version name.
        String versionName = MediaUtils.replaceInText("{$targetName}", vName, repVerName);
        String infoItems = "";

        // Numbers the change items from 1 and puts a newline before every item except the first,
        // so items a and b become "1. a\n2. b". An empty list leaves the text empty, and
        // getItems() must not return null.
        for (int i = 0; i < info.getItems().size(); i++) {
            String item = "";
            if (i == 0) {
                item = (i + 1) + ". " + info.getItems().get(i);
            } else {
                item = "\n" + (i + 1) + ". " + info.getItems().get(i);
            }

            infoItems += item;
        }
        updateDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        updateDialog.setContentView(R.layout.dialog_update_info_layout2);

        TextView tv_version = updateDialog.findViewById(R.id.version_info);
        tv_version.setText(versionName);
        TextView tv_info = updateDialog.findViewById(R.id.tv_show);
        tv_info.setText(infoItems);
        final CheckBox updateCheckBox = updateDialog.findViewById(R.id.update_checkbox);

        final Button ok = updateDialog.findViewById(R.id.ok_layout);

        // The skip checkbox is shown only for a non-forced update opened with isBack true. A
        // forced update, flagged T, never offers it. getIsForceUpdate must not return null here or
        // in the cancel handler.
        if (info.getIsForceUpdate().equals("T") || !isBack) {
            updateCheckBox.setVisibility(View.GONE);
        }
        updateDialog.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();

                // For a non-forced update, closing stores F in preferences_key_update when the box
                // is ticked and T when it is not. A forced update writes nothing.
                if (info.getIsForceUpdate().equals("F") & updateCheckBox.isChecked()) {
                    PreferenceUtils.putString("preferences_key_update", "F");
                } else if (info.getIsForceUpdate().equals("F") & !updateCheckBox.isChecked()) {
                    PreferenceUtils.putString("preferences_key_update", "T");
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = info.getDownloadUrl();
                String fileName = DeviceInfo.getApkPath(info.getVersionCode());
                File file = new File(fileName);
                String tempFileName = DeviceInfo.getTempFilePath(info.getVersionCode());
                File tempFile = new File(tempFileName);
                // An existing APK at getApkPath is installed directly only when isBack is false.
                // Otherwise, and whenever that file is absent, a new download goes to the temp
                // path and UpdateActivity is started.
                if (!isBack && file.exists()) {
                    DownloadActions.installApk(fileName);
                    updateDialog.dismiss();
                } else {
                    DeviceInfo.setEnabled(true);
                    // AppUpdateCallback gets the same temp File the download writes to, together
                    // with the app context.
                    DownloadManager.download(url, tempFileName, 0L, new AppUpdateCallback(tempFile, AppContextManager.getInstance().getContext()));
                    Intent intent = new Intent(context, UpdateActivity.class);
                    context.startActivity(intent);
                    updateDialog.dismiss();
                }

            }
        });

        if (updateDialog.getWindow() != null) {
            updateDialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        updateDialog.show();

    }

    /** Letter filter: "ALL", A to Z, "#"; the callback gets the letter and its index 0..27. */
    public static void showLetterPicker(Activity activity, final com.belnelin.boomplay.tv.views.newUI.base.ItemCallback callback) {
        final String[] letters = new String[28];
        letters[0] = "ALL";
        // Fills slots 1 to 26 with A to Z by offsetting the char code, so i = 2 puts 'C' in
        // letters[3].
        for (int i = 0; i < 26; i++) {
            letters[i + 1] = String.valueOf((char) ('A' + i));
        }
        letters[27] = "#";
        new android.app.AlertDialog.Builder(activity)
                .setTitle(R.string.letter_picker_title)
                .setItems(letters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, so it equals the array index: "ALL" gives
                        // ("ALL", 0) and "#" gives ("#", 27). An AlertDialog list closes itself
                        // after an item tap, so no dismiss call is needed.
                        callback.onItemAction(letters[which], which);
                    }
                })
                .show();
    }
}
