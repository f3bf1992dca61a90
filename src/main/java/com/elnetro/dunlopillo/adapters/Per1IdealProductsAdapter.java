/*
 * Shows sub-product names as single-choice cards: the selected row is tinted light blue and every
 * other row is white. A tap first calls the listener with the adapter position. It then moves the
 * selection and asks RecyclerView to rebind the old and new rows, so that onBindViewHolder picks
 * each colour from selectedPos. A tap within 500 ms of the last accepted tap is dropped, using a
 * static timestamp shared by all instances.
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

public class Per1IdealProductsAdapter extends RecyclerView.Adapter<Per1IdealProductsAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<IdealSubProductModel> mIdealSubProductModelArrayList;

    private OnProductClickListener mOnProductClickListener;

    /**
     * Stays NO_POSITION until the first accepted tap, so no card starts tinted. It is set only in
     * onClick and is not adjusted when the list changes.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    public Per1IdealProductsAdapter(Context mContext, ArrayList<IdealSubProductModel> mIdealSubProductModelArrayList, OnProductClickListener onProductClickListener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mIdealSubProductModelArrayList = mIdealSubProductModelArrayList;
        this.mOnProductClickListener = onProductClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_layout_row, parent, false);
        return new MyViewHolder(view, mOnProductClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The colour is set on every bind because holders are recycled. Without the white branch,
        // a reused card would keep the tint of its previous row.
        holder.cardBackground.setCardBackgroundColor(selectedPos == position ? ContextCompat.getColor(mContext, R.color.colorReallyLightBlue) : Color.WHITE);

        IdealSubProductModel idealSubProductModel = mIdealSubProductModelArrayList.get(position);
        holder.favTitle.setText(idealSubProductModel.getName());
        // The size is in sp, the default unit of TextView.setTextSize.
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
        OnProductClickListener onProductClickListener;

        public MyViewHolder(@NonNull View itemView, OnProductClickListener onProductClickListener) {
            super(itemView);
            favTitle = itemView.findViewById(R.id.tvCellName);
            cardBackground = itemView.findViewById(R.id.card_row_layout);
            this.onProductClickListener = onProductClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Prevent double click
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                // A dropped tap neither reaches the listener nor moves the selection.
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            mOnProductClickListener.onProductClick(getAdapterPosition());
            // The old row is notified before selectedPos is overwritten. With row 2 selected and
            // row 5 tapped, row 2 rebinds white, then selectedPos becomes 5 and row 5 rebinds
            // light blue.
            notifyItemChanged(selectedPos);
            selectedPos = getLayoutPosition();
            notifyItemChanged(selectedPos);

        }
    }

    /**
     * The field is static, so all Per1IdealProductsAdapter instances share one timestamp, separate
     * from the one in Per2IdealProductsAdapter.
     */
    private static long mLastClickTime;

    public interface OnProductClickListener {
        void onProductClick(int position);
    }
}
