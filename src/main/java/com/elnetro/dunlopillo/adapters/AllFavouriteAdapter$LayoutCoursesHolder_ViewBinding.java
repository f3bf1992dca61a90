/*
 * Connects a LayoutCoursesHolder to four views of its inflated row, found by id and stored cast to
 * each field's type, and later releases them. Construction must come before unbind, and unbind
 * works only once per instance.
 */
package com.elnetro.dunlopillo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.graphics.BetterRecyclerView;

public class AllFavouriteAdapter$LayoutCoursesHolder_ViewBinding implements Unbinder {
  private AllFavouriteAdapter.LayoutCoursesHolder target;

  public AllFavouriteAdapter$LayoutCoursesHolder_ViewBinding(
      AllFavouriteAdapter.LayoutCoursesHolder target, View source) {
    this.target = target;

    // A missing id makes this lookup throw, and the quoted field name appears in the error
    // message.
    target.mTextCoursesTitle = Utils.findRequiredViewAsType(source, R.id.text_favourites_courses_title, "field 'mTextCoursesTitle'", TextView.class);
    target.mRvCourses = Utils.findRequiredViewAsType(source, R.id.recycler_horizontal_fav_courses, "field 'mRvCourses'", BetterRecyclerView.class);
    target.tvHorizontalNoResult = Utils.findRequiredViewAsType(source, R.id.text_horizontal_no_result, "field 'tvHorizontalNoResult'", TextView.class);
    target.tvVerticalNoResult = Utils.findRequiredViewAsType(source, R.id.text_vertical_no_result, "field 'tvVerticalNoResult'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the holder's fields be nulled after the binding itself has let go of
    // the holder.
    AllFavouriteAdapter.LayoutCoursesHolder target = this.target;
    // The first call clears this.target, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextCoursesTitle = null;
    target.mRvCourses = null;
    target.tvHorizontalNoResult = null;
    target.tvVerticalNoResult = null;
  }
}
