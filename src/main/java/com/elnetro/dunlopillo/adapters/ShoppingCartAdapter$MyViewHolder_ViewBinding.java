/*
 * Binds and unbinds the view fields of ShoppingCartAdapter.MyViewHolder for ButterKnife.
 * ButterKnife.bind in the holder's constructor finds this class by name and calls its constructor,
 * which looks up each field's view in the row by ID. unbind releases those references once, and a
 * second call fails.
 */
package com.elnetro.dunlopillo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class ShoppingCartAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private ShoppingCartAdapter.MyViewHolder target;

    public ShoppingCartAdapter$MyViewHolder_ViewBinding(ShoppingCartAdapter.MyViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the ID is missing from the row layout or the view is
        // not of the given class; the quoted field description is used in that error's message.
        target.productName = Utils.findRequiredViewAsType(source, R.id.tvShoppingCartProductName, "field 'productName'", TextView.class);
        target.productDimensions = Utils.findRequiredViewAsType(source, R.id.tvShopProductDimensions, "field 'productDimensions'", TextView.class);
        target.productPlus = Utils.findRequiredViewAsType(source, R.id.tvPlusQuantity, "field 'productPlus'", TextView.class);
        target.productMinus = Utils.findRequiredViewAsType(source, R.id.tvMinusQuantity, "field 'productMinus'", TextView.class);
        target.productPrice = Utils.findRequiredViewAsType(source, R.id.tvShoppingCartProductPrice, "field 'productPrice'", TextView.class);
        target.productQuantity = Utils.findRequiredViewAsType(source, R.id.etQuantityNumber, "field 'productQuantity'", TextView.class);
        target.linearShoppingCartRow = Utils.findRequiredViewAsType(source, R.id.linearShoppingCartRow, "field 'linearShoppingCartRow'", LinearLayout.class);
        target.eliminateProduct = Utils.findRequiredViewAsType(source, R.id.imgEliminateProduct, "field 'eliminateProduct'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShoppingCartAdapter.MyViewHolder target = this.target;
        // Clearing target right after this check makes any repeated unbind throw here instead of
        // clearing the fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.productName = null;
        target.productDimensions = null;
        target.productPlus = null;
        target.productMinus = null;
        target.productPrice = null;
        target.productQuantity = null;
        target.linearShoppingCartRow = null;
        target.eliminateProduct = null;
    }
}
