/*
 * Assigns the image, selection mark and selection cover views of
 * OnlineImgListRecycleAdapter.ViewHolderOnlineImgList from source by id, and nulls them on unbind.
 * A missing id or wrong view type throws during construction, and a second unbind throws because
 * the target is already cleared.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class OnlineImgListRecycleAdapter$ViewHolderOnlineImgList_ViewBinding implements Unbinder {
  private OnlineImgListRecycleAdapter.ViewHolderOnlineImgList target;

  public OnlineImgListRecycleAdapter$ViewHolderOnlineImgList_ViewBinding(OnlineImgListRecycleAdapter.ViewHolderOnlineImgList target,
      View source) {
    this.target = target;

    target.imgOnline = Utils.findRequiredViewAsType(source, R.id.img_online, "field 'imgOnline'", ImageView.class);
    target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'selectImg'", ImageView.class);
    // selectCoverLayout is typed as a plain View, so its lookup needs no type check.
    target.selectCoverLayout = Utils.findRequiredView(source, R.id.select_cover_layout, "field 'selectCoverLayout'");
  }

  @Override
  public void unbind() {
    OnlineImgListRecycleAdapter.ViewHolderOnlineImgList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgOnline = null;
    target.selectImg = null;
    target.selectCoverLayout = null;
  }
}
