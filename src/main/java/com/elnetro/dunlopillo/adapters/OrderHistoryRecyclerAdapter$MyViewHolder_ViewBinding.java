/*
 * Fills the date and total text views of an order history row holder, and clears them again on
 * unbind. ButterKnife.bind finds this class from the holder's class name plus the _ViewBinding
 * suffix.
 */
package com.elnetro.dunlopillo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class OrderHistoryRecyclerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private OrderHistoryRecyclerAdapter.MyViewHolder target;

  public OrderHistoryRecyclerAdapter$MyViewHolder_ViewBinding(
      OrderHistoryRecyclerAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted field name goes into that error message.
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tvOrderDate, "field 'tvOrderDate'", TextView.class);
    target.tvTotalOrderEuro = Utils.findRequiredViewAsType(source, R.id.tvTotalOrderNumberEuro, "field 'tvTotalOrderEuro'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderHistoryRecyclerAdapter.MyViewHolder target = this.target;
    // A second unbind finds the target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderDate = null;
    target.tvTotalOrderEuro = null;
  }
}
