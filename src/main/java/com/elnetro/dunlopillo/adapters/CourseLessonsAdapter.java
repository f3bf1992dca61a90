/*
 * Lists a course's lessons with a 1-based number, title, type and duration. Completed lessons show
 * a check icon in place of the number, and the selected lesson is shaded. Each bind reads the list
 * given to the constructor, so changes to a lesson's completed or selected value appear the next
 * time its row is bound. Taps report the adapter position to an OnLessonClickListener, throttled
 * by a click time shared by all instances of this class.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.LessonModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CourseLessonsAdapter extends RecyclerView.Adapter<CourseLessonsAdapter.MyViewHolder>{

    public interface  OnLessonClickListener{
        void onLessonClick(int position);
    }

    /**
     * One static timestamp serves every CourseLessonsAdapter, so a tap in any lesson list starts
     * the 500 ms window for all of them.
     */
    private static long mLastClickTime = 0;
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<LessonModel> mLessonModelList;
    private OnLessonClickListener mOnLessonClickListener;

    public CourseLessonsAdapter(Context context, ArrayList<LessonModel> list, OnLessonClickListener onLessonClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLessonModelList = list;
        mOnLessonClickListener = onLessonClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView lessonPosition;
        TextView lessonTitle;
        TextView typeAndDurationText;
        ImageView imageLessonCompleted;
        LinearLayout linearLayoutRoot;

        OnLessonClickListener onLessonClickListener;
        public MyViewHolder(View view, OnLessonClickListener onLessonClickListener) {
            super(view);

            lessonPosition = view.findViewById(R.id.text_lesson_number);
            lessonTitle = view.findViewById(R.id.text_lesson_title);
            typeAndDurationText = view.findViewById(R.id.text_lesson_type_duration);
            imageLessonCompleted = view.findViewById(R.id.image_lesson_number);
            linearLayoutRoot = view.findViewById(R.id.linear_lesson_row_root);
            this.onLessonClickListener = onLessonClickListener;

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap within 500 ms of the last accepted one is ignored. After an accepted tap at
            // 2000 ms, a tap at 2400 ms is dropped and one at 2500 ms passes, because 500 is not
            // less than 500.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // The position matches the lesson list index because every row is a lesson.
            mOnLessonClickListener.onLessonClick(getAdapterPosition());
        }
    }

    @Override
    public CourseLessonsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lesson_row_layout, parent, false);

        return new CourseLessonsAdapter.MyViewHolder(itemView, mOnLessonClickListener);

    }

    @Override
    public void onBindViewHolder(CourseLessonsAdapter.MyViewHolder holder, int position) {
        LessonModel lessonModel = mLessonModelList.get(position);

        holder.lessonTitle.setText(lessonModel.getTitle());

        // type_duration is a format string filled with the lesson's type text and its duration, in
        // that order.
        holder.typeAndDurationText.setText(mContext.getString(R.string.type_duration, lessonModel.getTypeString(), lessonModel.getDuration()));

        holder.lessonPosition.setText(String.valueOf(position + 1));

        // Completed is compared with the string "1", so any other value counts as not completed.
        // Each branch sets both the icon and the number's visibility, because a recycled row may
        // still show the other state.
        if (lessonModel.getCompleted().equals("1")) {
            Picasso.get().load(R.drawable.image_circle_check).into(holder.imageLessonCompleted);

            holder.lessonPosition.setVisibility(View.GONE);
        } else {
            holder.imageLessonCompleted.setImageDrawable(null);

            holder.lessonPosition.setVisibility(View.VISIBLE);
        }

        // The background is set in both cases for the same reason: a recycled row would otherwise
        // keep its last colour.
        if (lessonModel.isSelected()) {
            holder.linearLayoutRoot.setBackgroundColor(mContext.getColor(R.color.lessonSelectedGrey));
        } else {
            holder.linearLayoutRoot.setBackgroundColor(mContext.getColor(R.color.colorWhite));
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows.
        if (mLessonModelList != null && !mLessonModelList.isEmpty()) {
            return mLessonModelList.size();
        }
        return 0;
    }
}
