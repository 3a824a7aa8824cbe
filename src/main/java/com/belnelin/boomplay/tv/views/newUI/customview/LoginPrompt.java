/*
 * Static helpers that build AlertDialogs on a given activity: a sign-in prompt, a titled message
 * with an OK button, and a playlist text editor. A keyboard-hiding helper used by the editor sits
 * alongside them. Nothing is kept between calls, and each dialog button closes its dialog.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.StringPairListener;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.setting.LogInActivity;

/** The "please sign in" prompt, and the small input dialogs that sit beside it. */
public class LoginPrompt {

    /**
     * Asks the user to sign in; "Sign in" opens the sign-in screen and then calls onSignIn (if
     * given) with null.
     */
    public static void show(final Activity activity, final ObjectListener onSignIn) {
        // Nothing is shown for a null or finishing activity, and in that case onSignIn is never
        // called.
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(R.string.login_prompt_message)
                .setPositiveButton(R.string.login_prompt_sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onSignIn runs as soon as the sign-in screen is started, not when sign-in
                        // finishes, and it always receives null.
                        activity.startActivity(new Intent(activity, LogInActivity.class));
                        if (onSignIn != null) {
                            onSignIn.onResult(null);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** A titled explanation with an OK button. */
    public static void show(Activity activity, int titleRes, int descRes) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(descRes)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Edits a playlist's name (type 1) or description (type 2). OK hands the listener the name and
     * the description, one of them edited.
     */
    public static void showEditColDialog(final Activity activity, final int type, final StringPairListener listener,
                                         final ColDetail col) {
        final EditText input = new EditText(activity);
        // type 1 prefills the name; any other value is treated as the description, and the title
        // follows the same rule.
        input.setText(type == 1 ? col.getName() : col.getDescr());
        new AlertDialog.Builder(activity)
                .setTitle(type == 1 ? R.string.edit_col_name : R.string.edit_col_desc)
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is hidden using the EditText's window token before the
                        // dialog closes.
                        hideKeyboard(activity, input);
                        String text = input.getText().toString();
                        // Null fields become empty strings, so the listener always receives two
                        // non-null strings.
                        String name = col.getName() == null ? "" : col.getName();
                        String desc = col.getDescr() == null ? "" : col.getDescr();
                        if (type == 1) {
                            // A blank name is ignored: the dialog still closes but the listener is
                            // not called. A name is passed trimmed ("  Mix " becomes "Mix"), while
                            // a description is passed exactly as typed, empty included.
                            if (text.trim().isEmpty()) return;
                            listener.onPairSelected(text.trim(), desc);
                        } else {
                            listener.onPairSelected(name, text);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service or the view is missing, nothing happens.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
