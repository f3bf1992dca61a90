/*
 * Binds the eight views of TestCompletedFragment to its fields from the inflated root, and clears
 * them on unbind. These include the progress container and scroll root that the save step toggles.
 * Each lookup is a required one, so a layout lacking an id, or holding a view of another type,
 * fails when the fragment binds its view rather than later on first use.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class TestCompletedFragment_ViewBinding implements Unbinder {
  private TestCompletedFragment target;

  public TestCompletedFragment_ViewBinding(TestCompletedFragment target, View source) {
    this.target = target;

    target.resultClose = Utils.findRequiredViewAsType(source, R.id.image_test_result_close, "field 'resultClose'", ImageView.class);
    target.btnTestCompleted = Utils.findRequiredViewAsType(source, R.id.button_test_completed, "field 'btnTestCompleted'", Button.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.text_result_questions, "field 'tvResult'", TextView.class);
    target.tvTestPassedOrNot = Utils.findRequiredViewAsType(source, R.id.text_test_passed_or_not, "field 'tvTestPassedOrNot'", TextView.class);
    target.tvTestResultTitle = Utils.findRequiredViewAsType(source, R.id.text_test_result_title, "field 'tvTestResultTitle'", TextView.class);
    target.imageTestResult = Utils.findRequiredViewAsType(source, R.id.image_test_result_main_image, "field 'imageTestResult'", ImageView.class);
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.nestedScrollViewRoot = Utils.findRequiredViewAsType(source, R.id.nested_root_test_completed, "field 'nestedScrollViewRoot'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    TestCompletedFragment target = this.target;
    // target is nulled after the first unbind, so a repeated call throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fragment's references are cleared here. The views stay with their hierarchy, and
    // the fragment must not touch these fields after unbinding.
    target.resultClose = null;
    target.btnTestCompleted = null;
    target.tvResult = null;
    target.tvTestPassedOrNot = null;
    target.tvTestResultTitle = null;
    target.imageTestResult = null;
    target.containerProgress = null;
    target.nestedScrollViewRoot = null;
  }
}
