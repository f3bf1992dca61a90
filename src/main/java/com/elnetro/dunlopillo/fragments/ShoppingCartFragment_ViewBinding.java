/*
 * Connects a ShoppingCartFragment to its inflated layout through ButterKnife. The constructor
 * finds each of the eleven bound views by id in the source view, checks its type and stores it in
 * the matching fragment field, and unbind() sets all of them back to null. Every lookup is
 * required, so the fragment's layout must contain every id or binding fails. The field names and
 * types assigned here must match those declared in the fragment.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class ShoppingCartFragment_ViewBinding implements Unbinder {
  private ShoppingCartFragment target;

  @UiThread
  public ShoppingCartFragment_ViewBinding(ShoppingCartFragment target, View source) {
    this.target = target;

    target.btnAddProduct = Utils.findRequiredViewAsType(source, R.id.btnAddProducts, "field 'btnAddProduct'", Button.class);
    target.rvShoppingCartProducts = Utils.findRequiredViewAsType(source, R.id.rvShoppingCartProducts, "field 'rvShoppingCartProducts'", RecyclerView.class);
    target.tvNoProducts = Utils.findRequiredViewAsType(source, R.id.tvNoProducts, "field 'tvNoProducts'", TextView.class);
    target.btnSendOrder = Utils.findRequiredViewAsType(source, R.id.btnSendOrder, "field 'btnSendOrder'", Button.class);
    target.cnstShoppingCartRoot = Utils.findRequiredViewAsType(source, R.id.cnstShoppingCartRoot, "field 'cnstShoppingCartRoot'", ConstraintLayout.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'loadingPage'", RelativeLayout.class);
    // The separator is fetched as a plain View, so no type is checked.
    target.viewSeparatorRV = Utils.findRequiredView(source, R.id.view_separator_rv, "field 'viewSeparatorRV'");
    target.tvTotalOrderNumberOriginal = Utils.findRequiredViewAsType(source, R.id.tvTotalOrderNumberOriginal, "field 'tvTotalOrderNumberOriginal'", TextView.class);
    target.tvTotalOrderNumberDiscount = Utils.findRequiredViewAsType(source, R.id.tvTotalOrderNumberDiscounted, "field 'tvTotalOrderNumberDiscount'", TextView.class);
    target.btnEmptyCart = Utils.findRequiredViewAsType(source, R.id.btnEmptyCart, "field 'btnEmptyCart'", Button.class);
    target.tvDiscounts = Utils.findRequiredViewAsType(source, R.id.tvDiscounts, "field 'tvDiscounts'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoppingCartFragment target = this.target;
    // A second unbind() throws because the first call already cleared target. Setting the fields
    // to null lets the fragment's views be released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddProduct = null;
    target.rvShoppingCartProducts = null;
    target.tvNoProducts = null;
    target.btnSendOrder = null;
    target.cnstShoppingCartRoot = null;
    target.loadingPage = null;
    target.viewSeparatorRV = null;
    target.tvTotalOrderNumberOriginal = null;
    target.tvTotalOrderNumberDiscount = null;
    target.btnEmptyCart = null;
    target.tvDiscounts = null;
  }
}
