/*
 * Connects FavouriteFragment's four @BindView fields to the views of its inflated layout and later
 * clears them. The constructor looks up each view by id and type and throws an exception naming
 * the field when one is missing. unbind sets the fields back to null and can succeed only once.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.graphics.BetterRecyclerView;
import com.elnetro.dunlopillo.graphics.CustomSwipeToRefresh;

public class FavouriteFragment_ViewBinding implements Unbinder {
  private FavouriteFragment target;

  @UiThread
  public FavouriteFragment_ViewBinding(FavouriteFragment target, View source) {
    this.target = target;

    target.rvFavourites = Utils.findRequiredViewAsType(source, R.id.recycler_favourites, "field 'rvFavourites'", BetterRecyclerView.class);
    target.linear_parent_favourite = Utils.findRequiredViewAsType(source, R.id.linear_favourite_parent, "field 'linear_parent_favourite'", LinearLayout.class);
    target.progress_container = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'progress_container'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_favourite_layout, "field 'refreshLayout'", CustomSwipeToRefresh.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavouriteFragment target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFavourites = null;
    target.linear_parent_favourite = null;
    target.progress_container = null;
    target.refreshLayout = null;
  }
}
