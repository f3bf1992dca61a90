/*
 * Shows the recommended products for one or two people, lets the user pick a product and a size,
 * and then either adds the choice to the shopping cart or saves it with a network request.
 * newInstance packs two JSON strings, which onCreate turns into person1Product, person2Product and
 * adviceModel. onCreateView hides the blocks of any absent person and wires the product grids, the
 * size spinner and the buttons. A click on a person-1 product fills its image grid, records the
 * choice in adviceModel and, for users whose type is not 1, calls getDimensions, whose reply
 * refills the spinner list in place. Choosing a spinner entry reveals the cart button, whose
 * handler reads per1SelectedProd, per2SelectedProd and dimensionsSelected, so it relies on those
 * clicks having happened first.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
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

import androidx.appcompat.app.AlertDialog;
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
import com.elnetro.dunlopillo.adapters.Per2IdealProductsAdapter;
import com.elnetro.dunlopillo.adapters.Product1ImagesAdapter;
import com.elnetro.dunlopillo.adapters.Product2ImagesAdapter;
import com.elnetro.dunlopillo.models.AdviceModel;
import com.elnetro.dunlopillo.models.IdealProductModel;
import com.elnetro.dunlopillo.models.IdealSubProductModel;
import com.elnetro.dunlopillo.models.ProductDimensionsModel;
import com.elnetro.dunlopillo.models.ShoppingCartProductModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the click callbacks of four adapters: the two product grids (person 1 and person 2) and
 * the two image grids. The fragment passes itself as the listener when it builds each adapter.
 */
public class IdealProductsFragment extends Fragment implements Per1IdealProductsAdapter.OnProductClickListener, Per2IdealProductsAdapter.OnProduct2ClickListener, Product1ImagesAdapter.OnImageProd1ClickListener, Product2ImagesAdapter.OnImageProd2ClickListener {

    /**
     * Set in onCreate from the decoded "products" list. Person 1 takes index 0 and person 2 takes
     * index 1. A null field means that person's whole section is hidden in onCreateView.
     */
    private IdealProductModel person1Product;
    private IdealProductModel person2Product;

    @BindView(R.id.rvPer1IdealProd)
    protected RecyclerView rvPer1Products;

    @BindView(R.id.rvPer2IdealProd)
    protected RecyclerView rvPer2Products;

    @BindView(R.id.rvImagesProduct1)
    protected RecyclerView rvProduct1Images;

    @BindView(R.id.rvImagesProduct2)
    protected RecyclerView rvProduct2Images;

    @BindView(R.id.tvPer1Height)
    protected TextView tvPer1Height;

    @BindView(R.id.tvPer1Weight)
    protected TextView tvPer1Weight;

    @BindView(R.id.tvPer1Habits)
    protected TextView tvPer1Habits;

    @BindView(R.id.tvPer2Height)
    protected TextView tvPer2Height;

    @BindView(R.id.tvPer2Weight)
    protected TextView tvPer2Weight;

    @BindView(R.id.tvPer2Habits)
    protected TextView tvPer2Habits;

    @BindView(R.id.tvPer1HeightValue)
    protected TextView tvPer1HeightValue;

    @BindView(R.id.tvPer1WeightValue)
    protected TextView tvPer1WeightValue;

    @BindView(R.id.tvPer1HabitsValue)
    protected TextView tvPer1HabitsValue;

    @BindView(R.id.tvPer2HeightValue)
    protected TextView tvPer2HeightValue;

    @BindView(R.id.tvPer2WeightValue)
    protected TextView tvPer2WeightValue;

    @BindView(R.id.tvPer2HabitsValue)
    protected TextView tvPer2HabitsValue;

    @BindView(R.id.tvPer1Products)
    protected TextView tvPer1Products;

    @BindView(R.id.tvPer2Products)
    protected TextView tvPer2Products;

    @BindView(R.id.tvImagesProduct1)
    protected TextView tvImagesProduct1;

    @BindView(R.id.tvImagesProduct2)
    protected TextView tvImagesProduct2;

    @BindView(R.id.tvSecondPerson)
    protected TextView tvSecondPerson;

    @BindView(R.id.tvFirstPerson)
    protected TextView tvFirstPerson;

    @BindView(R.id.spinner_product_dimensions)
    protected Spinner spinnerDimensions;

    @BindView(R.id.btnAddIdealProductToCart)
    protected Button btnAddIdealProdToCart;

    @BindView(R.id.btnSaveProductSendMail)
    protected Button btnSaveProductSendMail;

    @BindView(R.id.tvDimensions)
    protected TextView tvDimensionsTitle;

