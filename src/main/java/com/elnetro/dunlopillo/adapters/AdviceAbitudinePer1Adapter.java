/*
 * Shows a list of strings as tappable card rows and reports each accepted tap's position to the
 * listener given at construction. A tap first passes a 500 ms time gate, then calls the listener,
 * then repaints the previous and new selected rows. onBindViewHolder compares each position with
 * selectedPos to choose a light blue or white background, so the highlight is kept in the adapter
 * rather than in the views.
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
public class AdviceAbitudinePer1Adapter extends RecyclerView.Adapter<AdviceAbitudinePer1Adapter.MyViewHolder> {

    // to prevent multiple rapid clicks on a row
    private static long mLastClickTime = 0;

    /**
     * class to link the views in each row to their corresponding variables
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView favTitle;
        CardView cardBackground;


        /**
         * The same listener the adapter received; onCreateViewHolder passes it to every row.
         */
        OnPerson1PositionClickListener onPerson1PositionClickListener;

        public MyViewHolder(View view, OnPerson1PositionClickListener onPerson1PositionClickListener) {
            super(view);
            favTitle = view.findViewById(R.id.tvCellName);
            cardBackground = view.findViewById(R.id.card_row_layout);
            this.onPerson1PositionClickListener = onPerson1PositionClickListener;
            view.setOnClickListener(this);
        }

        /**
         * mLastClickTime is static, so one gate covers every row and every instance of this
         * adapter class; after an accepted click at 10000 ms, a tap at 10300 ms returns early and
         * the timestamp stays at 10000.
         */
        @Override
        public void onClick(View view) {
            // to prevent multiple rapid clicks on a row
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            onPerson1PositionClickListener.onPerson1PositionClick(getAdapterPosition());

            // keep track of clicked position
            notifyItemChanged(selectedPos);
            // If row 2 is highlighted and row 5 is tapped, the call above rebinds row 2, which now
            // fails the selectedPos test and turns white; the call below rebinds row 5 in light
            // blue.
            selectedPos = getLayoutPosition();
            notifyItemChanged(selectedPos);
        }
    }

    /**
     * Starts at NO_POSITION so that no row is highlighted before the first accepted click.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    private LayoutInflater mInflater;
    private OnPerson1PositionClickListener mOnPerson1PositionClickListener;
    private ArrayList<String> mStringArray;
    private Context mContext;

    public AdviceAbitudinePer1Adapter(Context context, ArrayList<String> data, OnPerson1PositionClickListener onPerson1PositionClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mStringArray = data;
        mOnPerson1PositionClickListener = onPerson1PositionClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_layout_row, parent, false);
        return new MyViewHolder(view, mOnPerson1PositionClickListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Both branches set a color, so a recycled holder never keeps the highlight from the row
        // it showed before.
        holder.cardBackground.setCardBackgroundColor(selectedPos == position ? ContextCompat.getColor(mContext, R.color.colorReallyLightBlue) : Color.WHITE);
        holder.favTitle.setText(mStringArray.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to index into it.
        return (mStringArray != null && !mStringArray.isEmpty()) ? mStringArray.size() : 0;
    }

    /**
     * Interface to track the user's clicks
     */
    public interface OnPerson1PositionClickListener {
        void onPerson1PositionClick(int position);
    }

}
