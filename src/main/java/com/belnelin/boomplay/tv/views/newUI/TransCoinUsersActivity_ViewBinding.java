/*
 * Connects TransCoinUsersActivity's package-private view fields to views found by id in the given
 * root view. The constructor fills all seven fields, and unbind clears them and drops the activity
 * reference. A second unbind call throws IllegalStateException.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class TransCoinUsersActivity_ViewBinding implements Unbinder {
  private TransCoinUsersActivity target;

  public TransCoinUsersActivity_ViewBinding(TransCoinUsersActivity target, View source) {
    this.target = target;

    // Each lookup needs the id to be present and the view to have the named type; otherwise
    // ButterKnife throws an exception that quotes the field description.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btnDone'", Button.class);
    target.userCount = Utils.findRequiredViewAsType(source, R.id.tv_user_count, "field 'userCount'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.followerLayout = Utils.findRequiredViewAsType(source, R.id.follower_layout, "field 'followerLayout'", RelativeLayout.class);
    target.followingLayout = Utils.findRequiredViewAsType(source, R.id.following_layout, "field 'followingLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TransCoinUsersActivity target = this.target;
    // Setting target to null is what makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.btnDone = null;
    target.userCount = null;
    target.recycler = null;
    target.followerLayout = null;
    target.followingLayout = null;
  }
}
