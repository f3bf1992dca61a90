/*
 * Shows shopping cart products in a RecyclerView, one row per ShoppingCartProductModel with name,
 * price, quantity and dimensions, on alternating white and light-blue backgrounds.
 * onCreateViewHolder hands every holder the five listeners given to the constructor, and
 * ButterKnife fills the holder's view fields. The holder routes taps on the plus, minus and remove
 * controls, and on the row itself, to the matching listener with the row's adapter position. A
 * single static 500 ms debounce covers all those taps across every holder and adapter instance.
 * Prices are hidden for user type 3 or when the product already carries the no-price value.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.ShoppingCartProductModel;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.Util;

import java.util.ArrayList;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.MyViewHolder> {

    /**
     * Static and shared by every holder of every ShoppingCartAdapter, so a tap on plus in one row
     * also blocks a tap on minus in another row for 500 ms.
     */
    private static long mLastClickTime = 0;
    private Context mContext;
    private ArrayList<ShoppingCartProductModel> shoppingCartProductModelArrayList;
    private LayoutInflater mInflater;
    private OnProductClickListener mOnProductClickListener;
    private OnPlusClickListener mOnPlusClickListener;
    private OnMinusClickListener mOnMinusClickListener;
    private OnEliminateProdClickListener mOnEliminateProdClickListener;
    private int selectedPos = RecyclerView.NO_POSITION;
    /**
     * Compared with 3 in onBindViewHolder; at that value every row shows Constants.noPrice in
     * place of the price.
     */
    private int userType;
    private OnProdQuantityChangeListener onProdQuantityChangeListener;

    public ShoppingCartAdapter(Context context, ArrayList<ShoppingCartProductModel> shoppingCartProductModelArrayList, int userType,
                               OnProductClickListener onProductClickListener, OnPlusClickListener onPlusClickListener, OnMinusClickListener onMinusClickListener,
                               OnEliminateProdClickListener eliminateProdClickListener, OnProdQuantityChangeListener prodQuantityChangeListener){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.userType = userType;
        this.shoppingCartProductModelArrayList = shoppingCartProductModelArrayList;
        this.mOnProductClickListener = onProductClickListener;
        this.mOnEliminateProdClickListener = eliminateProdClickListener;
        this.mOnPlusClickListener = onPlusClickListener;
        this.mOnMinusClickListener = onMinusClickListener;
        this.onProdQuantityChangeListener = prodQuantityChangeListener;
    }

    @NonNull
    @Override
    public ShoppingCartAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopping_cart_row_layout, parent, false);
        // Every holder gets the same listener instances and keeps them in its own fields for
        // onClick to call.
        return new MyViewHolder(view, mOnProductClickListener, mOnPlusClickListener, mOnMinusClickListener, mOnEliminateProdClickListener,
                onProdQuantityChangeListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ShoppingCartAdapter.MyViewHolder holder, int position) {
        //set the background color as alternate
        int color;
        // Even positions are white and odd ones light blue, so rows 0, 2 and 4 are white and rows
        // 1 and 3 are blue. The color is set on every bind because a recycled holder keeps the
        // previous row's background.
        if (position % 2 == 0) {
            color = Color.WHITE;
        } else {
            color = ContextCompat.getColor(mContext, R.color.colorReallyLightBlue3);
        }
        holder.linearShoppingCartRow.setBackgroundColor(color);

        ShoppingCartProductModel product = shoppingCartProductModelArrayList.get(position);
        holder.productName.setText(product.getProductName());
        // Either condition shows the no-price text as it is, without formatting; otherwise the
        // price string is passed into the price_euro resource format.
        if (product.getPrice().equals(Constants.noPrice) || userType == 3){   //PRICE = no price
            holder.productPrice.setText(Constants.noPrice);
        } else {
            holder.productPrice.setText(mContext.getString(R.string.price_euro,product.getPrice()));
        }

        holder.productQuantity.setText(product.getQuantitative());
        // When Util.isEmpty reports no height, only width and length fill the two-value format;
        // otherwise all three go into the three-value format.
        if(Util.isEmpty(product.getHeight())) {
            holder.productDimensions.setText(mContext.getString(R.string.dimensions_two_values,product.getWidth(),product.getLength()));
        }else {
            holder.productDimensions.setText(mContext.getString(R.string.dimensions_all_values,product.getWidth(),product.getLength(),product.getHeight()));
        }
    }

    @Override
    public int getItemCount() {
        if (shoppingCartProductModelArrayList != null && !shoppingCartProductModelArrayList.isEmpty()){
            return shoppingCartProductModelArrayList.size();
        } else {
            return 0;
        }
    }

    public interface OnProductClickListener {
        void onProductClick(int position);
    }

    public interface OnPlusClickListener {
        void onPlusClick(int position);
    }

    public interface OnMinusClickListener {
        void onMinusClick(int position);
    }

    public interface OnEliminateProdClickListener {
        void onEliminateClick(int position);
    }

    public interface OnProdQuantityChangeListener {
        void onProdQuantityChanged(int position, String quantity);
    }

    /**
     * Holds one cart row's views and the listeners handed in by onCreateViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tvShoppingCartProductName)
        protected TextView productName;
        @BindView(R.id.tvShopProductDimensions)
        protected TextView productDimensions;
        @BindView(R.id.tvPlusQuantity)
        protected TextView productPlus;
        @BindView(R.id.tvMinusQuantity)
        protected TextView productMinus;
        @BindView(R.id.tvShoppingCartProductPrice)
        protected TextView productPrice;
        @BindView(R.id.etQuantityNumber)
        protected TextView productQuantity;
        @BindView(R.id.linearShoppingCartRow)
        protected LinearLayout linearShoppingCartRow;
        @BindView(R.id.imgEliminateProduct)
        protected ImageView eliminateProduct;

        OnProductClickListener onProductClickListener;
        OnPlusClickListener onPlusClickListener;
        OnMinusClickListener onMinusClickListener;
        OnEliminateProdClickListener onEliminateProdClickListener;
        OnProdQuantityChangeListener onProdQuantityChangeListener;

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        public MyViewHolder(@NonNull View itemView, OnProductClickListener productClickListener, OnPlusClickListener plusClickListener,
                            OnMinusClickListener minusClickListener, OnEliminateProdClickListener eliminateProdClickListener, OnProdQuantityChangeListener prodQuantityChangeListener) {
            super(itemView);
            // Must run before the setOnClickListener calls below, because it assigns productPlus,
            // productMinus and eliminateProduct, which are null until then.
            ButterKnife.bind(this, itemView);
            this.onProductClickListener = productClickListener;
            this.onPlusClickListener = plusClickListener;
            this.onMinusClickListener = minusClickListener;
            this.onEliminateProdClickListener = eliminateProdClickListener;
            this.onProdQuantityChangeListener = prodQuantityChangeListener;

            // The same holder handles all four registrations; onClick tells them apart by
            // comparing the tapped view.
            productPlus.setOnClickListener(this);
            productMinus.setOnClickListener(this);
            eliminateProduct.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //Prevents from clicking elements very quickly
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // The comparison is by identity against the bound views; the only other view
            // registered is itemView, so anything else counts as a tap on the product row.
            if (v == eliminateProduct){
                onEliminateProdClickListener.onEliminateClick(getAdapterPosition());
            } else if (v == productPlus){
                onPlusClickListener.onPlusClick(getAdapterPosition());
            } else if (v == productMinus){
                onMinusClickListener.onMinusClick(getAdapterPosition());
            } else {
                onProductClickListener.onProductClick(getAdapterPosition());
            }
        }
    }
}
