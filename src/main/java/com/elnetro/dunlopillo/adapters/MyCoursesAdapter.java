/*
 * Shows a list of course rows, each with a title, a lesson count, a duration, a percent text, a
 * photo loaded by Picasso and a progress bar. Each bind reads the caller's list at that position.
 * Each holder looks up its views once, when it is created. A tap on a row is passed to the
 * listener given to the constructor, with the row's adapter position. Taps are debounced through
 * one static timestamp that every instance of this adapter shares.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.MyCourseModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyCoursesAdapter extends RecyclerView.Adapter<MyCoursesAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list itself, so changes to it show only after the caller notifies the
     * adapter. A null list is allowed and counts as zero rows.
     */
    private ArrayList<MyCourseModel> mMyCourseModelList;
    private OnMycourseListener mOnMycourseListener;

    public MyCoursesAdapter(Context mContext, ArrayList<MyCourseModel> mMyCourseModelList, OnMycourseListener onMycourseListener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mMyCourseModelList = mMyCourseModelList;
        this.mOnMycourseListener = onMycourseListener;
    }

    @NonNull
    @Override
    public MyCoursesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent to get its layout params but is not attached,
        // because RecyclerView attaches the row itself.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.my_courses_row_layout, parent, false);
        return new MyCoursesAdapter.MyViewHolder(mView, mOnMycourseListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCoursesAdapter.MyViewHolder holder, int position) {
        MyCourseModel myCourse = mMyCourseModelList.get(position);
        holder.courseTitle.setText(myCourse.getTitle());
        // The lesson count and the percent go into string resources as format arguments, so their
        // text follows those resource patterns.
        holder.courseLessonNr.setText(mContext.getString(R.string.lessons_nr, myCourse.getLessons_nr()));
        holder.courseTime.setText(myCourse.getDuration());
        holder.courseProgress.setText(mContext.getString(R.string.percent, myCourse.getPercent()));
        // fit() waits until the image view is measured and then resizes the image to the view's
        // bounds. centerCrop() fills those bounds and crops whatever overflows.
        Picasso.get().load(myCourse.getPhoto()).fit().centerCrop().into(holder.courseImage);

        // The same percent drives both the text and the bar, whose default range is 0 to 100.
        holder.courseProgressBar.setProgress(myCourse.getPercent());
    }

    @Override
    public int getItemCount() {
        if (mMyCourseModelList == null || mMyCourseModelList.isEmpty())
            return 0;
        else
            return mMyCourseModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView courseImage;
        TextView courseTitle, courseTime, courseLessonNr, courseProgress;
        ProgressBar courseProgressBar;
        OnMycourseListener onMyCourseListener;

        public MyViewHolder(@NonNull View itemView, OnMycourseListener onMycourseListener) {
            super(itemView);
            courseImage = itemView.findViewById(R.id.image_course);
            courseTitle = itemView.findViewById(R.id.text_course_title);
            courseTime = itemView.findViewById(R.id.text_course_time);
            courseLessonNr = itemView.findViewById(R.id.text_course_lessons);
            courseProgress = itemView.findViewById(R.id.text_courses_progress_percent);
            courseProgressBar = itemView.findViewById(R.id.progress_bar_course);

            this.onMyCourseListener = onMycourseListener;
            itemView.setOnClickListener(this);
        }

        /**
         * The tap is forwarded through the adapter's listener field. getAdapterPosition reports
         * NO_POSITION when the row no longer maps to an item, and that value is passed on
         * unchanged.
         */
        @Override
        public void onClick(View view) {
            // Prevent double click
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            // Only accepted taps update the timestamp. If a tap is accepted at 1000 ms, a tap at
            // 1300 ms is dropped, and a tap at 1600 ms passes because it is 600 ms after the last
            // accepted one.
            mLastClickTime = SystemClock.elapsedRealtime();
            mOnMycourseListener.onMycourseClick(getAdapterPosition());
        }
    }

    /**
     * The field is static, so every MyCoursesAdapter and every row share one timestamp, and a tap
     * in one list can drop a tap in another within 500 ms. It starts at 0 and is compared against
     * a clock that counts from boot.
     */
    private static long mLastClickTime;

    public interface OnMycourseListener {
        void onMycourseClick(int position);
    }
}
