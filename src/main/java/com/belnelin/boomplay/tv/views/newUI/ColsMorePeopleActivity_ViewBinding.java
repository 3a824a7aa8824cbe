/*
 * Looks up five views in the given root by id, checks each one's type, and stores them in the
 * matching fields of a ColsMorePeopleActivity; unbind clears those fields again. The constructor
 * needs a root that already holds the layout with these ids, and unbind may be called only once
 * per binding.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;

public class ColsMorePeopleActivity_ViewBinding implements Unbinder {
  private ColsMorePeopleActivity target;

  /**
   * If any id is absent, or its view has another class, findRequiredViewAsType throws and names
   * the quoted field in the message, so the layout must contain all five ids with these types.
   */
  public ColsMorePeopleActivity_ViewBinding(ColsMorePeopleActivity target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.fragment_pager, "field 'mPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", AlwaysMarqueeTextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.ib_search_follower, "field 'searchButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ColsMorePeopleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mTabs = null;
    target.title = null;
    target.btnBack = null;
    target.searchButton = null;
  }
}