    @BindView(R.id.nested_ideal_prods)
    protected NestedScrollView nestedIdealProds;

    @BindView(R.id.relativeDimensionsRoot)
    protected RelativeLayout relativeDimensionsRoot;

    @BindView(R.id.cnstDimensionsLayout)
    protected ConstraintLayout cnstDimensionLayout;

    @BindView(R.id.cnstFirstPersonDataLayout)
    protected ConstraintLayout firstPersonDataLayout;

    @BindView(R.id.cnstCustomDimesionsLayout)
    protected ConstraintLayout cnstCustomDimesionsLayout;

    @BindView(R.id.cnstSecondPersonDataLayout)
    protected ConstraintLayout secondPersonDataLayout;

    @BindView(R.id.progressBarDimensions)
    protected ProgressBar dimensionsLoadingProgressBar;

    @BindView(R.id.relativeRv1Container)
    protected RelativeLayout rv1Container;

    @BindView(R.id.relativeRv2Container)
    protected RelativeLayout rv2Container;

    @BindView(R.id.tvSelectProduct)
    protected TextView tvSelectProd1;

    @BindView(R.id.tvSelectProduct2)
    protected TextView tvSelectProd2;

    @BindView(R.id.imgIdealProductGoBack)
    protected ImageView imgBackArrowIdealProd;

    @BindView(R.id.etDimensionWidth)
    protected EditText etDimensionWidth;

    @BindView(R.id.etDimensionLength)
    protected EditText etDimensionLength;

    @BindView(R.id.etDimensionHeight)
    protected EditText etDimensionHeight;

    /**
     * Person-1 and person-2 product grid adapters. Each is built only when that person has at
     * least one product.
     */
    private Per1IdealProductsAdapter per1IdealProductAdapter;
    private Per2IdealProductsAdapter per2IdealProductAdapter;

    /**
     * Image grid adapters. setImagesProd1RV and setImagesProd2RV rebuild them on every product
     * click, over the shared image lists below.
     */
    private Product1ImagesAdapter per1ProductImagesAdapter;
    private Product2ImagesAdapter per2ProductImagesAdapter;

    /**
     * Backs the size spinner. It wraps productDimensionsModelArrayList directly, so getDimensions
     * edits that list in place and calls notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayAdapter<ProductDimensionsModel> productDimensionsModelArrayAdapter;

    /**
     * The products picked by each person's most recent click. The cart handler reads both: person
     * 2's pick is null when there is no second person or when no person-2 product has been
     * clicked.
     */
    private IdealSubProductModel per1SelectedProd, per2SelectedProd;

    /**
     * The spinner entry last picked. Its ID is "-1" for the leading placeholder, "-10" for the
     * custom-size entry, and the server's dimension ID otherwise.
     */
    private ProductDimensionsModel dimensionsSelected;

    /**
     * URLs of the images of each person's clicked product. They are cleared and refilled on each
     * product click, and the image adapters and the image dialogs index into them.
     */
    private ArrayList<String> productPer1ImagesArrayList = new ArrayList<>();
    private ArrayList<String> productPer2ImagesArrayList = new ArrayList<>();

    /**
     * Spinner contents. Once a reply has loaded, index 0 is always a disabled placeholder.
     */
    private ArrayList<ProductDimensionsModel> productDimensionsModelArrayList = new ArrayList<>();

    private Context context;

    private Gson gson;

    /**
     * The one image dialog currently shown. It is shared by both people's image grids, so opening
     * any image first dismisses whatever is held here.
     */
    private AlertDialog dialogAlert;

    /**
     * Decoded from the "advice" argument. The product clicks write each person's chosen product ID
     * into it, and saveProdSendMail sends it as the request body.
     */
    private AdviceModel adviceModel;

    /**
     * Loaded from Preferences in onCreateView. Its type decides the flow: type 1 gets the
     * find-shops button, and every other type gets sizes and the cart.
     */
    private User user;

    public IdealProductsFragment() {
        // Required empty public constructor
    }

