/*
 * Binds the list, refresh-layout and no-result text fields of CompletedCoursesFragment to views in
 * its layout and clears them again. The constructor fills each field with
 * Utils.findRequiredViewAsType, and unbind() nulls them. A second unbind() throws
 * IllegalStateException.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class CompletedCoursesFragment_ViewBinding implements Unbinder {
  private CompletedCoursesFragment target;

  /**
   * The source must hold all three ids with the expected view types; otherwise the lookup fails
   * while the binding is being built.
   */
  public CompletedCoursesFragment_ViewBinding(CompletedCoursesFragment target, View source) {
    this.target = target;

    target.rvCoursesCompleted = Utils.findRequiredViewAsType(source, R.id.recycler_my_courses_completed, "field 'rvCoursesCompleted'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_completed_courses, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.text_my_courses_completed_no_result, "field 'tvNoResult'", TextView.class);
  }

  @Override
  public void unbind() {
    // The null check on the stored target, followed by clearing it, is what makes unbind()
    // single-use; the fields are nulled only on the first call.
    CompletedCoursesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCoursesCompleted = null;
    target.refreshLayout = null;
    target.tvNoResult = null;
  }
}
