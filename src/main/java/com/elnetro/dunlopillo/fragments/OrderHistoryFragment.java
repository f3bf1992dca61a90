/*
 * Shows the signed-in user's past orders in a vertical list that is fetched from the server and
 * can be refreshed by a swipe. When the view is created, the fragment binds its views, loads the
 * stored user, builds the adapter over one shared list and then requests the history. The network
 * callback parses each order into that same list and tells the adapter to redraw. Tapping a row
 * turns that order into JSON and swaps in the detail screen inside the order-history container,
 * keeping this list on the back stack.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.OrderHistoryRecyclerAdapter;
import com.elnetro.dunlopillo.graphics.CustomSwipeToRefresh;
import com.elnetro.dunlopillo.models.OrderHistoryModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment implements OrderHistoryRecyclerAdapter.OnOrderHistoryClickListener {

    /**
     * Host context saved in onAttach. onCreateView and the network callbacks depend on it, and
     * onAttach runs before the view is created.
     */
    private Context context;
    /**
     * Used only to turn a tapped order into JSON for the detail screen.
     */
    private Gson gson = new Gson();
    /**
     * The adapter holds this same list instance. Refreshes clear and refill it in place and never
     * replace it, so the adapter always reads the current rows.
     */
    private ArrayList<OrderHistoryModel> orderHistoryModelArrayList = new ArrayList<>();
    private OrderHistoryRecyclerAdapter orderHistoryRecyclerAdapter;

    @BindView(R.id.rvOrderHistory)
    protected RecyclerView rvOrderHistory;

    @BindView(R.id.swipeOrderHistory)
    protected CustomSwipeToRefresh swipeToRefresh;

    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;

    /**
     * Placeholder until onCreateView loads the stored user. Its type is handed to the adapter.
     */
    private User user = new User();

    /*************************************************************************************************
     *                                   LIFE CYCLE
     *************************************************************************************************/

    public OrderHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_order_history, container, false);
        ButterKnife.bind(this, v);
        // Must run before initRecycler, because the adapter is built with this user's type.
        user = Preferences.getUserData(context);
        // The adapter has to exist before getOrderHistory, because its success callback calls
        // notifyDataSetChanged on it.
        initRecycler();
        getOrderHistory();
        // A pull-to-refresh runs the same request again. Each callback path below turns the
        // refresh spinner off.
        swipeToRefresh.setOnRefreshListener(() -> getOrderHistory());
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /*************************************************************************************************
     *                                      RECYCLER
     *************************************************************************************************/

    /** *************************************************************************
     * Inicializar recycler
     ******************************************************************************/
    private void initRecycler() {
        orderHistoryRecyclerAdapter = new OrderHistoryRecyclerAdapter(context,
                orderHistoryModelArrayList, this, user.getType());
        rvOrderHistory.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Adding or removing rows does not change the RecyclerView's own size, so layout can skip
        // measuring it again.
        rvOrderHistory.setHasFixedSize(true);
        rvOrderHistory.setAdapter(orderHistoryRecyclerAdapter);
    }

    /*************************************************************************************************
     *                             GET ORDER HISTORY
     *************************************************************************************************/

    public void getOrderHistory() {
        // Hide the list and show the progress overlay until one of the callbacks restores them.
        rvOrderHistory.setVisibility(View.GONE);
        containerProgress.setVisibility(View.VISIBLE);
        VolleyRequest.getOrderHistoryList(context, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                // The reply can arrive after the fragment has left its activity. Views and
                // resources must not be touched then, so a late reply is dropped.
                if (isAdded() && getActivity() != null) {
                    try {
                        // Only a reply with success true replaces the rows. If the flag is missing
                        // or false, the old rows stay, but the loading state still ends.
                        if (response.has("success")) {
                            if (response.getBoolean("success")) {
                                JSONArray jsonArray = response.getJSONArray("order");
                                // Clearing before refilling keeps a refresh from adding duplicate
                                // rows.
                                if (orderHistoryModelArrayList.size() > 0) orderHistoryModelArrayList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String userOrderId = jsonObject.getString("userorderid");
                                    String totalPrice =  jsonObject.getString("total");
                                    String date =  jsonObject.getString("creation_date");
                                    // When Util.isEmpty reports the total as empty, "0" is stored
                                    // in its place.
                                    if (Util.isEmpty(totalPrice))totalPrice="0";
                                    orderHistoryModelArrayList.add(new OrderHistoryModel(userOrderId, totalPrice, date));
                                }
                                orderHistoryRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                        rvOrderHistory.setVisibility(View.VISIBLE);
                        containerProgress.setVisibility(View.GONE);
                        if(swipeToRefresh.isRefreshing()) swipeToRefresh.setRefreshing(false);
                    } catch (JSONException e) {
                        rvOrderHistory.setVisibility(View.VISIBLE);
                        containerProgress.setVisibility(View.GONE);
                        if(swipeToRefresh.isRefreshing()) swipeToRefresh.setRefreshing(false);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    // The snackbar is anchored on MainActivity's viewPager, so this cast requires
                    // the fragment to be hosted by MainActivity.
                    Snackbar.make(((MainActivity) context).viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                    rvOrderHistory.setVisibility(View.VISIBLE);
                    containerProgress.setVisibility(View.GONE);
                    if(swipeToRefresh.isRefreshing()) swipeToRefresh.setRefreshing(false);
                }
            }
        });
    }

    /*************************************************************************************************
     *                                  ON CLICK ORDER HISTORY
     *************************************************************************************************/

    @Override
    public void onOrderHistoryClick(int position) {
        //Abrir detalle de pedido seleccionado
        String orderHistoryToSend = gson.toJson(orderHistoryModelArrayList.get(position));
        // Replaces whatever is in frame_order_history_container with the detail fragment and adds
        // the change to the back stack, so Back returns to this list. commitAllowingStateLoss lets
        // the change go through even after the activity has saved its state.
        getParentFragmentManager().beginTransaction().replace(R.id.frame_order_history_container,
                OrderHistoryDetailFragment.newInstance(orderHistoryToSend)).addToBackStack(null).commitAllowingStateLoss();
    }
}
