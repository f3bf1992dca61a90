/*
 * Binds the fifteen view fields of AddProductFragment to views in an inflated layout and later
 * releases them. The constructor finds each id under the given root with Butter Knife's
 * Utils.findRequiredViewAsType, which fails if a view is missing or has the wrong type, and writes
 * each result straight into the fragment's field. unbind() nulls the same fields and clears the
 * stored target. It can therefore run only once per binding object, and a second call throws
 * IllegalStateException.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class AddProductFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null marks a binding that has already been cleared.
   */
  private AddProductFragment target;

  /**
   * The source view must contain every id below. Field names do not always match ids:
   * cnstDimensionLayout reads R.id.cnstDimensionsLayout, tvDimensionsTitle reads R.id.tvDimensions
   * and imgGoBack reads R.id.imgAddProductGoBack. The quoted string only names the field in the
   * error message if a lookup fails.
   */
  public AddProductFragment_ViewBinding(AddProductFragment target, View source) {
    this.target = target;

    target.spinnerCategories = Utils.findRequiredViewAsType(source, R.id.spinner_product_categories, "field 'spinnerCategories'", Spinner.class);
    target.rvProducts = Utils.findRequiredViewAsType(source, R.id.rvProducts, "field 'rvProducts'", RecyclerView.class);
    target.btnAddToCart = Utils.findRequiredViewAsType(source, R.id.btnAddToCart, "field 'btnAddToCart'", Button.class);
    target.tvProductsTitle = Utils.findRequiredViewAsType(source, R.id.tvProductsTitle, "field 'tvProductsTitle'", TextView.class);
    target.cnstDimensionLayout = Utils.findRequiredViewAsType(source, R.id.cnstDimensionsLayout, "field 'cnstDimensionLayout'", ConstraintLayout.class);
    target.spinnerDimensions = Utils.findRequiredViewAsType(source, R.id.spinner_product_dimensions, "field 'spinnerDimensions'", Spinner.class);
    target.dimensionsLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBarDimensions, "field 'dimensionsLoadingProgressBar'", ProgressBar.class);
    target.relativeDimensionsRoot = Utils.findRequiredViewAsType(source, R.id.relativeDimensionsRoot, "field 'relativeDimensionsRoot'", RelativeLayout.class);
    target.cnstCustomDimesionsLayout = Utils.findRequiredViewAsType(source, R.id.cnstCustomDimesionsLayout, "field 'cnstCustomDimesionsLayout'", ConstraintLayout.class);
    target.etDimensionHeight = Utils.findRequiredViewAsType(source, R.id.etDimensionHeight, "field 'etDimensionHeight'", EditText.class);
    target.etDimensionWidth = Utils.findRequiredViewAsType(source, R.id.etDimensionWidth, "field 'etDimensionWidth'", EditText.class);
    target.etDimensionLength = Utils.findRequiredViewAsType(source, R.id.etDimensionLength, "field 'etDimensionLength'", EditText.class);
    target.tvDimensionsTitle = Utils.findRequiredViewAsType(source, R.id.tvDimensions, "field 'tvDimensionsTitle'", TextView.class);
    target.imgGoBack = Utils.findRequiredViewAsType(source, R.id.imgAddProductGoBack, "field 'imgGoBack'", ImageView.class);
    target.nestedAddFragment = Utils.findRequiredViewAsType(source, R.id.nested_add_prod, "field 'nestedAddFragment'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    // Reading the target into a local and clearing the member before touching the fields makes any
    // repeat call fail at the null check instead of nulling the fields twice.
    AddProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the fragment from holding on to views of a layout that is no
    // longer shown.
    target.spinnerCategories = null;
    target.rvProducts = null;
    target.btnAddToCart = null;
    target.tvProductsTitle = null;
    target.cnstDimensionLayout = null;
    target.spinnerDimensions = null;
    target.dimensionsLoadingProgressBar = null;
    target.relativeDimensionsRoot = null;
    target.cnstCustomDimesionsLayout = null;
    target.etDimensionHeight = null;
    target.etDimensionWidth = null;
    target.etDimensionLength = null;
    target.tvDimensionsTitle = null;
    target.imgGoBack = null;
    target.nestedAddFragment = null;
  }
}
