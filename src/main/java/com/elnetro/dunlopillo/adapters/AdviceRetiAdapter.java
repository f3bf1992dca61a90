/*
 * Shows strings as card rows, marks the last accepted tap with a light blue background and hands
 * the tapped position to the listener from the constructor. The click path in the holder runs a
 * 500 ms gate, the listener call and two rebinds in that order. onBindViewHolder uses selectedPos
 * to pick each row's color.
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
public class AdviceRetiAdapter extends RecyclerView.Adapter<AdviceRetiAdapter.MyViewHolder> {

    // to prevent multiple rapid clicks on a row
    private static long mLastClickTime = 0;

    /**
     * class to link the views in each row to their corresponding variables
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView favTitle;
        CardView cardBackground;


        /**
         * Shared by every row, since onCreateViewHolder passes the adapter's one listener to each
         * holder.
         */
        OnRetiClickListener onRetiClickListener;

        public MyViewHolder(View view, OnRetiClickListener onRetiClickListener) {
            super(view);
            favTitle = view.findViewById(R.id.tvCellName);
            cardBackground = view.findViewById(R.id.card_row_layout);
            this.onRetiClickListener = onRetiClickListener;
            view.setOnClickListener(this);
        }

        /**
         * mLastClickTime is static, so the 500 ms window spans all rows and all instances of this
         * class; a tap at 10300 ms after an accepted one at 10000 ms is ignored and does not reset
         * the window.
         */
        @Override
        public void onClick(View view) {
            // to prevent multiple rapid clicks on a row
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            onRetiClickListener.onRetiClick(getAdapterPosition());

            // keep track of clicked position
            notifyItemChanged(selectedPos);
            // For a tap on row 5 while row 2 is selected, the notify above turns row 2 white and
            // the notify below turns row 5 light blue.
            selectedPos = getLayoutPosition();
            notifyItemChanged(selectedPos);
        }
    }

    /**
     * Holds NO_POSITION until a tap is accepted, so all rows start white.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    private LayoutInflater mInflater;
    private OnRetiClickListener mOnRetiClickListener;
    private ArrayList<String> mStringArray;
    private Context mContext;

    public AdviceRetiAdapter(Context context, ArrayList<String> data, OnRetiClickListener onRetiClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mStringArray = data;
        mOnRetiClickListener = onRetiClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_layout_row, parent, false);
        return new MyViewHolder(view, mOnRetiClickListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Setting the color in both cases clears any highlight left on a recycled holder.
        holder.cardBackground.setCardBackgroundColor(selectedPos == position ? ContextCompat.getColor(mContext, R.color.colorReallyLightBlue) : Color.WHITE);
        holder.favTitle.setText(mStringArray.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never reads from it.
        return (mStringArray != null && !mStringArray.isEmpty()) ? mStringArray.size() : 0;
    }

    /**
     * Interface to track the user's clicks
     */
    public interface OnRetiClickListener {
        void onRetiClick(int position);
    }

}
