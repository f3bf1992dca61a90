/*
 * Connects SeeAllCoursesFragment's @BindView fields to views inside an inflated layout. The
 * constructor looks up each field's view by ID in source and assigns it. unbind later sets each of
 * those fields back to null. Both lists of fields must stay in step with the fields declared in
 * the fragment.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class SeeAllCoursesFragment_ViewBinding implements Unbinder {
  private SeeAllCoursesFragment target;

  @UiThread
  public SeeAllCoursesFragment_ViewBinding(SeeAllCoursesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from source or the view has another type;
    // the quoted field name goes into that error message.
    target.rvBestCourses = Utils.findRequiredViewAsType(source, R.id.recycler_best_courses_detail, "field 'rvBestCourses'", RecyclerView.class);
    target.linear_filter = Utils.findRequiredViewAsType(source, R.id.linear_courses_filter_detail, "field 'linear_filter'", LinearLayout.class);
    target.image_back_arrow = Utils.findRequiredViewAsType(source, R.id.toolbar_v2_search_back_img, "field 'image_back_arrow'", ImageView.class);
    target.tv_category_filter = Utils.findRequiredViewAsType(source, R.id.text_courses_filter_detail, "field 'tv_category_filter'", TextView.class);
    target.noResultCourses = Utils.findRequiredViewAsType(source, R.id.text_no_result_see_all_courses, "field 'noResultCourses'", TextView.class);
    target.relativeCoursesParent = Utils.findRequiredViewAsType(source, R.id.relative_all_courses_parent, "field 'relativeCoursesParent'", RelativeLayout.class);
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.et_search_v2 = Utils.findRequiredViewAsType(source, R.id.editText_search_v2, "field 'et_search_v2'", EditText.class);
    target.image_search_category_v2 = Utils.findRequiredViewAsType(source, R.id.imageView_search_v2, "field 'image_search_category_v2'", ImageView.class);
    target.image_delete_category_v2 = Utils.findRequiredViewAsType(source, R.id.imageView_delete_v2, "field 'image_delete_category_v2'", ImageView.class);
    target.refreshLayoutAllCourses = Utils.findRequiredViewAsType(source, R.id.refresh_all_courses, "field 'refreshLayoutAllCourses'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeeAllCoursesFragment target = this.target;
    // target doubles as the bound flag. It is cleared before the fields, so a second unbind fails
    // with this exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBestCourses = null;
    target.linear_filter = null;
    target.image_back_arrow = null;
    target.tv_category_filter = null;
    target.noResultCourses = null;
    target.relativeCoursesParent = null;
    target.containerProgress = null;
    target.et_search_v2 = null;
    target.image_search_category_v2 = null;
    target.image_delete_category_v2 = null;
    target.refreshLayoutAllCourses = null;
  }
}
