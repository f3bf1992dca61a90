/*
 * Shows one past order: its date, its total and its product lines. onCreate decodes the order from
 * a JSON string argument. onCreateView loads the stored user, fills the header, sets up the list
 * and requests the order's lines by order id. The response refills the product list in place and
 * notifies the adapter. The detail layout is hidden behind a progress container until the request
 * ends, whatever the result.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.HistoryShoppingCartAdapter;
import com.elnetro.dunlopillo.models.OrderHistoryModel;
import com.elnetro.dunlopillo.models.ShoppingCartProductModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryDetailFragment extends Fragment {

    @BindView(R.id.tvHistoryOrderDate) protected TextView tvHistoryOrderDate;
    @BindView(R.id.rvOrderHistoryCart) protected RecyclerView rvOrderHistoryCart;
    @BindView(R.id.tvTotalOrderNumberEuro) protected TextView tvTotalOrderNumberEuro;
    @BindView(R.id.cnstOrderDetail) protected ConstraintLayout cnstOrderDetail;
    @BindView(R.id.container_progress) protected RelativeLayout containerProgress;

    private Context context;

    /**
     * Argument key under which newInstance stores the order as a JSON string.
     */
    public static final String ORDER_MODEL = "orderModel";

    /**
     * Replaced by the stored user in onCreateView. Its type decides whether prices are shown.
     */
    private User user = new User();
    /**
     * Stays as this empty model when the fragment has no arguments.
     */
    private OrderHistoryModel orderHistoryModel = new OrderHistoryModel();

    private HistoryShoppingCartAdapter shoppingCartAdapter;
    private ArrayList<ShoppingCartProductModel> productModelArrayList = new ArrayList<>();

    /**
     * item is expected to be an OrderHistoryModel serialised by Gson, because onCreate decodes it
     * with Gson.fromJson.
     */
    public static OrderHistoryDetailFragment newInstance(String item) {
        OrderHistoryDetailFragment fragment = new OrderHistoryDetailFragment();
        Bundle args = new Bundle();
        args.putString(ORDER_MODEL, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderHistoryModel  = new Gson().fromJson(getArguments().getString(ORDER_MODEL), OrderHistoryModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_history_detail, container, false);
        ButterKnife.bind(this, v);
        user = Preferences.getUserData(context);
        // The header is only filled when the order has a date. The date is formatted as
        // day-month-year with a four-digit year.
        if(orderHistoryModel.getLocalDate() != null) {
            tvHistoryOrderDate.setText(getResources().getString(R.string.order_from, orderHistoryModel.getLocalDate().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
        }
        // A total of exactly "0", or a user of type 3, shows Constants.noPrice instead of an
        // amount. Otherwise the total is parsed as a double and printed with two decimals in the
        // Italian locale, so "1234.5" becomes "1234,50". A non-numeric total throws
        // NumberFormatException here.
        if (orderHistoryModel.getOrderTotal().equals("0") || user.getType() == 3) {
            tvTotalOrderNumberEuro.setText(getResources().getString(R.string.price_euro, Constants.noPrice));
        } else {
           tvTotalOrderNumberEuro.setText(getResources().getString(R.string.price_euro, String.format(Locale.ITALY, "%.2f", Double.parseDouble(orderHistoryModel.getOrderTotal()))));
        }
        // Tapping the date only goes back when this fragment sits inside
        // OrderHistoryContainerFragment. In any other parent, the tap does nothing.
        tvHistoryOrderDate.setOnClickListener(v1 -> {
            if(getParentFragment() instanceof OrderHistoryContainerFragment) {
                ((MainActivity)context).onBackPressed();
            }
        });
        initRecycler();
        getOrderHistoryDetail();
        return v;
    }

    private void initRecycler() {
        // The adapter is handed productModelArrayList and the user type. The response handler
        // later fills that same list and calls notifyDataSetChanged.
        shoppingCartAdapter = new HistoryShoppingCartAdapter(context, productModelArrayList, user.getType());
        rvOrderHistoryCart.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvOrderHistoryCart.setAdapter(shoppingCartAdapter);
    }

    public void getOrderHistoryDetail() {
        // The detail layout stays hidden until one of the callbacks shows it again.
        cnstOrderDetail.setVisibility(View.GONE);
        containerProgress.setVisibility(View.VISIBLE);
        VolleyRequest.getOrderHistoryDetail(context, orderHistoryModel.getOrderID(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                // Returns when the fragment has already been removed, so no detached views are
                // touched.
                if(!isAdded() || (getActivity() == null)) return;
                try {
                    if(result.has("success") && result.getBoolean("success")) {
                        JSONArray jsonArray = result.getJSONArray("orders");
                        // Clearing first means a repeated request replaces the lines instead of
                        // duplicating them.
                        if(productModelArrayList.size() > 0) productModelArrayList.clear();
                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ShoppingCartProductModel productModel = new ShoppingCartProductModel();
                            String productID = jsonObject.getString("detailid");
                            String productName = jsonObject.getString("name");
                            String quantity = jsonObject.getString("quantitative");
                            String productPrice = jsonObject.getString("price");
                            String productHeight = jsonObject.getString("height");
                            String productLength = jsonObject.getString("length");
                            String productWidth = jsonObject.getString("width");
                            // When Util.isEmpty reports the price as empty, it is stored as "0".
                            if(Util.isEmpty(productPrice)) productPrice = "0";
                            productModel.setProductIDFK(productID);
                            productModel.setProductName(productName);
                            productModel.setQuantitative(quantity);
                            productModel.setPrice(productPrice);
                            productModel.setWidth(productWidth);
                            productModel.setHeight(productHeight);
                            productModel.setLength(productLength);
                            productModelArrayList.add(productModel);
                        }
                        // This is called once after the whole loop, so the list redraws only when
                        // every line has parsed.
                        shoppingCartAdapter.notifyDataSetChanged();
                    }
                    // Also reached when "success" is false. In that case the list keeps its
                    // previous contents.
                    cnstOrderDetail.setVisibility(View.VISIBLE);
                    containerProgress.setVisibility(View.GONE);
                } catch (JSONException e) {
                    cnstOrderDetail.setVisibility(View.VISIBLE);
                    containerProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error, a snackbar appears on the activity's pager and the list is
                // left unchanged.
                if(!isAdded() || (getActivity() == null)) return;
                Snackbar.make(((MainActivity)context).viewPager,
                        R.string.general_error, Snackbar.LENGTH_SHORT).show();
                cnstOrderDetail.setVisibility(View.VISIBLE);
                containerProgress.setVisibility(View.GONE);
            }
        });
    }
}
