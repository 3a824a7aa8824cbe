/*
 * Butter Knife binding for SearchMainFragment. The constructor finds each required view in source
 * by id and stores it, cast to its type, in the matching target field, and unbind clears those
 * fields again. findRequiredViewAsType throws if a view is missing or has another type, naming the
 * field in the message.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;

public class SearchMainFragment_ViewBinding implements Unbinder {
  private SearchMainFragment target;

  /**
   * The ViewStub fields get the stubs themselves, not inflated layouts, so the fragment still has
   * to inflate them.
   */
  public SearchMainFragment_ViewBinding(SearchMainFragment target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", RelativeLayout.class);
    target.itemArtist = Utils.findRequiredViewAsType(source, R.id.item_artist, "field 'itemArtist'", RelativeLayout.class);
    target.itemGernes = Utils.findRequiredViewAsType(source, R.id.item_gernes, "field 'itemGernes'", RelativeLayout.class);
    target.item_artist_genres = Utils.findRequiredViewAsType(source, R.id.ll_artist_gernes, "field 'item_artist_genres'", LinearLayout.class);
    target.singerInfo = Utils.findRequiredViewAsType(source, R.id.singer_info_layout_stub, "field 'singerInfo'", ViewStub.class);
    target.userInfo = Utils.findRequiredViewAsType(source, R.id.user_info_layout_stub, "field 'userInfo'", ViewStub.class);
    target.rlKeywordsLayout = Utils.findRequiredViewAsType(source, R.id.keywords_layout_stub, "field 'rlKeywordsLayout'", ViewStub.class);
  }

  @Override
  public void unbind() {
    // target is copied to a local and the field set to null before the views are cleared, so a
    // second unbind throws IllegalStateException instead of clearing twice.
    SearchMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.searchTitle = null;
    target.itemArtist = null;
    target.itemGernes = null;
    target.item_artist_genres = null;
    target.singerInfo = null;
    target.userInfo = null;
    target.rlKeywordsLayout = null;
  }
}
