/*
 * Binds the fragment's annotated view fields to the views of an inflated layout and clears them
 * again. The constructor looks each view up by ID and expected type and writes it straight into
 * the fragment's protected fields; unbind sets those fields to null and can run only once.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class TestQuestionsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
   */
  private TestQuestionsFragment target;

  public TestQuestionsFragment_ViewBinding(TestQuestionsFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name is used in
    // the error message when it does not.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup_test_answers, "field 'radioGroup'", RadioGroup.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_test, "field 'progressBar'", ProgressBar.class);
    target.buttonNext = Utils.findRequiredViewAsType(source, R.id.test_next_button, "field 'buttonNext'", Button.class);
    target.buttonBack = Utils.findRequiredViewAsType(source, R.id.test_back_button, "field 'buttonBack'", Button.class);
    target.questionNumber = Utils.findRequiredViewAsType(source, R.id.text_questions_number, "field 'questionNumber'", TextView.class);
    target.currentQuestionNR = Utils.findRequiredViewAsType(source, R.id.text_test_question_nr, "field 'currentQuestionNR'", TextView.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.image_test_back_arrow, "field 'backArrow'", ImageView.class);
    target.tvQuestionTitle = Utils.findRequiredViewAsType(source, R.id.text_course_detail_title, "field 'tvQuestionTitle'", TextView.class);
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TestQuestionsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference so the fragment no longer holds views from the layout after
    // unbinding.
    target.radioGroup = null;
    target.progressBar = null;
    target.buttonNext = null;
    target.buttonBack = null;
    target.questionNumber = null;
    target.currentQuestionNR = null;
    target.backArrow = null;
    target.tvQuestionTitle = null;
    target.containerProgress = null;
  }
}
