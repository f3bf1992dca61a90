/*
 * Lists past orders, each row showing an order date and a euro total. onCreateViewHolder inflates
 * a row and hands it to a holder, whose two text views ButterKnife fills. onBindViewHolder formats
 * the model at that position. A row tap goes straight to the listener with the adapter position;
 * unlike the other adapters here, it has no debounce.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.OrderHistoryModel;
import com.elnetro.dunlopillo.utils.Constants;

import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Locale;

public class OrderHistoryRecyclerAdapter extends RecyclerView.Adapter<OrderHistoryRecyclerAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<OrderHistoryModel> orderHistoryModelArrayList;
    private OnOrderHistoryClickListener mOnOrderHistoryClickListener;
    /**
     * Used only at bind time, where the value 3 forces the no-price text.
     */
    private int userType;

    public OrderHistoryRecyclerAdapter(Context mContext, ArrayList<OrderHistoryModel> mOrderHistoryArrayList, OnOrderHistoryClickListener onOrderHistoryListener, int userType) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.orderHistoryModelArrayList = mOrderHistoryArrayList;
        this.mOnOrderHistoryClickListener = onOrderHistoryListener;
        this.userType = userType;
    }

    @NonNull
    @Override
    public OrderHistoryRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_history_row_item, parent, false);
        return new OrderHistoryRecyclerAdapter.MyViewHolder(view, mOnOrderHistoryClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHistoryRecyclerAdapter.MyViewHolder holder, int position) {
        // The total is a string, so a null total fails on the equals call below before any
        // formatting happens.
        OrderHistoryModel orderHistoryModel = orderHistoryModelArrayList.get(position);
        // The total is hidden when it is zero or for user type 3
        if(orderHistoryModel.getOrderTotal().equals("0") || userType == 3) {
            holder.tvTotalOrderEuro.setText(mContext.getResources().getString(R.string.price_euro, Constants.noPrice));
        } else {
            // The string is parsed as a double and printed with two decimals and Italian
            // separators, so "1234.5" becomes "1234,50". A non-numeric total makes parseDouble
            // throw NumberFormatException. "0.00" does not match the equals check and prints as
            // 0,00.
            holder.tvTotalOrderEuro.setText(mContext.getResources().getString(R.string.price_euro,String.format(Locale.ITALY,"%.2f", Double.parseDouble(orderHistoryModel.getOrderTotal()))));
        }
        // A null date empties the view, which may still hold the date of a row bound earlier.
        if(orderHistoryModel.getLocalDate() != null) {
            // Prints day-month-year, with a two-digit day and month and a four-digit year. A new
            // formatter is built on each bind.
            holder.tvOrderDate.setText(orderHistoryModel.getLocalDate().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        } else {
            holder.tvOrderDate.setText("");
        }

    }

    @Override
    public int getItemCount() {
        if (orderHistoryModelArrayList == null || orderHistoryModelArrayList.isEmpty())
            return 0;
        else
            return orderHistoryModelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tvOrderDate)
        protected TextView tvOrderDate;
        @BindView(R.id.tvTotalOrderNumberEuro)
        protected TextView tvTotalOrderEuro;

        OnOrderHistoryClickListener onOrderHistoryClickListener;

        public MyViewHolder(@NonNull View itemView, OnOrderHistoryClickListener onOrderHistoryClickListener) {
            super(itemView);
            // Fills the @BindView fields through the matching _ViewBinding class, which is why
            // those fields cannot be private.
            ButterKnife.bind(this, itemView);
            this.onOrderHistoryClickListener = onOrderHistoryClickListener;
            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition can be NO_POSITION when the row is no longer tied to an item, and
         * that value is forwarded as it is.
         */
        @Override
        public void onClick(View view) {
            mOnOrderHistoryClickListener.onOrderHistoryClick(getAdapterPosition());

        }
    }

    public interface OnOrderHistoryClickListener {
        void onOrderHistoryClick(int position);
    }
}
