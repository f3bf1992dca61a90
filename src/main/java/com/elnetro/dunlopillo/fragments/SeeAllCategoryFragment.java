/*
 * Shows a searchable list of catalog categories: the initial list arrives as a JSON string
 * argument that onCreate parses with Gson, and that same list object is handed to
 * CategoriesAdapter, so later in-place changes appear after notifyDataSetChanged. Enter or Done on
 * the keyboard, the search icon, the delete icon and a swipe refresh each call getCategoryDetail,
 * which sends the search text through VolleyRequest.getHomePage and rebuilds the list from the
 * response's "categorie" array. A tap on a category passes its ID to the HomeFragment held by the
 * parent HomeContainerFragment. onCreateView relies on onAttach, which Android calls first, having
 * stored the context it casts to MainActivity.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.CategoriesAdapter;
import com.elnetro.dunlopillo.models.CatalogModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeAllCategoryFragment extends Fragment implements CategoriesAdapter.OnCategoryListener, TextWatcher {

    @BindView(R.id.recycler_category_detail)
    protected RecyclerView rvCatalog;

    @BindView(R.id.toolbar_v2_search_back_img)
    protected ImageView image_back_arrow;

    @BindView(R.id.relative_category_detail_parent)
    protected RelativeLayout relativeCategoryDetailParent;

    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;

    @BindView(R.id.refresh_category_detail)
    protected SwipeRefreshLayout refreshLayoutCategoryDetail;

    @BindView(R.id.textcategory_detail_no_result)
    protected TextView textViewNoResultCategory;

    @BindView(R.id.editText_search_v2)
    protected EditText et_search_v2;

    @BindView(R.id.imageView_search_v2)
    protected ImageView image_search_category_v2;

    @BindView(R.id.imageView_delete_v2)
    protected ImageView image_delete_category_v2;

    private Context context;

    private Gson gson = new Gson();
    private CategoriesAdapter categoriesAdapter;
    /**
     * Shared by reference with categoriesAdapter; it is replaced only in onCreate, before the
     * adapter exists, and afterwards only cleared and refilled in place.
     */
    private ArrayList<CatalogModel> catalogModelArrayList = new ArrayList<>();

    public SeeAllCategoryFragment() {
         //Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SeeAllCategoryFragment.
     */
    public static SeeAllCategoryFragment newInstance(String categories) {
        // The string should be a JSON array of CatalogModel objects, since onCreate parses it as
        // List<CatalogModel>; the bundle key must match the one read there.
        SeeAllCategoryFragment fragment = new SeeAllCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoriesArrayList", categories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String categoriesJson = getArguments().getString("categoriesArrayList");

            // The anonymous TypeToken subclass keeps the generic type List<CatalogModel>, which
            // erasure would drop, so Gson builds CatalogModel elements rather than plain maps.
            Type type = new TypeToken<List<CatalogModel>>() {}.getType();
            catalogModelArrayList = gson.fromJson(categoriesJson, type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_see_all_category, container, false);
        // Fills the @BindView fields through SeeAllCategoryFragment_ViewBinding; every view access
        // below depends on this having run first.
        ButterKnife.bind(this, view);

        ((MainActivity) context).toolbar_search.setVisibility(View.GONE);

        rvCatalog.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The RecyclerView's own size does not depend on its items, so changes to the list need no
        // re-layout of the RecyclerView itself.
        rvCatalog.setHasFixedSize(true);
        rvCatalog.setNestedScrollingEnabled(false);
        // The adapter holds catalogModelArrayList itself, so the positions passed to
        // onCategoryClick index the same entries the user sees.
        categoriesAdapter = new CategoriesAdapter(context, catalogModelArrayList, this, true);
        rvCatalog.setAdapter(categoriesAdapter);

        et_search_v2.addTextChangedListener(this);
        et_search_v2.setOnEditorActionListener((v, actionId, event) -> {

            // Either a key event carrying Enter or the IME Done action starts a search; any other
            // editor action is ignored.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                    (actionId == EditorInfo.IME_ACTION_DONE)) {
                if (FormazioneOSMApplication.isOnline(context)) {
                    getCategoryDetail();
                } else {
                    Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet,
                            Snackbar.LENGTH_LONG).show();
                }

            }
            // Returning false leaves the action unconsumed, so the editor's default handling for
            // it still runs.
            return false;
        });

        image_back_arrow.setOnClickListener(v -> ((MainActivity) context).onBackPressed());

        Window w = ((MainActivity) context).getWindow();
        // Without this flag the window does not draw the status bar background, and the
        // setStatusBarColor call below has no visible effect.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ContextCompat.getColor(context, R.color.reallyLightGrey));
        ((MainActivity) context).changeStatusBarDark();

        refreshLayoutCategoryDetail.setOnRefreshListener(() -> {

            if (FormazioneOSMApplication.isOnline(context)) {
                getCategoryDetail();
            } else {
                // Offline, no request is sent, so no callback will stop the refresh spinner; it
                // has to be stopped here.
                refreshLayoutCategoryDetail.setRefreshing(false);
                Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet,
                        Snackbar.LENGTH_LONG).show();
            }
        });

        image_search_category_v2.setOnClickListener(v -> {
            if (FormazioneOSMApplication.isOnline(context)) {
                getCategoryDetail();
            } else {
                Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet,
                        Snackbar.LENGTH_LONG).show();
            }
        });

        image_delete_category_v2.setOnClickListener(v -> {
            // Clearing the text fires afterTextChanged, which hides this icon, and the reload then
            // runs with an empty query.
            et_search_v2.setText("");

            if (FormazioneOSMApplication.isOnline(context)) {
                getCategoryDetail();
            } else {
                Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet,
                        Snackbar.LENGTH_LONG).show();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the whole attachment; onCreateView and the callbacks cast it to MainActivity,
        // so a different host activity would fail with ClassCastException.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCategoryClick(int position) {
        // Only a HomeContainerFragment parent whose fragmentManager holds a HomeFragment tagged
        // with its simple class name can open the category; in any other case the tap does
        // nothing.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof HomeContainerFragment) {
            Fragment fragmentHome = ((HomeContainerFragment) parentFragment).
                    fragmentManager.findFragmentByTag(HomeFragment.class.getSimpleName());

            if (fragmentHome instanceof HomeFragment) {
                ((HomeFragment) fragmentHome).openCategory(catalogModelArrayList.get(position).getCategoryID());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace-only text counts as empty: "  " trims to "" and hides the delete icon.
        if (editable.toString().trim().isEmpty()) {
            image_delete_category_v2.setVisibility(View.GONE);
        } else {
            if (image_delete_category_v2.getVisibility() == View.GONE) {
                image_delete_category_v2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Metodo per la gestione della home page.
     */
    public void getCategoryDetail() {
        // The content is hidden and the progress view is shown until a response arrives, which
        // restores them whatever it holds.
        relativeCategoryDetailParent.setVisibility(View.GONE);
        containerProgress.setVisibility(View.VISIBLE);

        // The search text is read when the call is made; an empty field sends an empty query.
        VolleyRequest.getHomePage(context, String.valueOf(et_search_v2.getText()), "",
                new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                // The response may arrive after the fragment has left its activity; in that case
                // it is dropped without touching any view.
                if (isAdded() && getActivity() != null) {
                    try {
                        // A response without "success", or with it false, leaves the list as it
                        // was; the views are still restored below.
                        if (response.has("success")) {
                            boolean success = response.getBoolean("success");
                            if (success) {
                                JSONArray categorieJsonArray = response.getJSONArray("categorie");

                                if (catalogModelArrayList != null) {
                                    // Cleared in place rather than replaced, so the adapter's
                                    // reference still points at the list being shown.
                                    catalogModelArrayList.clear();
                                }

                                for (int i = 0; i < categorieJsonArray.length(); i++) {
                                    JSONObject categorieJson = categorieJsonArray.getJSONObject(i);
                                    // All four keys are required. A missing key throws
                                    // JSONException, which ends the loop.
                                    String categoryid = categorieJson.getString("categoryid");
                                    String companyIdFk = categorieJson.getString("companyIdFk");
                                    String name = categorieJson.getString("name");
                                    String photo = categorieJson.getString("photo");
                                    catalogModelArrayList.add(new CatalogModel(photo, name,
                                            categoryid, companyIdFk));
                                }
                                categoriesAdapter.notifyDataSetChanged();

                                // An empty result, for example a query that matches nothing, swaps
                                // the list for the no-result text; any entry brings the list back.
                                if (catalogModelArrayList.size() <= 0) {
                                    rvCatalog.setVisibility(View.GONE);
                                    textViewNoResultCategory.setVisibility(View.VISIBLE);
                                } else {
                                    rvCatalog.setVisibility(View.VISIBLE);
                                    textViewNoResultCategory.setVisibility(View.GONE);
                                }
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The list may have been emptied before the broken entry.
                        categoriesAdapter.notifyDataSetChanged();
                    }
                    // Reached after each success callback, whether the data parsed, was
                    // unsuccessful or threw JSONException, so the progress view is cleared in each
                    // of these cases.
                    relativeCategoryDetailParent.setVisibility(View.VISIBLE);
                    containerProgress.setVisibility(View.GONE);
                    refreshLayoutCategoryDetail.setRefreshing(false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    // On a network error the previous list stays on screen; only the message
                    // appears and the views are restored.
                    Snackbar.make(((MainActivity) context).viewPager, R.string.general_error,
                            Snackbar.LENGTH_SHORT).show();
                    relativeCategoryDetailParent.setVisibility(View.VISIBLE);
                    containerProgress.setVisibility(View.GONE);
                    refreshLayoutCategoryDetail.setRefreshing(false);
                }
            }
        });
    }
}
