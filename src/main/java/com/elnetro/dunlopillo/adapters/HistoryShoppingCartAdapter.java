/*
 * Lists the products of a past shopping cart, one row per ShoppingCartProductModel with name,
 * quantity, price and dimensions, in alternating row colours. The holder's fields are filled by
 * ButterKnife.bind through the matching binding class. A user type passed to the constructor
 * decides whether prices are shown. Rows have no click handling.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.ShoppingCartProductModel;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.Util;

import java.util.ArrayList;

public class HistoryShoppingCartAdapter extends RecyclerView.Adapter<HistoryShoppingCartAdapter.MyViewHolder>{

    private LayoutInflater mInflater;
    private ArrayList<ShoppingCartProductModel> shoppingCartProductModelArrayList;
    private Context mContext;
    /**
     * Users of type 3 never see a price, whatever the product holds.
     */
    private int userType;

    public HistoryShoppingCartAdapter(Context context, ArrayList<ShoppingCartProductModel> cartProductModelArrayList, int userType) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.userType = userType;
        shoppingCartProductModelArrayList = cartProductModelArrayList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_shopping_cart_row_layout, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Odd positions are light blue and even ones white, so position 0 is white, 1 is blue and
        // 2 is white. Both branches set a colour, so a recycled row never keeps its old stripe.
        if(position%2!=0){
            holder.linearShoppingCartRow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorReallyLightBlue3));
        }
        else{
            holder.linearShoppingCartRow.setBackgroundColor(Color.WHITE);
        }

        ShoppingCartProductModel currentProduct = shoppingCartProductModelArrayList.get(position);
        
        holder.productName.setText(currentProduct.getProductName());
        holder.productQuantity.setText(currentProduct.getQuantitative());

        // A price of exactly "0", or a user of type 3, shows Constants.noPrice. Otherwise the
        // price goes through price_euro, so "120" for a type 1 user is formatted and "120" for a
        // type 3 user is not.
        if(!currentProduct.getPrice().equals("0") && userType != 3)
            holder.productPrice.setText(mContext.getString(R.string.price_euro, currentProduct.getPrice()));
        else
            holder.productPrice.setText(Constants.noPrice);

        // A product with no height shows width and length only, and one with a height shows all
        // three through the three-value resource.
        if(Util.isEmpty(currentProduct.getHeight())){
            holder.productDimensions.setText(mContext.getString(R.string.dimensions_two_values, currentProduct.getWidth(), currentProduct.getLength()));
        }else{
            holder.productDimensions.setText(mContext.getString(R.string.dimensions_all_values, currentProduct.getWidth(), currentProduct.getLength(), currentProduct.getHeight()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if(shoppingCartProductModelArrayList != null && !shoppingCartProductModelArrayList.isEmpty())
            return shoppingCartProductModelArrayList.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{


        @BindView(R.id.tvShoppingCartProductName)
        protected TextView productName;

        @BindView(R.id.tvShopProductDimensions)
        protected TextView productDimensions;

        @BindView(R.id.tvShoppingCartProductPrice)
        protected TextView productPrice;

        @BindView(R.id.etQuantityNumber)
        protected TextView productQuantity;

        @BindView(R.id.linearShoppingCartRow)
        protected LinearLayout linearShoppingCartRow;


        public MyViewHolder(View itemView) {
            super(itemView);

            // Fills the @BindView fields, which stay null until this call returns.
            ButterKnife.bind(this, itemView);

        }


    }
}
