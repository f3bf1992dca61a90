/*
 * Connects OrderHistoryFragment's list, swipe-refresh and progress fields to views found by id in
 * the inflated layout, and sets them back to null on unbind.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.graphics.CustomSwipeToRefresh;

public class OrderHistoryFragment_ViewBinding implements Unbinder {
  private OrderHistoryFragment target;

  public OrderHistoryFragment_ViewBinding(OrderHistoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type. The
    // quoted field name is used in that error message.
    target.rvOrderHistory = Utils.findRequiredViewAsType(source, R.id.rvOrderHistory, "field 'rvOrderHistory'", RecyclerView.class);
    target.swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.swipeOrderHistory, "field 'swipeToRefresh'", CustomSwipeToRefresh.class);
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OrderHistoryFragment target = this.target;
    // unbind works only once. The first call sets target to null, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOrderHistory = null;
    target.swipeToRefresh = null;
    target.containerProgress = null;
  }
}
