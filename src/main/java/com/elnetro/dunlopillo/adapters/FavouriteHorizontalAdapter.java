/*
 * Shows courses in a RecyclerView, each row with a title, lesson count, duration, photo and a
 * heart icon for the like state. A constructor flag picks a compact or a full-width row layout,
 * and one holder class serves both because both layouts are searched for the same view IDs. Row
 * taps and heart taps go to separate listeners with the adapter position. One static timestamp
 * debounces taps across all instances. The user stored in preferences, read once at construction,
 * decides on each bind whether the heart is shown.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.FavouriteHorizontalModel;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavouriteHorizontalAdapter extends RecyclerView.Adapter<FavouriteHorizontalAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<FavouriteHorizontalModel> mFavouriteHorizontalModelList;
    private Context mContext;
    private OnFavouriteHorizontalListener mOnFavouriteHorizontalListener;
    private OnLikeClickListener mOnLikeClickListener;
    /**
     * Chooses the row layout for every row this adapter creates, and is fixed at construction.
     */
    private boolean fullRow = false;
    /**
     * Static, so a tap in any instance of this adapter blocks taps in all of them for 500 ms.
     */
    private static long mLastClickTime = 0;
    private User user;

    public FavouriteHorizontalAdapter(Context context, ArrayList<FavouriteHorizontalModel> favouriteHorizontalModelList, OnFavouriteHorizontalListener onFavouriteHorizontalListener, OnLikeClickListener onLikeClickListener, boolean fullRow) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFavouriteHorizontalModelList = favouriteHorizontalModelList;
        mOnFavouriteHorizontalListener = onFavouriteHorizontalListener;
        this.mOnLikeClickListener = onLikeClickListener;
        this.fullRow = fullRow;
        user = Preferences.getUserData(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends on fullRow only, not on viewType. Both layouts must contain all five
        // view IDs that MyViewHolder looks up.
        if (!fullRow) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.favourite_horizontal_row_layout, parent, false);
            return new MyViewHolder(view, mOnFavouriteHorizontalListener, mOnLikeClickListener);
        }
        else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.favourite_full_horizontal_row_layout, parent, false);
            return new MyViewHolder(view, mOnFavouriteHorizontalListener, mOnLikeClickListener);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FavouriteHorizontalModel currentFavouriteHorizontal = mFavouriteHorizontalModelList.get(position);
            holder.favTitle.setText(currentFavouriteHorizontal.getTitle());
            // The lesson count is formatted into the lessons_nr string resource.
            holder.favLessonNr.setText(mContext.getString(R.string.lessons_nr, currentFavouriteHorizontal.getLessons_nr()));
            holder.favTime.setText(currentFavouriteHorizontal.getDuration());
            Picasso.get().load(currentFavouriteHorizontal.getPhoto_link()).into(holder.favImage);

            // Users of type 1 get no heart, and INVISIBLE keeps its space in the row. For other
            // users the icon is reloaded on every bind, so a recycled holder shows the current
            // row's state.
            if (user.getType() != 1) {
                holder.likeImage.setVisibility(View.VISIBLE);
                // Only the string "1" means liked, and any other value shows the hollow heart.
                if (currentFavouriteHorizontal.getLike().equals("1")) {
                    Picasso.get().load(R.drawable.image_heart_full).into(holder.likeImage);
                } else {
                    Picasso.get().load(R.drawable.image_heart_hollow).into(holder.likeImage);

                }
            } else {
                holder.likeImage.setVisibility(View.INVISIBLE);
            }


    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if(mFavouriteHorizontalModelList != null && !mFavouriteHorizontalModelList.isEmpty())
            return mFavouriteHorizontalModelList.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        TextView favTitle;
        TextView favTime;
        TextView favLessonNr;
        ImageView favImage;
        ImageView likeImage;
        OnFavouriteHorizontalListener onFavouriteHorizontalListener;
        OnLikeClickListener onLikeClickListener;

         public MyViewHolder(View itemView, OnFavouriteHorizontalListener onFavouriteHorizontalListener, OnLikeClickListener onLikeClickListener) {
            super(itemView);

            favImage = itemView.findViewById(R.id.image_fav_horizontal);
            likeImage = itemView.findViewById(R.id.image_fav_horizontal_heart);
            favTitle = itemView.findViewById(R.id.text_fav_horizontal_title);
            favTime = itemView.findViewById(R.id.text_fav_horizontal_time);
            favLessonNr = itemView.findViewById(R.id.text_fav_horizontal_lessons_nr);
            this.onFavouriteHorizontalListener = onFavouriteHorizontalListener;
            this.onLikeClickListener = onLikeClickListener;

            // The heart and the row both report to this holder, and onClick separates them by the
            // view passed in.
            likeImage.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

         @Override
         public void onClick(View v) {
             // ignore repeated taps within 500 ms
             if(SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                 return;
             }
             // The stamp is updated before dispatch. For example, taps at 2000 ms and 2300 ms send
             // one event, and one at 2600 ms is accepted.
             mLastClickTime = SystemClock.elapsedRealtime();

             if (v == itemView) {
                 mOnFavouriteHorizontalListener.onFavHorizontalClick(getAdapterPosition());
             }

             // The heart is a clickable child and takes its own tap, so a heart tap reaches only
             // the like listener and not the row listener.
             if (v == likeImage) {
                 mOnLikeClickListener.onLikeCourseClick(getAdapterPosition());
             }

         }

     }

    /**
     * Receives the adapter position of a tapped course row.
     */
    public interface OnFavouriteHorizontalListener {
        void onFavHorizontalClick(int position);
    }

    /**
     * Receives the adapter position of the row whose heart was tapped.
     */
    public interface OnLikeClickListener {
        void onLikeCourseClick(int position);
    }
}
