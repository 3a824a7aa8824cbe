/*
 * Binds the four view fields of DownloadDetailActivity to views found by id in the given tree, and
 * sets them back to null on unbind. findRequiredViewAsType fails if a view is missing or has the
 * wrong type. Because unbind nulls its stored target, a second call to unbind throws
 * IllegalStateException.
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

public class DownloadDetailActivity_ViewBinding implements Unbinder {
  private DownloadDetailActivity target;

  public DownloadDetailActivity_ViewBinding(DownloadDetailActivity target, View source) {
    this.target = target;

    target.titleBackLayout = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'titleBackLayout'", ImageButton.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", AlwaysMarqueeTextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DownloadDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBackLayout = null;
    target.title = null;
    target.tabs = null;
    target.pager = null;
  }
}
