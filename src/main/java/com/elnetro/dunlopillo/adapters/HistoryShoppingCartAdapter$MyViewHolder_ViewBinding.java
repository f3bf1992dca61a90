/*
 * Fills the five view fields of the shopping cart history row holder from a row view by ID, and
 * clears them again on unbind. The constructor must run with the inflated row, and unbind releases
 * both the fields and the holder reference.
 */
package com.elnetro.dunlopillo.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class HistoryShoppingCartAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private HistoryShoppingCartAdapter.MyViewHolder target;

  public HistoryShoppingCartAdapter$MyViewHolder_ViewBinding(HistoryShoppingCartAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the ID is absent or the view is not a TextView, and it names
    // the quoted field in the error.
    target.productName = Utils.findRequiredViewAsType(source, R.id.tvShoppingCartProductName, "field 'productName'", TextView.class);
    target.productDimensions = Utils.findRequiredViewAsType(source, R.id.tvShopProductDimensions, "field 'productDimensions'", TextView.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.tvShoppingCartProductPrice, "field 'productPrice'", TextView.class);
    // The quantity field is typed as TextView, and the view it finds must be one or a subclass.
    target.productQuantity = Utils.findRequiredViewAsType(source, R.id.etQuantityNumber, "field 'productQuantity'", TextView.class);
    target.linearShoppingCartRow = Utils.findRequiredViewAsType(source, R.id.linearShoppingCartRow, "field 'linearShoppingCartRow'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HistoryShoppingCartAdapter.MyViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the target reference was cleared by
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productName = null;
    target.productDimensions = null;
    target.productPrice = null;
    target.productQuantity = null;
    target.linearShoppingCartRow = null;
  }
}
