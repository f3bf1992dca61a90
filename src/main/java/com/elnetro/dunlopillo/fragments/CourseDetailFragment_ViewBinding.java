/*
 * Looks up nineteen views of a CourseDetailFragment in an inflated layout, stores them in the
 * fragment's fields, and clears those fields again on unbind. The constructor does every lookup at
 * once, so every id must exist in the layout passed as source. unbind may run at most once per
 * binding; afterwards the fragment holds no references to these views.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class CourseDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private CourseDetailFragment target;

  /**
   * source is the root view searched for each id. A lookup throws an exception naming the field if
   * the id is missing or the view is not of the requested class, so a layout change that drops or
   * retypes one of these views fails here rather than later.
   */
  public CourseDetailFragment_ViewBinding(CourseDetailFragment target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.minimized_progress_bar = Utils.findRequiredViewAsType(source, R.id.minimized_progress_bar, "field 'minimized_progress_bar'", SeekBar.class);
    target.mTvCourseDuration = Utils.findRequiredViewAsType(source, R.id.text_course_duration, "field 'mTvCourseDuration'", TextView.class);
    target.mTvCourseTitle = Utils.findRequiredViewAsType(source, R.id.text_course_detail_title, "field 'mTvCourseTitle'", TextView.class);
    target.mTvCourseDescription = Utils.findRequiredViewAsType(source, R.id.text_course_description, "field 'mTvCourseDescription'", TextView.class);
    target.relativeLayoutThumbnail = Utils.findRequiredViewAsType(source, R.id.relative_thumbnail_layout, "field 'relativeLayoutThumbnail'", RelativeLayout.class);
    target.videoPlayerContainer = Utils.findRequiredViewAsType(source, R.id.video_player_container, "field 'videoPlayerContainer'", FrameLayout.class);
    target.rvLessons = Utils.findRequiredViewAsType(source, R.id.recycler_course_lessons, "field 'rvLessons'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_course_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.minimizedLayout = Utils.findRequiredViewAsType(source, R.id.minimizedLayout, "field 'minimizedLayout'", RelativeLayout.class);
    target.minimizeCourse = Utils.findRequiredViewAsType(source, R.id.image_minimize_course, "field 'minimizeCourse'", ImageView.class);
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.relativeLayoutRoot = Utils.findRequiredViewAsType(source, R.id.relative_root_detail_course, "field 'relativeLayoutRoot'", RelativeLayout.class);
    target.minimizedPlay = Utils.findRequiredViewAsType(source, R.id.minimizedPlay, "field 'minimizedPlay'", ImageView.class);
    target.minimizedClose = Utils.findRequiredViewAsType(source, R.id.minimizedClose, "field 'minimizedClose'", ImageView.class);
    target.favouriteImage = Utils.findRequiredViewAsType(source, R.id.image_course_favourite, "field 'favouriteImage'", ImageView.class);
    target.smallThumbnail = Utils.findRequiredViewAsType(source, R.id.smallThumbnail, "field 'smallThumbnail'", ImageView.class);
    target.minimizedLessonTv = Utils.findRequiredViewAsType(source, R.id.minimizedLessonTv, "field 'minimizedLessonTv'", TextView.class);
    target.minimizedCourseTv = Utils.findRequiredViewAsType(source, R.id.minimizedCourseTv, "field 'minimizedCourseTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a second unbind call hits the check
    // above and throws instead of running twice.
    this.target = null;

    // Keep this list in step with the constructor: a field bound there but not nulled here would
    // keep its view referenced after unbind.
    target.thumbnail = null;
    target.minimized_progress_bar = null;
    target.mTvCourseDuration = null;
    target.mTvCourseTitle = null;
    target.mTvCourseDescription = null;
    target.relativeLayoutThumbnail = null;
    target.videoPlayerContainer = null;
    target.rvLessons = null;
    target.nestedScrollView = null;
    target.minimizedLayout = null;
    target.minimizeCourse = null;
    target.containerProgress = null;
    target.relativeLayoutRoot = null;
    target.minimizedPlay = null;
    target.minimizedClose = null;
    target.favouriteImage = null;
    target.smallThumbnail = null;
    target.minimizedLessonTv = null;
    target.minimizedCourseTv = null;
  }
}