    /**
     * Both arguments are JSON text. "products" is a list of IdealProductModel and "advice" is one
     * AdviceModel; onCreate decodes both.
     */
    public static IdealProductsFragment newInstance(String products, String advice) {
        IdealProductsFragment fragment = new IdealProductsFragment();
        Bundle args = new Bundle();
        args.putString("products", products);
        args.putString("advice", advice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Gson is only created when arguments exist. Without arguments, gson, adviceModel and
            // both person products stay null.
            gson = new Gson();

            String productsTemp = getArguments().getString("products");
            String adviceStr = getArguments().getString("advice");

            // The TypeToken keeps the generic element type, so Gson builds IdealProductModel
            // objects rather than untyped maps.
            Type listType = new TypeToken<List<IdealProductModel>>() {
            }.getType();

            ArrayList<IdealProductModel> idealProductModelArrayList = gson.fromJson(productsTemp, listType);
            adviceModel = gson.fromJson(adviceStr, AdviceModel.class);

            // Only a list of exactly one or two entries sets the person fields. An empty list, or
            // one with three or more entries, leaves both null, and onCreateView then hides both
            // people's sections.
            if (idealProductModelArrayList != null) {
                if (idealProductModelArrayList.size() == 1) {
                    person1Product = idealProductModelArrayList.get(0);
                } else if (idealProductModelArrayList.size() == 2) {
                    person1Product = idealProductModelArrayList.get(0);
                    person2Product = idealProductModelArrayList.get(1);
                }
            }


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ideal_products, container, false);
        ButterKnife.bind(this, view);


        // context is already set here, because onAttach runs before onCreate and onCreateView.
        user = Preferences.getUserData(context);

        if (person1Product != null) {
            // The string resources format the raw weight and height values with their units.
            tvPer1WeightValue.setText(getString(R.string.add_kg, person1Product.getWeight()));
            tvPer1HeightValue.setText(getString(R.string.add_meters, person1Product.getHeight()));
            tvPer1HabitsValue.setText(person1Product.getType_sleep());
        } else {
            // With no first person, their data block, product grid, image grid and prompts are
            // removed from the layout entirely.
            firstPersonDataLayout.setVisibility(View.GONE);
            rv1Container.setVisibility(View.GONE);

            tvImagesProduct1.setVisibility(View.GONE);
            rvProduct1Images.setVisibility(View.GONE);
            tvSelectProd1.setVisibility(View.GONE);
        }

        if (person2Product != null) {
            tvPer2WeightValue.setText(getString(R.string.add_kg, person2Product.getWeight()));
            tvPer2HeightValue.setText(getString(R.string.add_meters, person2Product.getHeight()));
            tvPer2HabitsValue.setText(person2Product.getType_sleep());
        } else {
            secondPersonDataLayout.setVisibility(View.GONE);
            rv2Container.setVisibility(View.GONE);

            // Without a second person, the "first person" and "second person" headings are hidden
            // as well, because only one set of data is shown.
            tvSecondPerson.setVisibility(View.GONE);
            tvFirstPerson.setVisibility(View.GONE);
            tvPer2Products.setVisibility(View.GONE);
            tvImagesProduct2.setVisibility(View.GONE);
            tvSelectProd2.setVisibility(View.GONE);
            rvProduct2Images.setVisibility(View.GONE);
        }

        // The grid is only built when person 1 has products. The image area stays hidden, and the
        // select-a-product prompt stays showing, until a product is clicked.
        if (person1Product != null && person1Product.getProductModelArrayList().size() > 0) {
            rvPer1Products.setLayoutManager(new GridLayoutManager(context, 2));
            rvPer1Products.setHasFixedSize(true);
            rvPer1Products.setNestedScrollingEnabled(true);
            per1IdealProductAdapter = new Per1IdealProductsAdapter(context, person1Product.getProductModelArrayList(), IdealProductsFragment.this);
            rvPer1Products.setAdapter(per1IdealProductAdapter);

            tvImagesProduct1.setVisibility(View.GONE);
            rvProduct1Images.setVisibility(View.GONE);
            tvSelectProd1.setVisibility(View.VISIBLE);
            // Person 2's prompt is hidden here and shown again by the next block only when person
            // 2 also has products.
            tvSelectProd2.setVisibility(View.GONE);
        }

        if (person2Product != null && person2Product.getProductModelArrayList().size() > 0) {
            rvPer2Products.setLayoutManager(new GridLayoutManager(context, 2));
            rvPer2Products.setHasFixedSize(true);
            rvPer2Products.setNestedScrollingEnabled(true);
            per2IdealProductAdapter = new Per2IdealProductsAdapter(context, person2Product.getProductModelArrayList(), IdealProductsFragment.this);
            rvPer2Products.setAdapter(per2IdealProductAdapter);

            // The image list has not been filled on a first view creation, so its size is 0 and
            // the 3-column branch applies. A person-2 product click later replaces the layout
            // manager anyway through setImagesProd2RV.
            if (productPer2ImagesArrayList.size() == 1) {
                rvProduct2Images.setLayoutManager(new GridLayoutManager(context, 1));
            } else {
                rvProduct2Images.setLayoutManager(new GridLayoutManager(context, 3));
            }
            rvProduct2Images.setHasFixedSize(true);
            rvProduct2Images.setNestedScrollingEnabled(false);
            // A new empty list replaces the field, and the adapter is built over it.
            // onProduct2Click later clears and fills this same object.
            productPer2ImagesArrayList = new ArrayList<>();
            per2ProductImagesAdapter = new Product2ImagesAdapter(context, productPer2ImagesArrayList, IdealProductsFragment.this);
            rvProduct2Images.setAdapter(per2ProductImagesAdapter);

            tvImagesProduct2.setVisibility(View.GONE);
            rvProduct2Images.setVisibility(View.GONE);
            tvSelectProd2.setVisibility(View.VISIBLE);
        }

        // Position 0 is the "select a size" placeholder. It is drawn gray and reported as
        // disabled, so the user cannot pick it from the dropdown, although setSelection(0) still
        // shows it as the current value.
        productDimensionsModelArrayAdapter = new ArrayAdapter<ProductDimensionsModel>(context, R.layout.nation_dropdown_list_item, productDimensionsModelArrayList) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                // The cast relies on the dropdown layout set below, whose root is a text view.
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };

        productDimensionsModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDimensions.setAdapter(productDimensionsModelArrayAdapter);

        spinnerDimensions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder ("-1") leaves the layout unchanged. A real entry shows the
                // custom-size inputs only for "-10", reveals the cart button for users not of type
                // 1, and scrolls to the end once layout settles.
                dimensionsSelected = (ProductDimensionsModel) spinnerDimensions.getSelectedItem();
                if (dimensionsSelected != null && !dimensionsSelected.getDimensionsID().equals("-1")) {
                    if (dimensionsSelected.getDimensionsID().equals("-10")) {
                        cnstCustomDimesionsLayout.setVisibility(View.VISIBLE);
                    } else {
                        cnstCustomDimesionsLayout.setVisibility(View.GONE);
                    }
                    if (user.getType() != 1) {
                        btnAddIdealProdToCart.setText(getString(R.string.add_cart));
                        btnAddIdealProdToCart.setVisibility(View.VISIBLE);
                    }
                    // The scroll waits for a layout pass with a non-zero height, because the newly
                    // shown views have no final size until then.
                    nestedIdealProds.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int height = nestedIdealProds.getHeight();
                            if (height > 0) {
                                nestedIdealProds.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                // Distance to the end of the content: last child's bottom plus
                                // bottom padding, minus the visible height, minus what is already
                                // scrolled. For example, 2000 + 20 − 800 − 300 scrolls 920 pixels
                                // down.
                                int pixelsToScroll = nestedIdealProds.getChildAt(nestedIdealProds.getChildCount() - 1).getBottom()
                                        + nestedIdealProds.getPaddingBottom() - height - nestedIdealProds.getScrollY();


                                nestedIdealProds.smoothScrollBy(0, pixelsToScroll);

                                nestedIdealProds.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnAddIdealProdToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For users not of type 1, the button only becomes visible after a person-1
                // product click (which sets per1SelectedProd) and a real spinner choice (which
                // sets dimensionsSelected). Type-1 users are sent to pager page 3 instead.
                if (user.getType() != 1) {

                    ShoppingCartProductModel shoppingCartProductModel = new ShoppingCartProductModel();
                    if (per2SelectedProd != null) {
                        // With two people the cart entry is named after both products. The product
                        // ID stored is person 1's only.
                        shoppingCartProductModel.setProductName(getString(R.string.double_mattress_name, per1SelectedProd.getName(), per2SelectedProd.getName()));
                    } else {
                        shoppingCartProductModel.setProductName(per1SelectedProd.getName());
                    }

                    shoppingCartProductModel.setProductIDFK(per1SelectedProd.getProductid());
                    shoppingCartProductModel.setDimensionIDFK(dimensionsSelected.getDimensionsID());
                    shoppingCartProductModel.setPrice(dimensionsSelected.getPrice());
                    shoppingCartProductModel.setQuantitative("1");

                    // Constants.onlyCustomProducts gates what the shared cart may take. 0 allows
                    // both kinds, 2 allows only custom sizes, and 1 allows only listed sizes. A
                    // mismatch shows a message and adds nothing.
                    if (dimensionsSelected.getDimensionsID().equals("-10")) {
                        if (Constants.onlyCustomProducts == 2 || Constants.onlyCustomProducts == 0) {
                            // The entry is refused when width or length is empty. Height may stay
                            // empty.
                            if (Util.isEmpty(etDimensionWidth.getText().toString()) || Util.isEmpty(etDimensionLength.getText().toString())) {
                                Snackbar.make(((MainActivity) context).viewPager, "Inserire le misure personalizzate", Snackbar.LENGTH_LONG).show();
                                return;
                            }
                            shoppingCartProductModel.setWidth(etDimensionWidth.getText().toString());
                            shoppingCartProductModel.setLength(etDimensionLength.getText().toString());
                            shoppingCartProductModel.setHeight(etDimensionHeight.getText().toString());
                            // A custom size has no listed price, so the server price is replaced
                            // with Constants.noPrice.
                            shoppingCartProductModel.setPrice(Constants.noPrice);
                        } else {
                            Snackbar.make(((MainActivity) context).viewPager, "Non è possibile creare un ordine contenente sia prodotti personalizzati che prodotti normali", Snackbar.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        if (Constants.onlyCustomProducts == 1 || Constants.onlyCustomProducts == 0) {
                            // A listed size copies its three measurements from the chosen spinner
                            // entry. The price was already copied above.
                            shoppingCartProductModel.setLength(dimensionsSelected.getLength());
                            shoppingCartProductModel.setHeight(dimensionsSelected.getHeight());
                            shoppingCartProductModel.setWidth(dimensionsSelected.getWidth());
                        } else {
                            Snackbar.make(((MainActivity) context).viewPager, "Non è possibile creare un ordine contenente sia prodotti personalizzati che prodotti normali", Snackbar.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // The cart is a shared list held in Constants. It is saved to Preferences at
                    // once, so the added item is stored before the pager moves to page 5.
                    Constants.shoppingCartProducts.add(shoppingCartProductModel);
                    Preferences.saveCartProducts(context, Constants.shoppingCartProducts);

                    ((MainActivity) context).viewPager.setCurrentItem(5);

                    // If page 5's fragment is the products container, its inner frame is switched
                    // to the cart screen. commitAllowingStateLoss lets the swap go through even
                    // after state has been saved, at the cost of it possibly being lost.
                    Fragment currentFragment = ((MainActivity) context).sectionPagerAdapter.getItem(((MainActivity) context).viewPager.getCurrentItem());
                    if (currentFragment instanceof AllProductsContainer) {
                        AllProductsContainer allProductsContainer = (AllProductsContainer) currentFragment;
                        allProductsContainer.fragmentManager.beginTransaction().replace(R.id.frame_all_products_container, new ShoppingCartFragment()).commitAllowingStateLoss();
                    }
                } else {
                    ((MainActivity) context).viewPager.setCurrentItem(3);
                }
            }
        });

        btnSaveProductSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProdSendMail();
            }
        });

        imgBackArrowIdealProd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only acts when this fragment sits inside IdealProductsContainer,
                // and then delegates to the activity's back handling.
                if (getParentFragment() instanceof IdealProductsContainer) {
                    ((MainActivity) context).onBackPressed();
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapters, the network requests and the casts to MainActivity, which supply
        // the pager used for every Snackbar.
        this.context = context;
    }

    /**
     * A single image gets a one-column grid, and two or more get three columns. The adapter is
     * built anew on each call, so the caller's notifyDataSetChanged applies to this fresh adapter.
     */
    private void setImagesProd1RV() {
        if (productPer1ImagesArrayList.size() == 1) {
            rvProduct1Images.setLayoutManager(new GridLayoutManager(context, 1));
        } else {
            rvProduct1Images.setLayoutManager(new GridLayoutManager(context, 3));
        }
        rvProduct1Images.setHasFixedSize(true);
        rvProduct1Images.setNestedScrollingEnabled(true);
        per1ProductImagesAdapter = new Product1ImagesAdapter(context, productPer1ImagesArrayList, IdealProductsFragment.this);
        rvProduct1Images.setAdapter(per1ProductImagesAdapter);
    }

    private void setImagesProd2RV() {
        if (productPer2ImagesArrayList.size() == 1) {
            rvProduct2Images.setLayoutManager(new GridLayoutManager(context, 1));
        } else {
            rvProduct2Images.setLayoutManager(new GridLayoutManager(context, 3));
        }
        rvProduct2Images.setHasFixedSize(true);
        rvProduct2Images.setNestedScrollingEnabled(true);
        per2ProductImagesAdapter = new Product2ImagesAdapter(context, productPer2ImagesArrayList, IdealProductsFragment.this);
        rvProduct2Images.setAdapter(per2ProductImagesAdapter);
    }

    /**
     * Steps run in this order: swap the images, record the choice in adviceModel, rebuild the
     * image grid, then reveal it the first time. For users not of type 1, it also starts loading
     * sizes and hides the cart button until a size is picked again.
     */
    @Override
    public void onProductClick(int position) {
        if (person1Product != null && person1Product.getProductModelArrayList().size() > 0) {
            productPer1ImagesArrayList.clear();
            productPer1ImagesArrayList.addAll(person1Product.getProductModelArrayList().get(position).getImagesArray());
            adviceModel.setPers1ChoseProdID(person1Product.getProductModelArrayList().get(position).getProductid());
            setImagesProd1RV();
            per1ProductImagesAdapter.notifyDataSetChanged();
            if (tvImagesProduct1.getVisibility() == View.GONE) {
                tvSelectProd1.setVisibility(View.GONE);
                tvImagesProduct1.setVisibility(View.VISIBLE);
                rvProduct1Images.setVisibility(View.VISIBLE);
            }
            if (user.getType() != 1) {
                cnstCustomDimesionsLayout.setVisibility(View.GONE);
                // The product's custom_size flag is passed through. getDimensions only offers the
                // custom-size entry when that flag is "1".
                getDimensions(person1Product.getProductModelArrayList().get(position).getProductid(), person1Product.getProductModelArrayList().get(position).getCustom_size());
                per1SelectedProd = person1Product.getProductModelArrayList().get(position);
                btnAddIdealProdToCart.setVisibility(View.GONE);
                // Parsed as (second person exists and has chosen) or (there is no second person).
                // The save button therefore appears only once every person present has a choice
                // recorded.
                if (person2Product != null && !Util.isEmpty(adviceModel.getPers2ChoseProdID()) || person2Product == null) {
                    btnSaveProductSendMail.setVisibility(View.VISIBLE);
                }
            } else {
                btnAddIdealProdToCart.setVisibility(View.VISIBLE);
                btnAddIdealProdToCart.setText(getString(R.string.find_shops));
            }
        }
    }

    /**
     * Unlike person 1, this click loads no sizes. Only the person-1 product decides the spinner
     * contents and the cart's product ID, while this product contributes its name.
     */
    @Override
    public void onProduct2Click(int position) {
        if (person2Product != null && person2Product.getProductModelArrayList().size() > 0) {
            productPer2ImagesArrayList.clear();
            productPer2ImagesArrayList.addAll(person2Product.getProductModelArrayList().get(position).getImagesArray());
            adviceModel.setPers2ChoseProdID(person2Product.getProductModelArrayList().get(position).getProductid());
            setImagesProd2RV();
            per2ProductImagesAdapter.notifyDataSetChanged();
            if (user.getType() != 1) {
                // The save button appears here only if person 1 has already chosen, which mirrors
                // the check in onProductClick.
                if (!Util.isEmpty(adviceModel.getPers1ChoseProdID())) {
                    btnSaveProductSendMail.setVisibility(View.VISIBLE);
                }
            }
            if (tvImagesProduct2.getVisibility() == View.GONE) {
                tvSelectProd2.setVisibility(View.GONE);
                tvImagesProduct2.setVisibility(View.VISIBLE);
                rvProduct2Images.setVisibility(View.VISIBLE);
            }
            per2SelectedProd = person2Product.getProductModelArrayList().get(position);
        }
    }

    /**
     * Opens the clicked image in a dialog with Close, Next and Previous. Next is left out on the
     * last image and Previous on the first. With 3 images at position 2, only Close and Previous
     * show, and Previous reopens the dialog at position 1.
     */
    @Override
    public void onImageProd1Click(int position) {
        if (person1Product != null && person1Product.getProductModelArrayList().size() > 0) {
            View myImageAlertDialogBox = LayoutInflater.from(context).inflate(R.layout.image_in_alert_box_layout, null);
            ImageView imgDialog = myImageAlertDialogBox.findViewById(R.id.image_dialog);
            // Picasso loads the URL asynchronously into the dialog's image view.
            Picasso.get().load(productPer1ImagesArrayList.get(position)).into(imgDialog);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setCancelable(true);
            // The empty listener is enough, because an AlertDialog closes itself when any of its
            // buttons is tapped.
            alertDialogBuilder.setNeutralButton(Html.fromHtml(getString(R.string.close_html)), (dialog, which) -> {

            });

            if (position != (productPer1ImagesArrayList.size() - 1)) {
                alertDialogBuilder.setPositiveButton(Html.fromHtml(getString(R.string.next_arrow)), (dialog, which) -> {
                    // Each step calls this method again, which builds a new dialog for the
                    // neighbouring image.
                    onImageProd1Click(position + 1);
                });
            }

            if (position != 0) {
                alertDialogBuilder.setNegativeButton(Html.fromHtml(getString(R.string.previous_arrow)), (dialog, which) -> {
                    int previous_position = position - 1;
                    if (previous_position > -1)
                        onImageProd1Click(previous_position);
                });
            }

            alertDialogBuilder.setView(myImageAlertDialogBox);

            // dismiss old dialog
            if (dialogAlert != null && dialogAlert.isShowing()) {
                dialogAlert.dismiss();
            }

            // show it
            dialogAlert = alertDialogBuilder.create();
            dialogAlert.show();
        }
    }

    /**
     * Same dialog flow as onImageProd1Click, reading person 2's image list and sharing the same
     * dialogAlert field.
     */
    @Override
    public void onImageProd2Click(int position) {
        if (person2Product != null && person2Product.getProductModelArrayList().size() > 0) {
            View myImageAlertDialogBox = LayoutInflater.from(context).inflate(R.layout.image_in_alert_box_layout, null);
            ImageView imgDialog = myImageAlertDialogBox.findViewById(R.id.image_dialog);
            Picasso.get().load(productPer2ImagesArrayList.get(position)).into(imgDialog);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setNeutralButton(Html.fromHtml(getString(R.string.close_html)), (dialog, which) -> {

            });

            if (position != (productPer2ImagesArrayList.size() - 1)) {
                alertDialogBuilder.setPositiveButton(Html.fromHtml(getString(R.string.next_arrow)), (dialog, which) -> {
                    onImageProd2Click(position + 1);
                });
            }

            if (position != 0) {
                alertDialogBuilder.setNegativeButton(Html.fromHtml(getString(R.string.previous_arrow)), (dialog, which) -> {
                    int previous_position = position - 1;
                    if (previous_position > -1)
                        onImageProd2Click(previous_position);
                });
            }

            alertDialogBuilder.setView(myImageAlertDialogBox);

            // dismiss old dialog
            if (dialogAlert != null && dialogAlert.isShowing()) {
                dialogAlert.dismiss();
            }

            // show it
            dialogAlert = alertDialogBuilder.create();
            dialogAlert.show();
        }
    }

    /**
     * Loads the sizes of one product into the spinner. It hides the size block and shows the
     * progress bar, and the reply restores both. The list built on success is ordered:
     * placeholder, listed sizes (when the cart mode allows them), then the custom entry when
     * allowed and customDim is "1".
     */
    public void getDimensions(String prodIDSelected, String customDim) {
        cnstDimensionLayout.setVisibility(View.GONE);
        dimensionsLoadingProgressBar.setVisibility(View.VISIBLE);
        // The previous product's sizes go at once, so no failed reply can offer them again.
        productDimensionsModelArrayList.clear();
        productDimensionsModelArrayAdapter.notifyDataSetChanged();
        VolleyRequest.getProductDimensions(context, prodIDSelected, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                // Callbacks that arrive after the fragment is detached are dropped, so they never
                // touch views or resources that no longer belong to an activity.
                if (IdealProductsFragment.this.isAdded() && getActivity() != null) {
                    try {
                        if (result.has("success") && result.getBoolean("success")) {
                            // The flag starts true and only turns false when listed sizes are read
                            // and none has a height. The title then names two measurements instead
                            // of all three. In mode 2 no sizes are read, so the full title is
                            // kept.
                            boolean hasAtLeastHeightObject = true;
                            JSONArray dimensionsListJsonArray = result.getJSONArray("items");
                            if (productDimensionsModelArrayList != null) {
                                productDimensionsModelArrayList.clear();
                                // The placeholder always takes index 0, which the adapter's
                                // disabled-position rule depends on.
                                ProductDimensionsModel productDimensionsModel = new ProductDimensionsModel("-1", "-1", null, null, null, null);
                                productDimensionsModel.setCustomTextSpinner("Seleziona una dimensione");
                                productDimensionsModelArrayList.add(productDimensionsModel);
                            }

                            if (Constants.onlyCustomProducts == 1 || Constants.onlyCustomProducts == 0) {
                                hasAtLeastHeightObject = false;
                                for (int i = 0; i < dimensionsListJsonArray.length(); i++) {
                                    JSONObject jsonObject = dimensionsListJsonArray.getJSONObject(i);
                                    String dimensionid = jsonObject.getString("dimensionid");
                                    String productidfk = jsonObject.getString("productidfk");
                                    String width = jsonObject.getString("width");
                                    String length = jsonObject.getString("length");
                                    String height = jsonObject.getString("height");
                                    String price = jsonObject.getString("price");
                                    if (!Util.isEmpty(height)) {
                                        hasAtLeastHeightObject = true;
                                    }
                                    // Example: two server sizes in mode 0 with customDim "1" give
                                    // four entries: placeholder, size A, size B, custom.
                                    productDimensionsModelArrayList.add(new ProductDimensionsModel(dimensionid, productidfk, width, length, height, price));
                                }
                            }

                            if ((Constants.onlyCustomProducts == 2 || Constants.onlyCustomProducts == 0) && customDim.equals("1")) {
                                ProductDimensionsModel productDimensionsModel = new ProductDimensionsModel("-10", "-1", null, null, null, null);
                                productDimensionsModel.setCustomTextSpinner("Dimensioni personalizzate");
                                productDimensionsModelArrayList.add(productDimensionsModel);
                            }
                            productDimensionsModelArrayAdapter.notifyDataSetChanged();

                            if (!hasAtLeastHeightObject) {
                                tvDimensionsTitle.setText(getString(R.string.dimensions_two));
                            } else {
                                tvDimensionsTitle.setText(getString(R.string.dimensions_all));
                            }
                            // Selection returns to the placeholder, so a size chosen for the
                            // previous product cannot carry over to the cart.
                            spinnerDimensions.setSelection(0);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reveals the size section and removes person 2's prompt, then
                                    // scrolls to the bottom after the next layout pass, using the
                                    // same distance formula as the spinner handler.
                                    relativeDimensionsRoot.setVisibility(View.VISIBLE);
                                    tvSelectProd2.setVisibility(View.GONE);
                                    nestedIdealProds.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            int height = nestedIdealProds.getHeight();
                                            if (height > 0) {
                                                nestedIdealProds.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                                int pixelsToScroll = nestedIdealProds.getChildAt(nestedIdealProds.getChildCount() - 1).getBottom()
                                                        + nestedIdealProds.getPaddingBottom() - height - nestedIdealProds.getScrollY();

                                                nestedIdealProds.smoothScrollBy(0, pixelsToScroll);
                                                nestedIdealProds.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            }
                                        }
                                    });
                                }
                            });

                        }

                        // The dimensions block is shown again and the spinner hidden whether or
                        // not "success" was true. A false result leaves the list empty.
                        cnstDimensionLayout.setVisibility(View.VISIBLE);
                        dimensionsLoadingProgressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        // On a malformed reply the lines that restore the block are skipped, so
                        // the progress bar stays showing.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                if (IdealProductsFragment.this.isAdded() && getActivity() != null) {
                    // On a network error the block returns with the empty list left by the earlier
                    // clear.
                    Snackbar.make(((MainActivity) context).viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                    cnstDimensionLayout.setVisibility(View.VISIBLE);
                    dimensionsLoadingProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends adviceModel, with the product IDs the clicks recorded, and shows a wait label while
     * the request runs. Every reply path restores the save label. A true "success" shows the saved
     * message; false or missing shows the not-saved message.
     */
    public void saveProdSendMail() {
        btnSaveProductSendMail.setText(R.string.wait);
        VolleyRequest.saveIdealProduct(context, adviceModel, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                if (IdealProductsFragment.this.isAdded() && getActivity() != null) {
                    try {
                        if (response.has("success")) {
                            if (response.getBoolean("success")) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Snackbar.make(((MainActivity) getActivity()).viewPager, R.string.saved_search, Snackbar.LENGTH_SHORT).show();
                                        btnSaveProductSendMail.setText(R.string.save_search);
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Snackbar.make(((MainActivity) getActivity()).viewPager, R.string.search_not_saved, Snackbar.LENGTH_SHORT).show();
                                        btnSaveProductSendMail.setText(R.string.save_search);
                                    }
                                });
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(((MainActivity) getActivity()).viewPager, R.string.search_not_saved, Snackbar.LENGTH_SHORT).show();
                                    btnSaveProductSendMail.setText(R.string.save_search);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A malformed reply only restores the label and shows no message.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnSaveProductSendMail.setText(R.string.save_search);
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (IdealProductsFragment.this.isAdded() && getActivity() != null) {
                    // A network failure shows the general error and restores the label.
                    Snackbar.make(((MainActivity) context).viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnSaveProductSendMail.setText(R.string.save_search);
                        }
                    });
                }
            }
        });
    }

}
