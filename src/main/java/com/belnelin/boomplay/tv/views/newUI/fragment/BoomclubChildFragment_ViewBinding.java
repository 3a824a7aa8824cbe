/*
 * Binds BoomclubChildFragment to an inflated view. The constructor looks up the twelve icon and
 * label fields by id and type, and gives each of the six entry layouts a debouncing click listener
 * that forwards the tapped view to the fragment's onClick. Each clickable view is kept in a field
 * so unbind can detach its listener. unbind may run once: it clears the fragment's fields and the
 * listeners and drops the fragment reference.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class BoomclubChildFragment_ViewBinding implements Unbinder {
  private BoomclubChildFragment target;

  /**
   * Held only so unbind can remove the listener. The constructor fills these six fields in the
   * order playlist, draw, quality, birthday, rebate, activity.
   */
  private View view2131363156;

  private View view2131362326;

  private View view2131363261;

  private View view2131361982;

  private View view2131363272;

  private View view2131361896;

  @UiThread
  public BoomclubChildFragment_ViewBinding(final BoomclubChildFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source lacks the id or the view is of another class; the
    // quoted text names the field in that error.
    target.ivDraw = Utils.findRequiredViewAsType(source, R.id.boomclub_draw, "field 'ivDraw'", ImageView.class);
    target.tvDraw = Utils.findRequiredViewAsType(source, R.id.boomclub_draw_tv, "field 'tvDraw'", TextView.class);
    target.ivPlaylist = Utils.findRequiredViewAsType(source, R.id.boomclub_playlist, "field 'ivPlaylist'", ImageView.class);
    target.tvPlaylist = Utils.findRequiredViewAsType(source, R.id.boomclub_playlist_tv, "field 'tvPlaylist'", TextView.class);
    target.ivQuality = Utils.findRequiredViewAsType(source, R.id.boomclub_quality, "field 'ivQuality'", ImageView.class);
    target.tvQuality = Utils.findRequiredViewAsType(source, R.id.boomclub_quality_tv, "field 'tvQuality'", TextView.class);
    target.ivBirthday = Utils.findRequiredViewAsType(source, R.id.boomclub_birthday, "field 'ivBirthday'", ImageView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.boomclub_birthday_tv, "field 'tvBirthday'", TextView.class);
    target.ivRebate = Utils.findRequiredViewAsType(source, R.id.boomclub_rebate, "field 'ivRebate'", ImageView.class);
    target.tvRebate = Utils.findRequiredViewAsType(source, R.id.boomclub_rebate_tv, "field 'tvRebate'", TextView.class);
    target.ivActivity = Utils.findRequiredViewAsType(source, R.id.boomclub_activity, "field 'ivActivity'", ImageView.class);
    target.tvActivity = Utils.findRequiredViewAsType(source, R.id.boomclub_activity_tv, "field 'tvActivity'", TextView.class);
    // The local variable is reused for each layout, and the field copy is what unbind later reads.
    view = Utils.findRequiredView(source, R.id.playlist_layout, "method 'onClick'");
    view2131363156 = view;
    // DebouncingOnClickListener drops a tap that arrives while a previous debounced click is still
    // being handled, so a quick double tap shows one prompt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.draw_layout, "method 'onClick'");
    view2131362326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.quality_layout, "method 'onClick'");
    view2131363261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday_layout, "method 'onClick'");
    view2131361982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rebates_layout, "method 'onClick'");
    view2131363272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_layout, "method 'onClick'");
    view2131361896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoomclubChildFragment target = this.target;
    // A second call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so the binder no longer holds the fragment even if a later
    // step throws.
    this.target = null;

    target.ivDraw = null;
    target.tvDraw = null;
    target.ivPlaylist = null;
    target.tvPlaylist = null;
    target.ivQuality = null;
    target.tvQuality = null;
    target.ivBirthday = null;
    target.tvBirthday = null;
    target.ivRebate = null;
    target.tvRebate = null;
    target.ivActivity = null;
    target.tvActivity = null;

    // Removing each listener ends the path from the layouts back to the fragment that the
    // anonymous listeners captured.
    view2131363156.setOnClickListener(null);
    view2131363156 = null;
    view2131362326.setOnClickListener(null);
    view2131362326 = null;
    view2131363261.setOnClickListener(null);
    view2131363261 = null;
    view2131361982.setOnClickListener(null);
    view2131361982 = null;
    view2131363272.setOnClickListener(null);
    view2131363272 = null;
    view2131361896.setOnClickListener(null);
    view2131361896 = null;
  }
}
