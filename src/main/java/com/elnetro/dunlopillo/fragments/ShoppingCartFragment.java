/*
 * Shows the shared cart list Constants.shoppingCartProducts and lets the user change quantities,
 * remove items, empty the cart or send it as an order, keeping the displayed total in step. The
 * same static list is handed to ShoppingCartAdapter and changed in place by the adapter callbacks
 * and the dialog handlers. After a change, the list is saved with Preferences.saveCartProducts.
 * Removal and clearing paths run checkForCustomProd and then calculateTotalPrice, because the
 * total reads the cart mode that checkForCustomProd writes. The context saved in onAttach is used
 * for dialogs, preferences and the network call, and one dialog field holds the most recent alert.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.ShoppingCartAdapter;
import com.elnetro.dunlopillo.models.ShoppingCartProductModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends Fragment implements ShoppingCartAdapter.OnEliminateProdClickListener,
        ShoppingCartAdapter.OnMinusClickListener,
        ShoppingCartAdapter.OnPlusClickListener,
        ShoppingCartAdapter.OnProductClickListener,
        ShoppingCartAdapter.OnProdQuantityChangeListener {

    //region VIEWS
    @BindView(R.id.btnAddProducts)
    protected Button btnAddProduct;
    @BindView(R.id.btnEmptyCart)
    protected Button btnEmptyCart;
    @BindView(R.id.btnSendOrder)
    protected Button btnSendOrder;
    @BindView(R.id.tvDiscounts)
    protected TextView tvDiscounts;
    @BindView(R.id.rvShoppingCartProducts)
    protected RecyclerView rvShoppingCartProducts;
    @BindView(R.id.tvNoProducts)
    protected TextView tvNoProducts;
    @BindView(R.id.cnstShoppingCartRoot)
    protected ConstraintLayout cnstShoppingCartRoot;
    @BindView(R.id.container_progress)
    protected RelativeLayout loadingPage;
    @BindView(R.id.view_separator_rv)
    protected View viewSeparatorRV;
    @BindView(R.id.tvTotalOrderNumberOriginal)
    protected TextView tvTotalOrderNumberOriginal;
    @BindView(R.id.tvTotalOrderNumberDiscounted)
    protected TextView tvTotalOrderNumberDiscount;
    //endregion

    private Context context;
    /**
     * Replaced in onCreateView by the user stored in Preferences; its type and discounts decide
     * which totals are shown.
     */
    private User user = new User();
    private ShoppingCartAdapter shoppingCartAdapter;
    /**
     * Total sent with the order. Only calculateTotalPrice sets it, so it stays 0 for users of type
     * 1 and for a custom-product or empty cart.
     */
    private double totalPrice = 0;
    /**
     * Most recent alert. Every dialog method dismisses it if it is still showing before replacing
     * it, so only one of these alerts is open at a time.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        ButterKnife.bind(this, view);

        // context is already set here because onAttach runs before onCreateView.
        user = Preferences.getUserData(context);

        // Strikes through the pre-discount total that is shown beside the discounted one.
        tvTotalOrderNumberOriginal.setPaintFlags(tvTotalOrderNumberOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The adapter is created only when the cart has items at the time the view is created;
        // otherwise only the empty-state message is shown.
        if (Constants.shoppingCartProducts.size() > 0) {
            tvNoProducts.setVisibility(View.GONE);
            viewSeparatorRV.setVisibility(View.VISIBLE);
            rvShoppingCartProducts.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvShoppingCartProducts.setItemAnimator(null);
            // The adapter gets the same list object, so edits made in place here appear after
            // notifyDataSetChanged. The five this arguments register the fragment for the
            // adapter's five callbacks.
            shoppingCartAdapter = new ShoppingCartAdapter(context, Constants.shoppingCartProducts, user.getType(),
                    this, this, this, this, this);
            rvShoppingCartProducts.setAdapter(shoppingCartAdapter);
            checkForCustomProd();
            calculateTotalPrice();
        } else {
            tvNoProducts.setVisibility(View.VISIBLE);
            viewSeparatorRV.setVisibility(View.GONE);
        }

        btnAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the transaction to the back stack so Back returns to the cart.
                // commitAllowingStateLoss lets the commit run even after the activity state is
                // saved, but the transaction can then be lost when the state is restored.
                getParentFragmentManager().beginTransaction().replace(R.id.frame_all_products_container, new AddProductFragment()).addToBackStack(null).commitAllowingStateLoss();
            }
        });


        btnSendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askSendOrder();
            }
        });

        btnEmptyCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation appears only when there is something to clear; an empty cart
                // gets a toast instead.
                if (Constants.shoppingCartProducts.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Attenzione");
                    builder.setMessage("Cancellare i prodotti dal carrello?");
                    builder.setPositiveButton(Html.fromHtml(getString(R.string.yes)), (dialog, which) -> {
                        // Clears the shared list in place and saves the empty list. The following
                        // calls reset the mode to 0 and recompute the total.
                        Constants.shoppingCartProducts.clear();
                        Preferences.saveCartProducts(context, Constants.shoppingCartProducts);
                        shoppingCartAdapter.notifyDataSetChanged();
                        tvNoProducts.setVisibility(View.VISIBLE);
                        viewSeparatorRV.setVisibility(View.GONE);
                        checkForCustomProd();
                        calculateTotalPrice();
                    });
                    builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
                    });

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    dialog = builder.create();
                    dialog.show();
                }else{
                    Toast.makeText(context, "Non hai prodotti nel carrello", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs in both branches, so an empty cart still sets the mode to 0 and refreshes the total
        // views.
        checkForCustomProd();
        calculateTotalPrice();
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onPlusClick(int position) {
        //se non raggiunto il limite massimo ordinabile, dobbiamo alzare l'ordinabile di 1 e calcolare il prezzo. Altrimenti avviso alert
        if (Integer.parseInt(Constants.shoppingCartProducts.get(position).getQuantitative()) + 1 <= 99) {
            Constants.shoppingCartProducts.get(position).setQuantitative(String.valueOf(Integer.parseInt(Constants.shoppingCartProducts.get(position).getQuantitative()) + 1));
            shoppingCartAdapter.notifyDataSetChanged();
            calculateTotalPrice();
            Preferences.saveCartProducts(context, Constants.shoppingCartProducts);
        } else {
            Toast.makeText(context, "La quantità massima ordinabile è 99 per pezzo", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMinusClick(int position) {
        //se non è stato raggiunto il minimo ordinabile, dobbiamo abbassare l'ordinabile di 1 e calcolare il prezzo. Altrimenti avviso alert
        if (Integer.parseInt(Constants.shoppingCartProducts.get(position).getQuantitative()) - 1 > 0) {
            Constants.shoppingCartProducts.get(position).setQuantitative(String.valueOf(Integer.parseInt(Constants.shoppingCartProducts.get(position).getQuantitative()) - 1));
            shoppingCartAdapter.notifyDataSetChanged();
            calculateTotalPrice();
            Preferences.saveCartProducts(context, Constants.shoppingCartProducts);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the user must choose yes or no.
            builder.setCancelable(false);
            builder.setTitle("La quantità deve essere maggiore di 0");
            builder.setMessage("Vuoi cancellare il prodotto dal carrello?");

            builder.setPositiveButton(Html.fromHtml(getString(R.string.yes)), (dialog, which) -> {
                // Removes by element rather than by index, using the item at the position captured
                // when the dialog was built.
                Constants.shoppingCartProducts.remove(Constants.shoppingCartProducts.get(position));
                Preferences.saveCartProducts(context, Constants.shoppingCartProducts);
                shoppingCartAdapter.notifyDataSetChanged();
                checkForCustomProd();
                calculateTotalPrice();

                // The empty-state views are switched on only once the last item is gone.
                if (Constants.shoppingCartProducts.size() <= 0) {
                    tvNoProducts.setVisibility(View.VISIBLE);
                    viewSeparatorRV.setVisibility(View.GONE);
                }
            });

            builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            });

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onProductClick(int position) {
    }

    @Override
    public void onEliminateClick(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Attenzione");
        builder.setMessage("Vuoi cancellare il prodotto dal carrello?");

        builder.setPositiveButton(Html.fromHtml(getString(R.string.yes)), (dialog, which) -> {
            // Removes by the index captured when the dialog was built. The adapter is then
            // refreshed so its rows rebind to the shorter list.
            Constants.shoppingCartProducts.remove(position);

            if (Constants.shoppingCartProducts.size() == 0) {
                tvNoProducts.setVisibility(View.VISIBLE);
                viewSeparatorRV.setVisibility(View.GONE);
            }

            shoppingCartAdapter.notifyDataSetChanged();
            checkForCustomProd();
            calculateTotalPrice();

            Preferences.saveCartProducts(context, Constants.shoppingCartProducts);
        });

        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onProdQuantityChanged(int position, String prodQuantity) {
    }

    /**
     * Hides the cart and shows the progress view while VolleyRequest.saveCartOrder posts the items
     * with the last computed totalPrice. The callbacks switch the views back.
     */
    public void sendOrder(ArrayList<ShoppingCartProductModel> cartOrder) {
        cnstShoppingCartRoot.setVisibility(View.GONE);
        loadingPage.setVisibility(View.VISIBLE);

        VolleyRequest.saveCartOrder(context, cartOrder, totalPrice, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                // Skips all view work if the fragment was detached before the response arrived.
                if (isAdded() && getActivity() != null) {
                    try {
                        if (result.has("success")) {
                            if (result.getBoolean("success")) {
                                // The follow-up prompt is posted to the UI thread through the
                                // activity. A false success value shows no prompt but still
                                // restores the views.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        askCancelCartProd();
                                    }
                                });

                            }

                            // The views are restored only when the response has a success key or
                            // parsing throws.
                            cnstShoppingCartRoot.setVisibility(View.VISIBLE);
                            loadingPage.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        cnstShoppingCartRoot.setVisibility(View.VISIBLE);
                        loadingPage.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    // Casts the context to MainActivity to anchor the snackbar on its viewPager,
                    // so the host activity must be a MainActivity.
                    Snackbar.make(((MainActivity) context).viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                    cnstShoppingCartRoot.setVisibility(View.VISIBLE);
                    loadingPage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shown after a successful order. Yes clears the cart and saves the empty list the same way
     * the empty-cart button does; no keeps the items.
     */
    private void askCancelCartProd(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.image_circle_check);
        builder.setTitle("ORDINE INVIATO CON SUCCESSO!");
        builder.setMessage("Cancellare i prodotti dal carrello?");
        builder.setPositiveButton(Html.fromHtml(getString(R.string.yes)), (dialog, which) -> {
            Constants.shoppingCartProducts.clear();
            Preferences.saveCartProducts(context, Constants.shoppingCartProducts);
            shoppingCartAdapter.notifyDataSetChanged();
            tvNoProducts.setVisibility(View.VISIBLE);
            viewSeparatorRV.setVisibility(View.GONE);
            checkForCustomProd();
            calculateTotalPrice();
        });
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
        });

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        dialog.show();
    }

    private void askSendOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Conferma invio ordine");
        builder.setMessage("Sei sicuro di voler inviare l'ordine?");
        builder.setPositiveButton(Html.fromHtml(getString(R.string.yes)), (dialog, which) -> {
            // Checks the cart again when yes is pressed; an empty cart gets a toast and no request
            // is sent.
            if (Constants.shoppingCartProducts.size() > 0) {
                sendOrder(Constants.shoppingCartProducts);
            } else {
                Toast.makeText(context, "Non hai prodotti nel carrello", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
        });

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        dialog.show();
    }

    /**
     * For users of type 1, every total view and totalPrice are left untouched.
     */
    private void calculateTotalPrice() {
        if (user.getType() != 1) {
            double tempPriceOriginal = 0;
            double tempPrice = 0;

            // 0: empty cart, 1: standard products, 2: custom products (price not shown)
            if (Constants.onlyCustomProducts == 0 || Constants.onlyCustomProducts == 1) {
                if (Constants.shoppingCartProducts != null && Constants.shoppingCartProducts.size() > 0) {
                    for (int i = 0, j = Constants.shoppingCartProducts.size(); i < j; i++) {
                        ShoppingCartProductModel cartProduct = Constants.shoppingCartProducts.get(i);
                        double finalPrice = 0;
                        // A line with an empty price adds nothing. Otherwise price times quantity
                        // is added; for example, price "12.50" with quantity "3" adds 37.5.
                        if (!Util.isEmpty(cartProduct.getPrice())) {
                            finalPrice = Double.parseDouble(cartProduct.getPrice());
                            if (!Util.isEmpty(cartProduct.getQuantitative()))
                                finalPrice *= Integer.parseInt(cartProduct.getQuantitative());

                                // This addition sits outside the quantity check, so a line with an
                                // empty quantity adds its unit price once.
                                tempPriceOriginal += finalPrice;
                        }
                    }

                    // A sum of zero skips discounting, so the total stays 0.
                    if (tempPriceOriginal > 0) {
                        ArrayList<Integer> discounts = user.getDiscounts();

                        double discountPrice = tempPriceOriginal;
                        for (int i = 0, j = discounts.size(); i < j; i++) {
                            // Discounts compound: each percentage is taken from the already
                            // reduced amount. For example, 200 with discounts [10, 5] becomes 180
                            // and then 171.
                            discountPrice -= (((double) discounts.get(i)) / 100) * discountPrice;
                        }
                        tempPrice = discountPrice;
                    } else {
                        tempPrice = tempPriceOriginal;
                    }
                }

                // Only type 2 users see the computed figure. Other types see Constants.noPrice,
                // although totalPrice is still set below.
                if (user.getType() == 2) {
                    tvTotalOrderNumberDiscount.setText(getString(R.string.price_euro, String.format(Locale.ITALY, "%.2f", tempPrice)));
                } else {
                    tvTotalOrderNumberDiscount.setText(getString(R.string.price_euro, Constants.noPrice));
                }
            } else {
                // Custom-product carts (mode 2) show Constants.noPrice and leave tempPrice at 0.
                tvTotalOrderNumberDiscount.setText(getString(R.string.price_euro, Constants.noPrice));
            }

            // The struck-through original and the green colour appear only when the sum is
            // positive and the user has at least one discount.
            if (tempPriceOriginal > 0 && user.getDiscounts().size() > 0) {
                tvTotalOrderNumberOriginal.setText(getString(R.string.old_price, String.format(Locale.ITALY, "%.2f", tempPriceOriginal)));
                tvTotalOrderNumberOriginal.setVisibility(View.VISIBLE);
                tvTotalOrderNumberDiscount.setTextColor(context.getColor(R.color.colorCorrectGreen));
            } else {
                tvTotalOrderNumberOriginal.setVisibility(View.GONE);
                tvTotalOrderNumberDiscount.setTextColor(context.getColor(R.color.colorBlack));
            }

            // This is the value sendOrder later passes to saveCartOrder.
            totalPrice = tempPrice;

            // Lists the applied discounts for type 2 users who have any.
            if (user.getDiscounts().size() > 0 && user.getType() == 2) {
                tvDiscounts.setVisibility(View.VISIBLE);
                tvDiscounts.setText(getString(R.string.discounts_applied, user.getDiscountsString()));
            }
        }
    }

    /**
     * Only the first cart item decides the mode: a DimensionIDFK of "-10" sets 2, any other value
     * sets 1, and an empty cart sets 0. Callers run this before calculateTotalPrice, which reads
     * the mode.
     */
    private void checkForCustomProd() {
        Constants.onlyCustomProducts = 0;
        if (Constants.shoppingCartProducts.size() > 0) {
            if (Constants.shoppingCartProducts.get(0).getDimensionIDFK().equals("-10")) {
                Constants.onlyCustomProducts = 2;
            } else {
                Constants.onlyCustomProducts = 1;
            }
        }
    }
}
