/*
 * Lists strings as card rows, highlights the last accepted tap and passes that tap's position to a
 * caller-supplied listener. Each holder is its row's click handler: it checks a shared 500 ms
 * gate, notifies the listener, and then asks the adapter to rebind the old and new selected rows.
 * Binding reads selectedPos to pick the background, so only the position stored there is shown as
 * selected.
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
public class AdviceAbitudinePer2Adapter extends RecyclerView.Adapter<AdviceAbitudinePer2Adapter.MyViewHolder> {

    // to prevent multiple rapid clicks on a row
    private static long mLastClickTime = 0;

    /**
     * class to link the views in each row to their corresponding variables
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView favTitle;
        CardView cardBackground;


        /**
         * Holds the adapter's single listener, which onCreateViewHolder hands to each new row.
         */
        OnPerson2PositionClickListener onPerson2PositionClickListener;

        public MyViewHolder(View view, OnPerson2PositionClickListener onPerson2PositionClickListener) {
            super(view);
            favTitle = view.findViewById(R.id.tvCellName);
            cardBackground = view.findViewById(R.id.card_row_layout);
            this.onPerson2PositionClickListener = onPerson2PositionClickListener;
            view.setOnClickListener(this);
        }

        /**
         * Because mLastClickTime is static, taps on any row of any instance of this class share
         * one window; an accepted click at 10000 ms blocks taps until 10500 ms, and blocked taps
         * do not move the timestamp.
         */
        @Override
        public void onClick(View view) {
            // to prevent multiple rapid clicks on a row
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            onPerson2PositionClickListener.onPerson2PositionClick(getAdapterPosition());

            // keep track of clicked position
            notifyItemChanged(selectedPos);
            // Tapping row 5 while row 2 is selected: the notify above redraws row 2 in white, this
            // assignment moves the selection, and the notify below redraws row 5 in light blue.
            selectedPos = getLayoutPosition();
            notifyItemChanged(selectedPos);
        }
    }

    /**
     * NO_POSITION means nothing is selected, so every row binds white until a tap is accepted.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    private LayoutInflater mInflater;
    private OnPerson2PositionClickListener mOnPerson2PositionClickListener;
    private ArrayList<String> mStringArray;
    private Context mContext;

    public AdviceAbitudinePer2Adapter(Context context, ArrayList<String> data, OnPerson2PositionClickListener onPerson2PositionClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mStringArray = data;
        mOnPerson2PositionClickListener = onPerson2PositionClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_layout_row, parent, false);
        return new MyViewHolder(view, mOnPerson2PositionClickListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The color is reset on every bind, because holders are reused across positions.
        holder.cardBackground.setCardBackgroundColor(selectedPos == position ? ContextCompat.getColor(mContext, R.color.colorReallyLightBlue) : Color.WHITE);
        holder.favTitle.setText(mStringArray.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, which keeps binding from reading a missing list.
        return (mStringArray != null && !mStringArray.isEmpty()) ? mStringArray.size() : 0;
    }

    /**
     * Interface to track the user's clicks
     */
    public interface OnPerson2PositionClickListener {
        void onPerson2PositionClick(int position);
    }

}
