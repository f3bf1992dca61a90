/*
 * Binds the ideal-products screen's views into the fields of an IdealProductsFragment and clears
 * them again on unbind(). The views fall into groups: two matching blocks of person data (height,
 * weight, habits and their values), product lists and image lists for each person, the action
 * buttons, and a dimensions section with a spinner, a progress bar and three free-entry fields.
 * Lookups go by layout id alone, and several field names differ from their ids. unbind() may run
 * only once per instance.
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

public class IdealProductsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), and that null is what makes a second unbind() throw.
   */
  private IdealProductsFragment target;

  /**
   * Every id below must be present under source, or the lookup throws and the fields assigned
   * before it stay set.
   */
  public IdealProductsFragment_ViewBinding(IdealProductsFragment target, View source) {
    this.target = target;

    // Each person has a data layout, height, weight and habits labels, and matching value views.
    // Edit the two groups together so the person 1 and person 2 blocks stay parallel.
    target.firstPersonDataLayout = Utils.findRequiredViewAsType(source, R.id.cnstFirstPersonDataLayout, "field 'firstPersonDataLayout'", ConstraintLayout.class);
    target.secondPersonDataLayout = Utils.findRequiredViewAsType(source, R.id.cnstSecondPersonDataLayout, "field 'secondPersonDataLayout'", ConstraintLayout.class);
    target.tvPer1Height = Utils.findRequiredViewAsType(source, R.id.tvPer1Height, "field 'tvPer1Height'", TextView.class);
    target.tvPer1Weight = Utils.findRequiredViewAsType(source, R.id.tvPer1Weight, "field 'tvPer1Weight'", TextView.class);
    target.tvPer1Habits = Utils.findRequiredViewAsType(source, R.id.tvPer1Habits, "field 'tvPer1Habits'", TextView.class);
    target.tvPer1WeightValue = Utils.findRequiredViewAsType(source, R.id.tvPer1WeightValue, "field 'tvPer1WeightValue'", TextView.class);
    target.tvPer1HeightValue = Utils.findRequiredViewAsType(source, R.id.tvPer1HeightValue, "field 'tvPer1HeightValue'", TextView.class);
    target.tvPer1HabitsValue = Utils.findRequiredViewAsType(source, R.id.tvPer1HabitsValue, "field 'tvPer1HabitsValue'", TextView.class);
    target.tvPer2Height = Utils.findRequiredViewAsType(source, R.id.tvPer2Height, "field 'tvPer2Height'", TextView.class);
    target.tvPer2Weight = Utils.findRequiredViewAsType(source, R.id.tvPer2Weight, "field 'tvPer2Weight'", TextView.class);
    target.tvPer2Habits = Utils.findRequiredViewAsType(source, R.id.tvPer2Habits, "field 'tvPer2Habits'", TextView.class);
    target.tvPer2WeightValue = Utils.findRequiredViewAsType(source, R.id.tvPer2WeightValue, "field 'tvPer2WeightValue'", TextView.class);
    target.tvPer2HeightValue = Utils.findRequiredViewAsType(source, R.id.tvPer2HeightValue, "field 'tvPer2HeightValue'", TextView.class);
    target.tvPer2HabitsValue = Utils.findRequiredViewAsType(source, R.id.tvPer2HabitsValue, "field 'tvPer2HabitsValue'", TextView.class);
    // The heading texts for each person and the label texts over each person's product list.
    target.tvFirstPerson = Utils.findRequiredViewAsType(source, R.id.tvFirstPerson, "field 'tvFirstPerson'", TextView.class);
    target.tvSecondPerson = Utils.findRequiredViewAsType(source, R.id.tvSecondPerson, "field 'tvSecondPerson'", TextView.class);
    target.tvPer1Products = Utils.findRequiredViewAsType(source, R.id.tvPer1Products, "field 'tvPer1Products'", TextView.class);
    target.tvPer2Products = Utils.findRequiredViewAsType(source, R.id.tvPer2Products, "field 'tvPer2Products'", TextView.class);
    // The label texts over the two product image lists.
    target.tvImagesProduct1 = Utils.findRequiredViewAsType(source, R.id.tvImagesProduct1, "field 'tvImagesProduct1'", TextView.class);
    target.tvImagesProduct2 = Utils.findRequiredViewAsType(source, R.id.tvImagesProduct2, "field 'tvImagesProduct2'", TextView.class);
    // The field names differ from the ids here: tvSelectProd1 reads R.id.tvSelectProduct and
    // tvSelectProd2 reads R.id.tvSelectProduct2. Renaming either side means updating this line.
    target.tvSelectProd1 = Utils.findRequiredViewAsType(source, R.id.tvSelectProduct, "field 'tvSelectProd1'", TextView.class);
    target.tvSelectProd2 = Utils.findRequiredViewAsType(source, R.id.tvSelectProduct2, "field 'tvSelectProd2'", TextView.class);
    // rvPer1Products and rvPer2Products read R.id.rvPer1IdealProd and R.id.rvPer2IdealProd. The
    // two image lists read R.id.rvImagesProduct1 and R.id.rvImagesProduct2, so the id word order
    // is reversed compared with the field names.
    target.rvPer1Products = Utils.findRequiredViewAsType(source, R.id.rvPer1IdealProd, "field 'rvPer1Products'", RecyclerView.class);
    target.rvProduct1Images = Utils.findRequiredViewAsType(source, R.id.rvImagesProduct1, "field 'rvProduct1Images'", RecyclerView.class);
    target.rvProduct2Images = Utils.findRequiredViewAsType(source, R.id.rvImagesProduct2, "field 'rvProduct2Images'", RecyclerView.class);
    target.rvPer2Products = Utils.findRequiredViewAsType(source, R.id.rvPer2IdealProd, "field 'rvPer2Products'", RecyclerView.class);
    // The containers that wrap the lists, found by the ids relativeRv1Container and
    // relativeRv2Container.
    target.rv1Container = Utils.findRequiredViewAsType(source, R.id.relativeRv1Container, "field 'rv1Container'", RelativeLayout.class);
    target.rv2Container = Utils.findRequiredViewAsType(source, R.id.relativeRv2Container, "field 'rv2Container'", RelativeLayout.class);
    // The add-to-cart button reads R.id.btnAddIdealProductToCart, and the back arrow reads
    // R.id.imgIdealProductGoBack.
    target.btnAddIdealProdToCart = Utils.findRequiredViewAsType(source, R.id.btnAddIdealProductToCart, "field 'btnAddIdealProdToCart'", Button.class);
    target.imgBackArrowIdealProd = Utils.findRequiredViewAsType(source, R.id.imgIdealProductGoBack, "field 'imgBackArrowIdealProd'", ImageView.class);
    // The dimensions section starts here. cnstDimensionLayout reads R.id.cnstDimensionsLayout, and
    // it has a spinner, a loading progress bar and a root layout.
    target.cnstDimensionLayout = Utils.findRequiredViewAsType(source, R.id.cnstDimensionsLayout, "field 'cnstDimensionLayout'", ConstraintLayout.class);
    target.spinnerDimensions = Utils.findRequiredViewAsType(source, R.id.spinner_product_dimensions, "field 'spinnerDimensions'", Spinner.class);
    target.dimensionsLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBarDimensions, "field 'dimensionsLoadingProgressBar'", ProgressBar.class);
    target.relativeDimensionsRoot = Utils.findRequiredViewAsType(source, R.id.relativeDimensionsRoot, "field 'relativeDimensionsRoot'", RelativeLayout.class);
    // The custom-dimensions layout holds three EditText fields for height, width and length. Its
    // field and id keep the same spelling, so both must change together.
    target.cnstCustomDimesionsLayout = Utils.findRequiredViewAsType(source, R.id.cnstCustomDimesionsLayout, "field 'cnstCustomDimesionsLayout'", ConstraintLayout.class);
    target.etDimensionHeight = Utils.findRequiredViewAsType(source, R.id.etDimensionHeight, "field 'etDimensionHeight'", EditText.class);
    target.etDimensionWidth = Utils.findRequiredViewAsType(source, R.id.etDimensionWidth, "field 'etDimensionWidth'", EditText.class);
    target.etDimensionLength = Utils.findRequiredViewAsType(source, R.id.etDimensionLength, "field 'etDimensionLength'", EditText.class);
    // tvDimensionsTitle reads R.id.tvDimensions.
    target.tvDimensionsTitle = Utils.findRequiredViewAsType(source, R.id.tvDimensions, "field 'tvDimensionsTitle'", TextView.class);
    target.btnSaveProductSendMail = Utils.findRequiredViewAsType(source, R.id.btnSaveProductSendMail, "field 'btnSaveProductSendMail'", Button.class);
    // The scroll view that wraps the screen, bound last.
    target.nestedIdealProds = Utils.findRequiredViewAsType(source, R.id.nested_ideal_prods, "field 'nestedIdealProds'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the guard mark the binder as spent before the fields are set to null.
    IdealProductsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field the constructor assigned is set to null here, in the same order. A field bound
    // above but missing here would keep its view after unbinding.
    target.firstPersonDataLayout = null;
    target.secondPersonDataLayout = null;
    target.tvPer1Height = null;
    target.tvPer1Weight = null;
    target.tvPer1Habits = null;
    target.tvPer1WeightValue = null;
    target.tvPer1HeightValue = null;
    target.tvPer1HabitsValue = null;
    target.tvPer2Height = null;
    target.tvPer2Weight = null;
    target.tvPer2Habits = null;
    target.tvPer2WeightValue = null;
    target.tvPer2HeightValue = null;
    target.tvPer2HabitsValue = null;
    target.tvFirstPerson = null;
    target.tvSecondPerson = null;
    target.tvPer1Products = null;
    target.tvPer2Products = null;
    target.tvImagesProduct1 = null;
    target.tvImagesProduct2 = null;
    target.tvSelectProd1 = null;
    target.tvSelectProd2 = null;
    target.rvPer1Products = null;
    target.rvProduct1Images = null;
    target.rvProduct2Images = null;
    target.rvPer2Products = null;
    target.rv1Container = null;
    target.rv2Container = null;
    target.btnAddIdealProdToCart = null;
    target.imgBackArrowIdealProd = null;
    target.cnstDimensionLayout = null;
    target.spinnerDimensions = null;
    target.dimensionsLoadingProgressBar = null;
    target.relativeDimensionsRoot = null;
    target.cnstCustomDimesionsLayout = null;
    target.etDimensionHeight = null;
    target.etDimensionWidth = null;
    target.etDimensionLength = null;
    target.tvDimensionsTitle = null;
    target.btnSaveProductSendMail = null;
    target.nestedIdealProds = null;
  }
}
