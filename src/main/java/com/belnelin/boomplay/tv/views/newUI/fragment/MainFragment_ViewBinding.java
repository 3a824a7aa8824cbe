/*
 * Binds the eight view fields of MainFragment from an inflated layout and later clears them. The
 * constructor looks up each id under the source view and stores the result in the fragment. unbind
 * nulls the same fields and may be called only once per binding.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted string names the field in that error message.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    // This field is filled from the tv_msg_count id, and no class check is made.
    target.tv_red_dot = Utils.findRequiredView(source, R.id.tv_msg_count, "field 'tv_red_dot'");
    target.btShowBar = Utils.findRequiredViewAsType(source, R.id.bt_showbar, "field 'btShowBar'", ImageView.class);
    target.btSearch = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'btSearch'", TextView.class);
    target.topTitleLayout = Utils.findRequiredViewAsType(source, R.id.top_title_layout, "field 'topTitleLayout'", RelativeLayout.class);
    target.download_layout = Utils.findRequiredViewAsType(source, R.id.download_layout, "field 'download_layout'", RelativeLayout.class);
    target.downloadDot = Utils.findRequiredViewAsType(source, R.id.download_dot, "field 'downloadDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind throws instead of doing nothing. Clearing target first means the binding no
    // longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
    target.tv_red_dot = null;
    target.btShowBar = null;
    target.btSearch = null;
    target.topTitleLayout = null;
    target.download_layout = null;
    target.downloadDot = null;
  }
}
