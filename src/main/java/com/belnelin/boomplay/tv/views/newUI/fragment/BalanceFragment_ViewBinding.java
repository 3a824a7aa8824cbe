/*
 * ButterKnife binder for BalanceFragment that fills the nine icon and arrow ImageView fields by ID
 * and clears them on unbind; the fragment's text views and rows are looked up separately in
 * initViews.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class BalanceFragment_ViewBinding implements Unbinder {
  private BalanceFragment target;

  public BalanceFragment_ViewBinding(BalanceFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if its ID is missing from source or the view is not
    // an ImageView, so binding fails on the first absent icon.
    target.img_premium = Utils.findRequiredViewAsType(source, R.id.img_premium, "field 'img_premium'", ImageView.class);
    target.img_my_coins = Utils.findRequiredViewAsType(source, R.id.img_my_coins, "field 'img_my_coins'", ImageView.class);
    target.img_my_coupons = Utils.findRequiredViewAsType(source, R.id.img_my_coupons, "field 'img_my_coupons'", ImageView.class);
    target.img_member_ship = Utils.findRequiredViewAsType(source, R.id.img_member_ship, "field 'img_member_ship'", ImageView.class);
    target.arr_premium = Utils.findRequiredViewAsType(source, R.id.arr_premium, "field 'arr_premium'", ImageView.class);
    target.arr_record = Utils.findRequiredViewAsType(source, R.id.arr_record, "field 'arr_record'", ImageView.class);
    target.arr_my_coins = Utils.findRequiredViewAsType(source, R.id.arr_my_coins, "field 'arr_my_coins'", ImageView.class);
    target.arr_my_coupons = Utils.findRequiredViewAsType(source, R.id.arr_my_coupons, "field 'arr_my_coupons'", ImageView.class);
    target.arr_member_ship = Utils.findRequiredViewAsType(source, R.id.arr_member_ship, "field 'arr_member_ship'", ImageView.class);
  }

  @Override
  public void unbind() {
    BalanceFragment target = this.target;
    // Unbinding twice throws, because target is set to null on the first call before the fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_premium = null;
    target.img_my_coins = null;
    target.img_my_coupons = null;
    target.img_member_ship = null;
    target.arr_premium = null;
    target.arr_record = null;
    target.arr_my_coins = null;
    target.arr_my_coupons = null;
    target.arr_member_ship = null;
  }
}
