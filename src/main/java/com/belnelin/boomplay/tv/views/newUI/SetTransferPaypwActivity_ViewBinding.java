/*
 * Fills the activity's ButterKnife fields from a root view and clears them again on unbind. The
 * constructor looks up each id with findRequiredViewAsType, which throws when a view is missing or
 * has another type and names the field in the message. unbind works only once: the target
 * reference is cleared first, so a second call throws.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class SetTransferPaypwActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null marks the bindings as cleared.
     */
    private SetTransferPaypwActivity target;

    /**
     * source is the view searched for each id; every lookup must succeed, or construction fails.
     */
    public SetTransferPaypwActivity_ViewBinding(SetTransferPaypwActivity target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        target.mGetCodeButton = Utils.findRequiredViewAsType(source, R.id.btn_get_verify_code, "field 'mGetCodeButton'", Button.class);
        target.et_confirm_pwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'et_confirm_pwd'", EditText.class);
        target.et_new_pwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'et_new_pwd'", EditText.class);
        target.mVerifyCodeText = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mVerifyCodeText'", EditText.class);
        target.topDesTx = Utils.findRequiredViewAsType(source, R.id.top_des_tx, "field 'topDesTx'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
        target.loaddingProgressbarLayout = Utils.findRequiredViewAsType(source, R.id.loadding_progressbar_layout, "field 'loaddingProgressbarLayout'", RelativeLayout.class);
        target.cb_hide_new_pwd = Utils.findRequiredViewAsType(source, R.id.cb_hide_new_pwd, "field 'cb_hide_new_pwd'", CheckBox.class);
        target.cb_hide_confirm_pwd = Utils.findRequiredViewAsType(source, R.id.cb_hide_confirm_pwd, "field 'cb_hide_confirm_pwd'", CheckBox.class);
    }

    @Override
    public void unbind() {
        SetTransferPaypwActivity target = this.target;
        // Stops the bindings from being cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only ButterKnife-bound fields are cleared. loadingText and countdownHandler are set by the
        // activity and left untouched.
        target.btnBack = null;
        target.mGetCodeButton = null;
        target.et_confirm_pwd = null;
        target.et_new_pwd = null;
        target.mVerifyCodeText = null;
        target.topDesTx = null;
        target.title = null;
        target.loaddingProgressbarLayout = null;
        target.cb_hide_new_pwd = null;
        target.cb_hide_confirm_pwd = null;
    }
}
