/*
 * Shows sub-product names as cards where one row at a time can be selected: the selected row gets
 * a light blue background and the rest stay white. A tap reports its adapter position to the
 * OnProduct2ClickListener and then moves selectedPos. Both the previous and the new row are then
 * notified, so their next bind recolours them. Taps within 500 ms of the last accepted tap are
 * ignored, using a static timestamp.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.IdealSubProductModel;

import java.util.ArrayList;

public class Per2IdealProductsAdapter extends RecyclerView.Adapter<Per2IdealProductsAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<IdealSubProductModel> mIdealSubProductModelArrayList;

    private OnProduct2ClickListener mOnProduct2ClickListener;

    /**
     * Starts as NO_POSITION, so nothing is highlighted before the first accepted tap. Only onClick
     * changes it, and list changes do not move it.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    public Per2IdealProductsAdapter(Context mContext, ArrayList<IdealSubProductModel> mIdealSubProductModelArrayList, OnProduct2ClickListener onProduct2ClickListener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mIdealSubProductModelArrayList = mIdealSubProductModelArrayList;
        this.mOnProduct2ClickListener = onProduct2ClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_layout_row, parent, false);
        return new MyViewHolder(view, mOnProduct2ClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Recycled holders carry old colours, so each bind sets either the tint or white
        // explicitly for this position.
        holder.cardBackground.setCardBackgroundColor(selectedPos == position ? ContextCompat.getColor(mContext, R.color.colorReallyLightBlue) : Color.WHITE);

        IdealSubProductModel idealSubProductModel = mIdealSubProductModelArrayList.get(position);
        holder.favTitle.setText(idealSubProductModel.getName());
        // The size is interpreted as sp, the default unit for TextView.setTextSize.
        holder.favTitle.setTextSize(12);
    }

    @Override
    public int getItemCount() {
        if (mIdealSubProductModelArrayList == null || mIdealSubProductModelArrayList.isEmpty())
            return 0;
        else
            return mIdealSubProductModelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView favTitle;
        CardView cardBackground;
        OnProduct2ClickListener onProduct2ClickListener;

        public MyViewHolder(@NonNull View itemView, OnProduct2ClickListener onProduct2ClickListener) {
            super(itemView);
            favTitle = itemView.findViewById(R.id.tvCellName);
            cardBackground = itemView.findViewById(R.id.card_row_layout);
            this.onProduct2ClickListener = onProduct2ClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Prevent double click
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                // When a tap is ignored, the listener is not called and the highlight stays where
                // it was.
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            mOnProduct2ClickListener.onProduct2Click(getAdapterPosition());
            // Order matters: the previous row is refreshed while selectedPos still names it.
            // Tapping row 0 while row 3 is selected rebinds row 3 as white, stores 0, then rebinds
            // row 0 as light blue.
            notifyItemChanged(selectedPos);
            selectedPos = getLayoutPosition();
            notifyItemChanged(selectedPos);

        }
    }

    /**
     * The timestamp is static, so every Per2IdealProductsAdapter shares it, independently of the
     * Per1 adapter's.
     */
    private static long mLastClickTime;

    public interface OnProduct2ClickListener {
        void onProduct2Click(int position);
    }
}
