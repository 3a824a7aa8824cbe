/*
 * Fills the activity's four view fields by looking up each id in the given root view, failing if a
 * view is missing or has the wrong type. unbind sets those fields back to null.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;

public class ChangeCoverActivity_ViewBinding implements Unbinder {
  private ChangeCoverActivity activity;

  public ChangeCoverActivity_ViewBinding(ChangeCoverActivity activity, View source) {
    this.activity = activity;
    activity.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    activity.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    activity.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    activity.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChangeCoverActivity target = activity;
    // The activity reference is dropped before the fields are cleared, so a second unbind hits
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;
    target.btnBack = null;
    target.tabs = null;
    target.pager = null;
    target.tabLayout = null;
  }
}
