/*
 * Lets the user pick a product category, then a product from a two-column grid, then one of its
 * sizes, and adds the result to the shared shopping cart. Categories load once the view is built;
 * choosing a category loads its products, and tapping a product loads its sizes into the second
 * spinner. Both spinners keep a hint row with ID "-1" at index 0 that cannot be picked.
 * Constants.onlyCustomProducts decides which kind of size may be offered and added: 0 allows both,
 * 1 only listed sizes, 2 only the custom-size entry with ID "-10". The cart is held in
 * Constants.shoppingCartProducts and saved through Preferences after each add.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.Per1IdealProductsAdapter;
import com.elnetro.dunlopillo.models.IdealSubProductModel;
import com.elnetro.dunlopillo.models.ProductCategoryModel;
import com.elnetro.dunlopillo.models.ProductDimensionsModel;
import com.elnetro.dunlopillo.models.ShoppingCartProductModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProductFragment extends Fragment implements Per1IdealProductsAdapter.OnProductClickListener{
    /**
     * Set in onAttach, which runs before onCreateView, so the adapters and requests built there
     * get a non-null context; the cast to MainActivity for snackbars also relies on it.
     */
    private Context context;

    @BindView(R.id.spinner_product_categories) protected Spinner spinnerCategories;
    @BindView(R.id.relativeDimensionsRoot) protected RelativeLayout relativeDimensionsRoot;
    @BindView(R.id.imgAddProductGoBack) protected ImageView imgGoBack;
    @BindView(R.id.tvDimensions) protected TextView tvDimensionsTitle;
    @BindView(R.id.tvProductsTitle) protected TextView tvProductsTitle;
    @BindView(R.id.btnAddToCart) protected Button btnAddToCart;
    @BindView(R.id.rvProducts) protected RecyclerView rvProducts;

    @BindView(R.id.etDimensionWidth) protected EditText etDimensionWidth;
    @BindView(R.id.etDimensionLength) protected EditText etDimensionLength;
    @BindView(R.id.etDimensionHeight) protected EditText etDimensionHeight;
    @BindView(R.id.nested_add_prod) protected NestedScrollView nestedAddFragment;
    @BindView(R.id.progressBarDimensions) protected ProgressBar dimensionsLoadingProgressBar;

    @BindView(R.id.spinner_product_dimensions) protected Spinner spinnerDimensions;
    @BindView(R.id.cnstDimensionsLayout) protected ConstraintLayout cnstDimensionLayout;
    @BindView(R.id.cnstCustomDimesionsLayout) protected ConstraintLayout cnstCustomDimesionsLayout;
    /**
     * Backing list of the category spinner; index 0 is the hint row once getCategories has filled
     * it.
     */
    private ArrayList<ProductCategoryModel> productCategoryModelArrayList = new ArrayList<>();
    private ArrayAdapter<ProductCategoryModel> productCategoryModelArrayAdapter;
    /**
     * Backing list of the size spinner, rebuilt by getDimensions for each tapped product.
     */
    private ArrayList<ProductDimensionsModel> productDimensionsModelArrayList = new ArrayList<>();
    private ArrayAdapter<ProductDimensionsModel> productDimensionsModelArrayAdapter;
    /**
     * Products of the current category; onProductClick reads from it by grid position, so it must
     * stay in step with productAdapter.
     */
    private ArrayList<IdealSubProductModel> productModelArrayList = new ArrayList<>();
    private Per1IdealProductsAdapter productAdapter;

    /**
     * Current choices. selectedProduct and dimensionsSelected are both read by the add-to-cart
     * click, which only becomes visible after a real size is chosen.
     */
    private ProductCategoryModel categorySelected;
    private ProductDimensionsModel dimensionsSelected;
    private IdealSubProductModel selectedProduct;

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static AddProductFragment newInstance() {
        AddProductFragment fragment = new AddProductFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_product, container, false);
        ButterKnife.bind(this, view);
        // Row 0 is drawn gray and reported as disabled, so the hint row can be shown but not
        // chosen from the drop-down.
        productCategoryModelArrayAdapter = new ArrayAdapter<ProductCategoryModel>(context, R.layout.nation_dropdown_list_item, productCategoryModelArrayList){
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if(position == 0){
                    // Set the hint text color gray
                    mTextView.setTextColor(Color.GRAY);
                }
                else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                }
                else
                {
                    return true;
                }
            }
        };

        // Two products per row; setHasFixedSize tells the RecyclerView that content changes will
        // not change its own size.
        rvProducts.setLayoutManager(new GridLayoutManager(context, 2));
        rvProducts.setHasFixedSize(true);
        rvProducts.setNestedScrollingEnabled(true);
        // Replaces the field's starting list before the first adapter wraps it, so every adapter
        // built later shares this same list instance.
        productModelArrayList =new ArrayList<>();

        productCategoryModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategories.setAdapter(productCategoryModelArrayAdapter);
        spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the spinner rather than from position; both point to the
                // same row here.
                categorySelected = (ProductCategoryModel) spinnerCategories.getSelectedItem();
                // A fresh adapter over the shared product list is attached on every selection;
                // getProductsPerCategory later calls notifyDataSetChanged on whichever adapter is
                // current.
                productAdapter = new Per1IdealProductsAdapter(context, productModelArrayList, AddProductFragment.this);
                rvProducts.setAdapter(productAdapter);
                // The hint row has ID "-1", so choosing it loads nothing and leaves the products
                // title as it was.
                if(categorySelected != null && !categorySelected.getProdCategoryID().equals("-1")){
                    getProductsPerCategory(categorySelected.getProdCategoryID());
                    tvProductsTitle.setVisibility(View.VISIBLE);
                }
                // Any category change hides the size section, the custom-size fields and the add
                // button, so no size from an earlier product can be added.
                cnstDimensionLayout.setVisibility(View.GONE);
                cnstCustomDimesionsLayout.setVisibility(View.GONE);
                btnAddToCart.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        productDimensionsModelArrayAdapter = new ArrayAdapter<ProductDimensionsModel>(context, R.layout.nation_dropdown_list_item, productDimensionsModelArrayList){
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if(position == 0){
                    // Set the hint text color gray
                    mTextView.setTextColor(Color.GRAY);
                }
                else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                }
                else
                {
                    return true;
                }
            }
        };
        productDimensionsModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDimensions.setAdapter(productDimensionsModelArrayAdapter);
        spinnerDimensions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "-1" is the hint row and is ignored; "-10" is the custom-size entry added by
                // getDimensions, which shows the free-entry fields. Any real choice reveals the
                // add button.
                dimensionsSelected = (ProductDimensionsModel) spinnerDimensions.getSelectedItem();
                if(dimensionsSelected != null && !dimensionsSelected.getDimensionsID().equals("-1")){
                    if(dimensionsSelected.getDimensionsID().equals("-10"))
                        cnstCustomDimesionsLayout.setVisibility(View.VISIBLE);
                    else
                        cnstCustomDimesionsLayout.setVisibility(View.GONE);
                    btnAddToCart.setVisibility(View.VISIBLE);
                    // Scrolls to the bottom once the newly shown views have been laid out, so the
                    // add button comes into view.
                    nestedAddFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // wait until layout is done so that bottom attribute is set, then you can scroll down
                            int totalHeight = nestedAddFragment.getHeight();
                            // A height of zero means no layout yet; the listener stays registered
                            // and tries again on the next pass.
                            if (totalHeight <= 0) {
                                return;
                            }

                            nestedAddFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Distance from the current scroll position to the point where the
                            // content's bottom meets the viewport's bottom. Example: last child
                            // bottom 1800, bottom padding 40, view height 1200, scrollY 300 gives
                            // 1800 + 40 - 1200 - 300 = 340 pixels down.
                            int dy = (nestedAddFragment.getChildAt(nestedAddFragment.getChildCount() - 1).getBottom() + nestedAddFragment.getPaddingBottom()) - totalHeight - nestedAddFragment.getScrollY();
                            nestedAddFragment.smoothScrollBy(0, dy);

                            nestedAddFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a cart line from the tapped product and the chosen size; quantity always
                // starts at "1", and the price is the size's own unless it is custom.
                ShoppingCartProductModel model = new ShoppingCartProductModel();
                model.setProductName(selectedProduct.getName());
                model.setProductIDFK(selectedProduct.getProductid());
                model.setDimensionIDFK(dimensionsSelected.getDimensionsID());
                model.setPrice(dimensionsSelected.getPrice());
                model.setQuantitative("1");
                // A custom size is allowed only in modes 2 and 0, a listed size only in modes 1
                // and 0; otherwise a message is shown and nothing is added.
                if(dimensionsSelected.getDimensionsID().equals("-10")){ ///custom dimensions
                    if(Constants.onlyCustomProducts == 2 || Constants.onlyCustomProducts == 0){
                        // The item is refused when width or length is empty. Height may stay empty.
                        if(Util.isEmpty(etDimensionWidth.getText().toString()) || Util.isEmpty(etDimensionLength.getText().toString())){
                            Snackbar.make(((MainActivity)context).viewPager, "Inserire le misure personalizzate",Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        model.setWidth(etDimensionWidth.getText().toString());
                        model.setLength(etDimensionLength.getText().toString());
                        model.setHeight(etDimensionHeight.getText().toString());
                        // Custom sizes carry Constants.noPrice in place of a listed price.
                        model.setPrice(Constants.noPrice);
                    }else {
                        Snackbar.make(((MainActivity)context).viewPager, "Non è possibile creare un ordine contenente sia prodotti personalizzati che prodotti normali",Snackbar.LENGTH_LONG).show();
                        return;
                    }
                }else {
                    if(Constants.onlyCustomProducts == 1 || Constants.onlyCustomProducts == 0) {
                        // Listed sizes copy their measures from the chosen size row instead of the
                        // text fields.
                        model.setLength(dimensionsSelected.getLength());
                        model.setHeight(dimensionsSelected.getHeight());
                        model.setWidth(dimensionsSelected.getWidth());
                    }else {
                        Snackbar.make(((MainActivity)context).viewPager, "Non è possibile creare un ordine contenente sia prodotti personalizzati che prodotti normali",Snackbar.LENGTH_LONG).show();
                        return;
                    }
                }
                // Appends to the shared cart list, then saves the whole list, so the stored cart
                // matches memory after each add.
                Constants.shoppingCartProducts.add(model);
                Preferences.saveCartProducts(context, Constants.shoppingCartProducts);
                // Leaves this screen only when it is hosted inside AllProductsContainer; otherwise
                // it stays open after adding.
                if(getParentFragment() instanceof AllProductsContainer)
                    getParentFragmentManager().popBackStack();
            }
        });
        imgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).onBackPressed();
            }
        });
        getCategories();
        return view;
    }

    /**
     * Keeps the context for use in onCreateView and in the network callbacks.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Loads the category list into the first spinner. A reply without "success", or with it false,
     * leaves the list as it was and shows nothing; a network error shows the general error
     * snackbar.
     */
    public void getCategories(){
        VolleyRequest.getProductCategories(context, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids touching views and the context in that state.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                try {
                    if(response.has("success")){
                        if(response.getBoolean("success")){
                            JSONArray items = response.getJSONArray("items");

                            if (productCategoryModelArrayList !=null){
                                productCategoryModelArrayList.clear();
                                // Puts the hint back at index 0 after clearing, which the
                                // disabled-first-row rule and the "-1" check in the listener both
                                // depend on.
                                productCategoryModelArrayList.add(new ProductCategoryModel("-1", "Seleziona una categoria"));
                            }
                            for (int i=0; i < items.length(); i++){
                                JSONObject item = items.getJSONObject(i);
                                String categoryID = item.getString("productcategoryid");
                                String name = item.getString("name");
                                productCategoryModelArrayList.add(new ProductCategoryModel(categoryID, name));
                            }
                            // Refreshes the spinner only after the whole array has parsed; a JSON
                            // error part-way leaves added rows in the list without a refresh.
                            productCategoryModelArrayAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                Snackbar.make(((MainActivity)context).viewPager,R.string.general_error,Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the products of one category into productModelArrayList and refreshes the current
     * grid adapter.
     */
    public void getProductsPerCategory(String categoryID){
        VolleyRequest.getProducts(context, categoryID, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                try {
                    if(response.has("success")) {
                        if (response.getBoolean("success")) {
                            JSONArray productsArray = response.getJSONArray("items");

                            // Unlike the categories, no hint row is added; the grid holds only
                            // real products.
                            if (productModelArrayList != null) {
                                productModelArrayList.clear();
                            }

                            IdealSubProductModel productObject;
                            for (int i = 0; i < productsArray.length(); i++) {
                                JSONObject row = productsArray.getJSONObject(i);
                                String productIDString = row.getString("productid");
                                String categoryID = row.getString("productcategoryidfk");
                                String title = row.getString("name");
                                String removable = row.getString("removable_topper");
                                String customSize = row.getString("custom_size");

                                // The fifth constructor argument is null for every product built
                                // here.
                                productObject = new IdealSubProductModel(title, productIDString, removable, customSize, null, categoryID);
                                productModelArrayList.add(productObject);
                            }

                            productAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                Snackbar.make(((MainActivity)context).viewPager,R.string.general_error,Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the size section and shows a loader, then fills the size spinner with the hint row,
     * the listed sizes when the mode allows them, and the custom-size entry when the product's
     * customSize is "1" and the mode allows it.
     */
    public void getDimensions(String productID, String customSize){
        cnstDimensionLayout.setVisibility(View.GONE);
        dimensionsLoadingProgressBar.setVisibility(View.VISIBLE);
        // The previous product's sizes go at once, so no failed reply can offer them again.
        productDimensionsModelArrayList.clear();
        productDimensionsModelArrayAdapter.notifyDataSetChanged();
        // Only one listener exists for the spinner; its handlers use whatever the list holds when
        // the user picks, so the list is rebuilt here in full before the refresh.
        VolleyRequest.getProductDimensions(context, productID, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                try {
                    if(response.has("success")) {
                        if (response.getBoolean("success")) {
                            JSONArray dimensionsArray = response.getJSONArray("items");
                            if (productDimensionsModelArrayList != null) {
                                productDimensionsModelArrayList.clear();
                                // Hint row: ID "-1", product ID "-1", no measures or price; its
                                // spinner text is set separately.
                                ProductDimensionsModel model = new ProductDimensionsModel("-1","-1", null, null ,null, null);
                                model.setCustomTextSpinner("Seleziona una dimensione");
                                productDimensionsModelArrayList.add(model);
                            }
                            // Decides the section title. It stays true when listed sizes are
                            // skipped (mode 2); otherwise it is true only if some row has a
                            // non-empty height. Example: heights "" and "20" give true and the
                            // full title; all heights empty give false and the two-measure title.
                            boolean hasHeight=true;
                            if(Constants.onlyCustomProducts == 1 || Constants.onlyCustomProducts == 0) { ///only normal
                                hasHeight = false;
                                for (int i = 0; i < dimensionsArray.length(); i++) {
                                    JSONObject row = dimensionsArray.getJSONObject(i);
                                    String dimensionID = row.getString("dimensionid");
                                    String productID = row.getString("productidfk");
                                    String width = row.getString("width");
                                    String length = row.getString("length");
                                    String height = row.getString("height");
                                    String price = row.getString("price");
                                    if (!Util.isEmpty(height))
                                        hasHeight = true;

                                    ProductDimensionsModel model = new ProductDimensionsModel(dimensionID, productID, width, length, height, price);
                                    productDimensionsModelArrayList.add(model);
                                }
                            }
                            // The "-10" entry is what the size listener and the add-to-cart click
                            // treat as custom.
                            if(Constants.onlyCustomProducts == 2 || Constants.onlyCustomProducts == 0) {
                                if(customSize.equals("1")){ //add custom size hardcoded
                                    ProductDimensionsModel model = new ProductDimensionsModel("-10", "-1", null, null, null, null);
                                    model.setCustomTextSpinner("Dimensioni personalizzate");
                                    productDimensionsModelArrayList.add(model);
                                }
                            }
                            productDimensionsModelArrayAdapter.notifyDataSetChanged();
                            if(!hasHeight) {
                                tvDimensionsTitle.setText(getString(R.string.dimensions_two));
                            } else
                                tvDimensionsTitle.setText(getString(R.string.dimensions_all));
                            // Moves the spinner back to the hint row, so the previous product's
                            // choice is not shown as selected.
                            spinnerDimensions.setSelection(0);
                            // Reveals the whole size area on the UI thread, then scrolls to the
                            // bottom once layout has a height, with the same distance as the size
                            // listener.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relativeDimensionsRoot.setVisibility(View.VISIBLE);
                                    nestedAddFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                        @Override
                                        public void onGlobalLayout() {
                                            // wait until layout is done so that bottom attribute is set, then you can scroll down
                                            int totalHeight = nestedAddFragment.getHeight();
                                            if (totalHeight <= 0) {
                                                return;
                                            }

                                            nestedAddFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            // Same calculation as in the size listener: content
                                            // bottom plus padding, minus view height and current
                                            // scroll.
                                            int dy = (nestedAddFragment.getChildAt(nestedAddFragment.getChildCount() - 1).getBottom() + nestedAddFragment.getPaddingBottom()) - totalHeight - nestedAddFragment.getScrollY();
                                            nestedAddFragment.smoothScrollBy(0, dy);

                                            nestedAddFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                        }
                                    });
                                }
                            });

                        }
                    }
                    // This also runs when the response lacks success or reports false, so the
                    // loader is hidden and the section is shown again, with no sizes. After a JSON
                    // error both stay as they were.
                    cnstDimensionLayout.setVisibility(View.VISIBLE);
                    dimensionsLoadingProgressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach guard as in the success path; when attached, the error is shown and
                // the section is restored with an empty spinner.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                Snackbar.make(((MainActivity)context).viewPager,R.string.general_error,Snackbar.LENGTH_SHORT).show();
                cnstDimensionLayout.setVisibility(View.VISIBLE);
                dimensionsLoadingProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onProductClick(int productPosition) {
        // Hides the add button until a size is chosen for the new product, and keeps the product
        // for the add-to-cart click.
        btnAddToCart.setVisibility(View.GONE);
        selectedProduct = productModelArrayList.get(productPosition);
        // Passes the product's ID and its custom-size flag; getDimensions adds the custom entry
        // only when that flag equals "1".
        getDimensions(productModelArrayList.get(productPosition).getProductid(),productModelArrayList.get(productPosition).getCustom_size());
    }
}
