/*
 * Sets the GiftActivity fields marked @BindView from views found under the source view, and unbind
 * clears them again; the activity's other views are looked up in its onCreate.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class GiftActivity_ViewBinding implements Unbinder {
  private GiftActivity target;

  public GiftActivity_ViewBinding(GiftActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is not found under the source view, so every bound id
    // must exist in the activity's layout.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.loaddingLayout = Utils.findRequiredViewAsType(source, R.id.loadding_layout, "field 'loaddingLayout'", ProgressBar.class);
    target.textCoin5 = Utils.findRequiredViewAsType(source, R.id.text_coin_5, "field 'textCoin5'", TextView.class);
    target.textCoin4 = Utils.findRequiredViewAsType(source, R.id.text_coin_4, "field 'textCoin4'", TextView.class);
    target.textCoin3 = Utils.findRequiredViewAsType(source, R.id.text_coin_3, "field 'textCoin3'", TextView.class);
    target.textCoin2 = Utils.findRequiredViewAsType(source, R.id.text_coin_2, "field 'textCoin2'", TextView.class);
    target.textCoin1 = Utils.findRequiredViewAsType(source, R.id.text_coin_1, "field 'textCoin1'", TextView.class);
    target.textCoin0 = Utils.findRequiredViewAsType(source, R.id.text_coin_0, "field 'textCoin0'", TextView.class);
    target.oneMoreTime = Utils.findRequiredViewAsType(source, R.id.one_more_time, "field 'oneMoreTime'", Button.class);
  }

  @Override
  public void unbind() {
    GiftActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.loaddingLayout = null;
    target.textCoin5 = null;
    target.textCoin4 = null;
    target.textCoin3 = null;
    target.textCoin2 = null;
    target.textCoin1 = null;
    target.textCoin0 = null;
    target.oneMoreTime = null;
  }
}
