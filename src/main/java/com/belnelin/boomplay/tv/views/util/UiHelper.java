/*
 * Static Android UI helpers: a rounded stroked background, confirm, one-time and waiting dialogs,
 * window flags and alpha, navigation-bar padding, view measuring, a login-and-network gate before
 * running an action, and soft keyboard toggling. The methods keep no state of their own. The only
 * persisted value is the boolean preference key that showOnceDialog reads and then sets.
 */
package com.belnelin.boomplay.tv.views.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.RealtimeBlurView;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

public class UiHelper {
    public static GradientDrawable createRoundedBackground() {
        GradientDrawable drawable = new GradientDrawable();
        // A 10 px corner radius and a 1 px white stroke at alpha 0x20 (32 of 255, about 12.5%); no
        // fill color is set, so the inside stays transparent.
        float radius = 10;
        drawable.setCornerRadius(radius);
        drawable.setStroke(1, 0x20ffffff);
        return drawable;
    }

    /** Asks the user to confirm; Yes runs the listener with a null view. */
    public static void showConfirmDialog(Activity activity, final View.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.lyrics_confirm_submit)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(null);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Draws the window under a translucent navigation bar; see adjustBottomLayout. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /** Keeps a bottom bar clear of the navigation bar by padding it with the bar's height. */
    public static void adjustBottomLayout(LinearLayout layout) {
        // getIdentifier returns 0 when the platform has no such dimen, and the padding then grows
        // by 0. The height is added to the current bottom padding, so calling this twice on one
        // layout adds it twice.
        int id = layout.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = id > 0 ? layout.getResources().getDimensionPixelSize(id) : 0;
        layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom() + height);
    }

   public static String getPlatformId(MusicFile musicFile) {
    // musicFile must be non-null.
    return   musicFile.getPlatformMusicID();
    }

    public static int measureHeight(View child) {
        // UNSPECIFIED on both axes lets the view report its natural size, ignoring any width the
        // parent would impose.
        child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return child.getMeasuredHeight();
    }

    public static void checkNetworkAndRun(Activity activity, View.OnClickListener run) {
        // Login is checked before the network, so a logged-out user gets the login prompt even
        // when offline; the action runs with a null view.
        if (UserSession.getInstance().isLoggedIn()){
            if (DeviceInfo.isNetworkAvailable()) {
                run.onClick(null);
            }else{
                CommonDialogs.showToastById(activity, R.string.prompt_network_error);
            }
        }
        else
            LoginPrompt.show(activity,null);

    }

    public static void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        // The attributes are written back because changing the returned object alone is not
        // applied to the window.
        context.getWindow().setAttributes(lp);
    }

    private static void setNavigationBarColor(Dialog dialog, Activity activity, int colorId) {
        try {
            // setNavigationBarColor exists from API 21, and the window paints the bar color only
            // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; any failure, such as an unknown color id, is
            // only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                if (window == null) {
                    return;
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(activity.getResources().getColor(colorId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Dialog showOnceDialog(final Activity activity,
                                        int layoutId,
                                        final String sharedPreference,
                                        int animId,
                                        final View.OnClickListener clickListener) {
        Dialog dialog = null;
        // Once the preference key is true, the dialog is skipped, clickListener runs at once with
        // a null view, and null is returned.
        if (!PreferenceUtils.getBoolean(sharedPreference)) {
            dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
            setNavigationBarColor(dialog, activity, R.color.black);

            dialog.setContentView(layoutId);
            final RealtimeBlurView bgBlurView = dialog.findViewById(R.id.blurview);

            View btn = dialog.findViewById(R.id.btnGotIt);
            final Dialog finalDialog = dialog;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialog.dismiss();
                }
            });
            // Without a window the method returns null before showing, and the key stays unset, so
            // the dialog is tried again next time.
            if (dialog.getWindow() == null) {
                return null;
            }
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
            dialog.show();
            // Any dismissal, not only the button, resets the activity window alpha to 1 and passes
            // the button view to clickListener.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setWindowAlpha(activity, 1f);
                    if (null != clickListener) {
                        clickListener.onClick(finalDialog.findViewById(R.id.btnGotIt));
                    }
                }
            });
            // The key is set right after show, so the dialog counts as seen even if it is never
            // dismissed through the button.
            PreferenceUtils.putBoolean(sharedPreference, true);
        } else {
            if (null != clickListener) {
                clickListener.onClick(null);
            }
        }
        return dialog;
    }

    public static Dialog showWaitingDialog(Activity context, String msg) {
        // The caller must dismiss the returned dialog. Outside taps cannot close it, but the back
        // key still can, since setCancelable is left at its default.
        Dialog waitingDialog = new Dialog(context, R.style.dialog);
        waitingDialog.setContentView(R.layout.dialog_common_waiting);
        TextView contentTxt = waitingDialog.findViewById(R.id.popup_content);
        contentTxt.setText(msg);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();
        return waitingDialog;
    }

    static public void toggleSoftInput2(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling shows the keyboard when hidden and hides it when shown; HIDE_NOT_ALWAYS lets a
        // keyboard that was forced open stay up.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
