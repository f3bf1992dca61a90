/*
 * Binds the list, back-arrow and title fields of AnswersFragment to views in its layout with
 * Butter Knife's Utils.findRequiredViewAsType, and unbind() nulls them again. The binding object
 * works only once: a second unbind() throws IllegalStateException.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class AnswersFragment_ViewBinding implements Unbinder {
  private AnswersFragment target;

  /**
   * Each lookup fails if its id is missing from source or the view has a different type.
   */
  public AnswersFragment_ViewBinding(AnswersFragment target, View source) {
    this.target = target;

    target.rvAnswers = Utils.findRequiredViewAsType(source, R.id.recycler_answers, "field 'rvAnswers'", RecyclerView.class);
    target.goBack = Utils.findRequiredViewAsType(source, R.id.image_answers_back_arrow, "field 'goBack'", ImageView.class);
    target.tvTestTitle = Utils.findRequiredViewAsType(source, R.id.tv_answers_test_title, "field 'tvTestTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing the target before nulling the fields makes any repeat call fail at the null check.
    AnswersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAnswers = null;
    target.goBack = null;
    target.tvTestTitle = null;
  }
}
