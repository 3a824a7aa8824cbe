/*
 * Looks up the five views of the local-music search layout by id and assigns them to the
 * fragment's fields. Each lookup fails if the view is absent or of the wrong type, and the quoted
 * field name is used in that error. Unbind sets the same fields back to null.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class SearchLocalMusicFragment_ViewBinding implements Unbinder {
  private SearchLocalMusicFragment target;

  public SearchLocalMusicFragment_ViewBinding(SearchLocalMusicFragment target, View source) {
    this.target = target;

    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mSearchEditText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", FastScrollRecyclerView.class);
    target.mJumpToOnlineSearchTv = Utils.findRequiredViewAsType(source, R.id.tv_jump_to_online_search, "field 'mJumpToOnlineSearchTv'", TextView.class);
    target.mNoResultLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mNoResultLayout'", RelativeLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchLocalMusicFragment target = this.target;
    // Clearing target first makes any later unbind throw, so the bindings are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.recyclerView = null;
    target.mJumpToOnlineSearchTv = null;
    target.mNoResultLayout = null;
    target.searchLayout = null;
  }
}
