/*
 * Implements the ButterKnife binding for MainActivity. The constructor looks up the four bound
 * views by id in the source view and throws if one is missing or has the wrong type; unbind sets
 * them back to null.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.RealtimeBlurView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.mainFragmentLayout = Utils.findRequiredViewAsType(source, R.id.activity_fragment_layout, "field 'mainFragmentLayout'", FrameLayout.class);
    target.containerPlayCtrlBarLayout = Utils.findRequiredViewAsType(source, R.id.container_play_ctrl_bar, "field 'containerPlayCtrlBarLayout'", FrameLayout.class);
    target.mblurView = Utils.findRequiredViewAsType(source, R.id.blurring_view, "field 'mblurView'", RealtimeBlurView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is cleared on the first unbind, so any second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.mainFragmentLayout = null;
    target.containerPlayCtrlBarLayout = null;
    target.mblurView = null;
  }
}
