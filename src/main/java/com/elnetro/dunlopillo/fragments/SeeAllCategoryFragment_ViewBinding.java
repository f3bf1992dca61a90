/*
 * Connects the fragment's @BindView fields to views in the inflated layout and later clears them.
 * The constructor finds each ID in source and casts it to the field's type, and unbind sets the
 * same fields back to null. unbind works once per binding: target is cleared first, so a second
 * call throws.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class SeeAllCategoryFragment_ViewBinding implements Unbinder {
    private SeeAllCategoryFragment target;

    @UiThread
    public SeeAllCategoryFragment_ViewBinding(SeeAllCategoryFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the ID is absent or the view has another type; the
        // quoted field name goes into that error message.
        target.rvCatalog = Utils.findRequiredViewAsType(source, R.id.recycler_category_detail, "field 'rvCatalog'", RecyclerView.class);
        target.image_back_arrow = Utils.findRequiredViewAsType(source, R.id.toolbar_v2_search_back_img, "field 'image_back_arrow'", ImageView.class);
        target.relativeCategoryDetailParent = Utils.findRequiredViewAsType(source, R.id.relative_category_detail_parent, "field 'relativeCategoryDetailParent'", RelativeLayout.class);
        target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
        target.refreshLayoutCategoryDetail = Utils.findRequiredViewAsType(source, R.id.refresh_category_detail, "field 'refreshLayoutCategoryDetail'", SwipeRefreshLayout.class);
        target.textViewNoResultCategory = Utils.findRequiredViewAsType(source, R.id.textcategory_detail_no_result, "field 'textViewNoResultCategory'", TextView.class);
        target.et_search_v2 = Utils.findRequiredViewAsType(source, R.id.editText_search_v2, "field 'et_search_v2'", EditText.class);
        target.image_search_category_v2 = Utils.findRequiredViewAsType(source, R.id.imageView_search_v2, "field 'image_search_category_v2'", ImageView.class);
        target.image_delete_category_v2 = Utils.findRequiredViewAsType(source, R.id.imageView_delete_v2, "field 'image_delete_category_v2'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SeeAllCategoryFragment target = this.target;
        // target doubles as the bound flag: null means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each reference lets the fragment outlive its views without holding them; using
        // one of these fields after this gives a NullPointerException.
        target.rvCatalog = null;
        target.image_back_arrow = null;
        target.relativeCategoryDetailParent = null;
        target.containerProgress = null;
        target.refreshLayoutCategoryDetail = null;
        target.textViewNoResultCategory = null;
        target.et_search_v2 = null;
        target.image_search_category_v2 = null;
        target.image_delete_category_v2 = null;
    }
}
