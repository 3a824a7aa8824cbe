/*
 * Fills GetFreebiesActivity's six view fields by looking up each id under source and casting it. A
 * missing view or one of the wrong type fails with a message naming the field. unbind nulls all
 * six so the activity keeps no views afterwards.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;

public class GetFreebiesActivity_ViewBinding implements Unbinder {
    private GetFreebiesActivity target;

    public GetFreebiesActivity_ViewBinding(GetFreebiesActivity target, View source) {
        this.target = target;

        // tv_title must be an AlwaysMarqueeTextView in the layout, not a plain TextView, or this
        // typed lookup fails.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AlwaysMarqueeTextView.class);
        target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", ImageButton.class);
        target.daily_lucky = Utils.findRequiredViewAsType(source, R.id.daily_lucky, "field 'daily_lucky'", Button.class);
        target.watch_ads = Utils.findRequiredViewAsType(source, R.id.watch_ads, "field 'watch_ads'", Button.class);
        target.win_free_coin = Utils.findRequiredViewAsType(source, R.id.win_free_coin, "field 'win_free_coin'", Button.class);
        target.invite_friend = Utils.findRequiredViewAsType(source, R.id.invite_friend, "field 'invite_friend'", Button.class);
    }

    @Override
    public void unbind() {
        GetFreebiesActivity target = this.target;
        // unbind may run only once; clearing target before the fields makes any second call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btn_back = null;
        target.daily_lucky = null;
        target.watch_ads = null;
        target.win_free_coin = null;
        target.invite_friend = null;
    }
}
