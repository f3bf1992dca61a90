/*
 * Turns a list of strings into card rows, remembers the last accepted tap as the selected row and
 * reports its position to the listener passed in. A click is dropped if it comes within 500 ms of
 * the previous accepted one; otherwise the listener runs before the old and new selected rows are
 * rebound. Background color is decided at bind time from selectedPos.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter class for the advice cells
 */
public class AdviceMaterassoAdapter extends RecyclerView.Adapter<AdviceMaterassoAdapter.MyViewHolder> {

    // to prevent multiple rapid clicks on a row
    private static long mLastClickTime = 0;

    /**
     * class to link the views in each row to their corresponding variables
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView favTitle;
        CardView cardBackground;


        /**
         * The listener the adapter was built with; every row created by onCreateViewHolder shares
         * it.
         */
        OnMaterassoClickListener onMaterassoClickListener;

        public MyViewHolder(View view, OnMaterassoClickListener onMaterassoClickListener) {
            super(view);
            favTitle = view.findViewById(R.id.tvCellName);
            cardBackground = view.findViewById(R.id.card_row_layout);
            this.onMaterassoClickListener = onMaterassoClickListener;
            view.setOnClickListener(this);
        }

        /**
         * The static mLastClickTime makes the gate common to all rows and all instances of this
         * class; a tap 300 ms after an accepted one at 10000 ms is ignored and leaves the stored
         * time at 10000.
         */
        @Override
        public void onClick(View view) {
            // to prevent multiple rapid clicks on a row
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            onMaterassoClickListener.onMaterassoClick(getAdapterPosition());

            // keep track of clicked position
            notifyItemChanged(selectedPos);
            // With row 2 selected and row 5 tapped, the call above rebinds row 2 in white and the
            // call below rebinds row 5 in light blue.
            selectedPos = getLayoutPosition();
            notifyItemChanged(selectedPos);
        }
    }

    /**
     * No row is highlighted until the first accepted click replaces this NO_POSITION value.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    private LayoutInflater mInflater;
    private OnMaterassoClickListener mOnMaterassoClickListener;
    private ArrayList<String> mStringArray;
    private Context mContext;

    public AdviceMaterassoAdapter(Context context, ArrayList<String> data, OnMaterassoClickListener onMaterassoClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mStringArray = data;
        mOnMaterassoClickListener = onMaterassoClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_layout_row, parent, false);
        return new MyViewHolder(view, mOnMaterassoClickListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Both colors are set explicitly, so a reused holder drops any earlier highlight.
        holder.cardBackground.setCardBackgroundColor(selectedPos == position ? ContextCompat.getColor(mContext, R.color.colorReallyLightBlue) : Color.WHITE);
        holder.favTitle.setText(mStringArray.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list is never indexed while null.
        return (mStringArray != null && !mStringArray.isEmpty()) ? mStringArray.size() : 0;
    }

    /**
     * Interface to track the user's clicks
     */
    public interface OnMaterassoClickListener {
        void onMaterassoClick(int position);
    }

}
