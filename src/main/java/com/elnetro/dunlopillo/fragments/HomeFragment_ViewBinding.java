/*
 * Binds the home screen's views from an inflated layout into the fields of a HomeFragment, and
 * later clears them. The constructor finds each view by its layout id, casts it to the field's
 * type and writes it straight into the fragment's fields, so those fields must not be private.
 * unbind() undoes this by setting to null every field the constructor set. It may run only once
 * per instance: the first call drops the stored target, and a second call then throws.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.graphics.BetterRecyclerView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind() knows which fragment to clear. It is set to null after unbinding, and
   * that null is what marks the bindings as cleared.
   */
  private HomeFragment target;

  /**
   * source is the root view that is searched. Every id below must exist under it, or construction
   * stops part way and the fields already assigned stay set.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException when the id is absent, and puts the
    // quoted field text in that message. A view added to the layout needs a new line here and a
    // matching null in unbind().
    target.rvCatalog = Utils.findRequiredViewAsType(source, R.id.recycler_catalog, "field 'rvCatalog'", BetterRecyclerView.class);
    target.rvBestCourses = Utils.findRequiredViewAsType(source, R.id.recycler_best_courses, "field 'rvBestCourses'", BetterRecyclerView.class);
    target.rvDocuments = Utils.findRequiredViewAsType(source, R.id.recycler_read_documents, "field 'rvDocuments'", BetterRecyclerView.class);
    target.linear_filter = Utils.findRequiredViewAsType(source, R.id.linear_courses_filter, "field 'linear_filter'", LinearLayout.class);
    target.tvSeeAllCatalog = Utils.findRequiredViewAsType(source, R.id.text_catalog_see_all, "field 'tvSeeAllCatalog'", TextView.class);
    target.tvSeeAllBestCourses = Utils.findRequiredViewAsType(source, R.id.text_best_courses_see_all, "field 'tvSeeAllBestCourses'", TextView.class);
    target.tvSeeAllDocuments = Utils.findRequiredViewAsType(source, R.id.text_read_documents_see_all, "field 'tvSeeAllDocuments'", TextView.class);
    target.linear_home_parent = Utils.findRequiredViewAsType(source, R.id.linear_home_parent_layout, "field 'linear_home_parent'", LinearLayout.class);
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.refreshHome = Utils.findRequiredViewAsType(source, R.id.refresh_home, "field 'refreshHome'", SwipeRefreshLayout.class);
    target.relativeBestCourseLayout = Utils.findRequiredViewAsType(source, R.id.relative_best_courses_layout, "field 'relativeBestCourseLayout'", RelativeLayout.class);
    target.linearCatalogLayout = Utils.findRequiredViewAsType(source, R.id.linear_home_catalog_layout, "field 'linearCatalogLayout'", LinearLayout.class);
    target.linearReadDocLayout = Utils.findRequiredViewAsType(source, R.id.linear_read_documents_layout, "field 'linearReadDocLayout'", LinearLayout.class);
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.text_courses_filter, "field 'tvFilter'", TextView.class);
    target.noResultCourses = Utils.findRequiredViewAsType(source, R.id.text_no_result_best_courses, "field 'noResultCourses'", TextView.class);
    target.noResultCategory = Utils.findRequiredViewAsType(source, R.id.text_no_result_categories, "field 'noResultCategory'", TextView.class);
    target.noResultDocuments = Utils.findRequiredViewAsType(source, R.id.text_no_result_documents, "field 'noResultDocuments'", TextView.class);
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local before this.target is set to null. The guard has then
    // marked this binder as spent, and the rest of the method can still clear the fragment's
    // fields.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the views to null stops the fragment from holding on to its old view hierarchy. Any
    // fragment code that reads these fields after unbind() gets null.
    target.rvCatalog = null;
    target.rvBestCourses = null;
    target.rvDocuments = null;
    target.linear_filter = null;
    target.tvSeeAllCatalog = null;
    target.tvSeeAllBestCourses = null;
    target.tvSeeAllDocuments = null;
    target.linear_home_parent = null;
    target.containerProgress = null;
    target.refreshHome = null;
    target.relativeBestCourseLayout = null;
    target.linearCatalogLayout = null;
    target.linearReadDocLayout = null;
    target.tvFilter = null;
    target.noResultCourses = null;
    target.noResultCategory = null;
    target.noResultDocuments = null;
  }
}
