/*
 * Binds the three views of StartedCoursesFragment to its fields from the inflated root, and clears
 * them on unbind. Each lookup is a required one, so a missing id or a view of the wrong type fails
 * at bind time.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class StartedCoursesFragment_ViewBinding implements Unbinder {
  private StartedCoursesFragment target;

  public StartedCoursesFragment_ViewBinding(StartedCoursesFragment target, View source) {
    this.target = target;

    target.rvCoursesStarted = Utils.findRequiredViewAsType(source, R.id.recycler_my_courses_started, "field 'rvCoursesStarted'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_started_courses, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.text_my_courses_started_no_result, "field 'tvNoResult'", TextView.class);
  }

  @Override
  public void unbind() {
    StartedCoursesFragment target = this.target;
    // target is nulled after the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCoursesStarted = null;
    target.refreshLayout = null;
    target.tvNoResult = null;
  }
}
