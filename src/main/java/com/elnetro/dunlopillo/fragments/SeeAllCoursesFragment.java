/*
 * Shows a searchable, category-filterable list of courses inside MainActivity. getCourses sends
 * the search box text to the server and refills two lists: originalCoursesArrayList keeps every
 * course from the last successful reply, and coursesModelArrayList holds what the RecyclerView
 * adapter shows. Picks from the category popup filter the stored list locally without a new
 * request. Search, clear, swipe-refresh and first view creation all call getCourses, and each
 * needs a connection. Like taps go to MainActivity, and like state arrives back as an EventBus
 * MessageEvent that updates matching rows.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.FavouriteHorizontalAdapter;
import com.elnetro.dunlopillo.models.CatalogModel;
import com.elnetro.dunlopillo.models.FavouriteHorizontalModel;
import com.elnetro.dunlopillo.models.MessageEvent;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeAllCoursesFragment extends Fragment implements TextWatcher,
        PopupMenu.OnMenuItemClickListener,
        FavouriteHorizontalAdapter.OnFavouriteHorizontalListener, FavouriteHorizontalAdapter.OnLikeClickListener {

    @BindView(R.id.recycler_best_courses_detail)
    protected RecyclerView rvBestCourses;
    @BindView(R.id.linear_courses_filter_detail)
    protected LinearLayout linear_filter;
    @BindView(R.id.toolbar_v2_search_back_img)
    protected ImageView image_back_arrow;
    @BindView(R.id.text_courses_filter_detail)
    protected TextView tv_category_filter;
    @BindView(R.id.text_no_result_see_all_courses)
    protected TextView noResultCourses;
    @BindView(R.id.relative_all_courses_parent)
    protected RelativeLayout relativeCoursesParent;
    /**
     * Shown in place of relativeCoursesParent while a request is in flight; getCourses swaps the
     * two and its callbacks swap them back.
     */
    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;

    @BindView(R.id.editText_search_v2)
    protected EditText et_search_v2;
    @BindView(R.id.imageView_search_v2)
    protected ImageView image_search_category_v2;
    @BindView(R.id.imageView_delete_v2)
    protected ImageView image_delete_category_v2;

    @BindView(R.id.refresh_all_courses)
    protected SwipeRefreshLayout refreshLayoutAllCourses;

    /**
     * Set in onAttach and cast to MainActivity throughout, so this fragment only works when hosted
     * by MainActivity.
     */
    private Context context;

    /**
     * Rows the adapter displays. The list is only changed in place with clear and addAll, never
     * reassigned, and each change is followed by an adapter notify.
     */
    private ArrayList<FavouriteHorizontalModel> coursesModelArrayList = new ArrayList<>();
    /**
     * Categories decoded from the argument JSON; item IDs in the filter menu are indices into this
     * list, and filterPos indexes it too.
     */
    private ArrayList<CatalogModel> catalogModelArrayList = new ArrayList<>();
    /**
     * Full, unfiltered result of the latest successful fetch; category filters are always computed
     * from this list, so switching categories needs no new request.
     */
    private ArrayList<FavouriteHorizontalModel> originalCoursesArrayList = new ArrayList<>();

    private FavouriteHorizontalAdapter coursesAdapter;

    private Gson gson = new Gson();
    private PopupMenu menu = null;
    /**
     * Index into catalogModelArrayList of a category to apply after every fetch, or -1 for all
     * categories; it comes from the arguments, and menu picks do not change it.
     */
    private int filterPos = -1;

    /**
     * Initial query from the arguments, copied into the search box before the first fetch.
     */
    private String searchFromHome = "";

    public SeeAllCoursesFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the creation values into the arguments Bundle so they survive fragment re-creation.
     * categoriesArrayList must be a JSON array of CatalogModel objects, filterPosition an index
     * into it or -1, and str_search the initial query.
     */
    public static SeeAllCoursesFragment newInstance(String categoriesArrayList, int filterPosition, String str_search) {
        SeeAllCoursesFragment fragment = new SeeAllCoursesFragment();
        Bundle args = new Bundle();
        args.putString("categoriesArrayList", categoriesArrayList);
        args.putInt("filterPosition", filterPosition);
        args.putString("search", str_search);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String arrJson = getArguments().getString("categoriesArrayList");
            // The anonymous TypeToken subclass carries the generic List<CatalogModel> type to
            // Gson, which a plain List.class could not express.
            Type listType = new TypeToken<List<CatalogModel>>() {
            }.getType();
            catalogModelArrayList.clear();
            originalCoursesArrayList.clear();
            catalogModelArrayList = gson.fromJson(arrJson, listType);
            searchFromHome = getArguments().getString("search");
            filterPos = getArguments().getInt("filterPosition");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_see_all_courses, container, false);
        // Fills the @BindView fields from the inflated view; every field use below depends on this
        // running first.
        ButterKnife.bind(this, view);
        ((MainActivity) context).toolbar_search.setVisibility(View.GONE);

        rvBestCourses.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvBestCourses.setNestedScrollingEnabled(false);
        // The adapter receives coursesModelArrayList, and later code refreshes the display by
        // editing that list in place and notifying the adapter.
        coursesAdapter = new FavouriteHorizontalAdapter(context, coursesModelArrayList, this, this, true);
        rvBestCourses.setAdapter(coursesAdapter);

        RecyclerView.ItemAnimator itemAnimator = rvBestCourses.getItemAnimator();
        // Turning off change animations keeps notifyItemChanged, used when a like state arrives,
        // from cross-fading the row.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        coursesAdapter.notifyDataSetChanged();

        image_back_arrow.setOnClickListener(v -> ((MainActivity) context).onBackPressed());
        // menu is created by createFilterMenu near the end of this method, before any tap can
        // reach this listener.
        linear_filter.setOnClickListener(v -> menu.show());
        image_search_category_v2.setOnClickListener(v -> {
            if (FormazioneOSMApplication.isOnline(context))
                getCourses();
            else
                Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        });
        et_search_v2.addTextChangedListener(this);
        // Either an Enter key event or the IME Done action counts as a search submit; returning
        // false lets the editor still run its default handling.
        et_search_v2.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                if (FormazioneOSMApplication.isOnline(context))
                    getCourses();
                else
                    Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
            }
            return false;
        });
        // Clearing the text first makes the following fetch send an empty query string.
        image_delete_category_v2.setOnClickListener(v -> {
            et_search_v2.setText("");
            if (FormazioneOSMApplication.isOnline(context))
                getCourses();
            else
                Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        });

        Window subWindow = ((MainActivity) context).getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        subWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        subWindow.setStatusBarColor(ContextCompat.getColor(context, R.color.reallyLightGrey));
        ((MainActivity) context).changeStatusBarDark();

        refreshLayoutAllCourses.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                if (FormazioneOSMApplication.isOnline(context)) {
                    getCourses();
                } else {
                    // The spinner is stopped here because getCourses, whose callbacks normally
                    // stop it, is not called when offline.
                    refreshLayoutAllCourses.setRefreshing(false);
                    Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        // Built before the first fetch; its entries come only from the argument categories, not
        // from fetched courses.
        createFilterMenu(catalogModelArrayList);
        if (FormazioneOSMApplication.isOnline(context)) {
            // Setting the text before getCourses makes the first request use the caller's query;
            // it also fires afterTextChanged, which shows the clear icon.
            if (!Util.isEmpty(searchFromHome)) {
                et_search_v2.setText(searchFromHome);
            }
            getCourses();
        } else
            Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Paired with the unregister in onDetach, so like events are delivered for the whole time
        // the fragment is attached.
        EventBus.getDefault().register(this);
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Opens the tapped course in the activity's bottom sheet. If its training ID differs from the
     * activity's trainingID, a new CourseDetailFragment replaces the slider container at once via
     * commitNowAllowingStateLoss, which also works after state has been saved. If the IDs match,
     * only minimizedLayout is hidden. Both paths then expand the bottom sheet.
     */
    @Override
    public void onFavHorizontalClick(int position) {

        if (FormazioneOSMApplication.isOnline(context)) {
            if (!((MainActivity) context).trainingID.equals(coursesModelArrayList.get(position).getTrainingID())) {
                ((MainActivity) context).fragmentManager.beginTransaction().replace(R.id.frame_slider_container,
                        CourseDetailFragment.newInstance(coursesModelArrayList.get(position).getTrainingID())).commitNowAllowingStateLoss();
                ((MainActivity) context).fragmentManager.executePendingTransactions();
            } else {
                ((MainActivity) context).findViewById(R.id.minimizedLayout).setVisibility(View.GONE);
            }
            ((MainActivity) context).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Adds "all categories" as item ID -1 at order 0, then one item per category with ID i and
     * order i + 1, so the ID is the list index. Example: with three categories, picking the second
     * gives ID 1, and onMenuItemClick reads catalogModelArrayList.get(1).
     */
    private void createFilterMenu(ArrayList<CatalogModel> catalogModelArrayList) {

        menu = new PopupMenu(context, linear_filter);
        menu.getMenu().add(Menu.NONE, -1, Menu.NONE, getString(R.string.all_categories));

        for (int i = 0; i < catalogModelArrayList.size(); i++) {
            menu.getMenu().add(Menu.NONE, i, i + 1, catalogModelArrayList.get(i).getTitle());
        }

        menu.setOnMenuItemClickListener(this);
    }

    /**
     * Applies a category choice to the stored results without a network call. ID -1 restores every
     * course from originalCoursesArrayList; any other ID keeps only courses whose categoryID
     * equals the chosen category's ID. Either way, the list or the no-result text is shown
     * depending on whether anything remains, and returning true marks the click as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == -1) {
            tv_category_filter.setText(getString(R.string.all_categories));
            coursesModelArrayList.clear();
            coursesModelArrayList.addAll(originalCoursesArrayList);
            if (coursesModelArrayList.size() <= 0) {
                rvBestCourses.setVisibility(View.GONE);
                noResultCourses.setVisibility(View.VISIBLE);
            } else {
                rvBestCourses.setVisibility(View.VISIBLE);
                noResultCourses.setVisibility(View.GONE);
            }
            coursesAdapter.notifyDataSetChanged();
        } else {
            tv_category_filter.setText(catalogModelArrayList.get(item.getItemId()).getTitle());
            String categoryID = catalogModelArrayList.get(item.getItemId()).getCategoryID();
            ArrayList<FavouriteHorizontalModel> tmpArray = new ArrayList<>();
            for (int i = 0; i < originalCoursesArrayList.size(); i++) {
                if (originalCoursesArrayList.get(i).getCategoryID().equals(categoryID)) {
                    tmpArray.add(originalCoursesArrayList.get(i));
                }
            }
            coursesModelArrayList.clear();
            coursesModelArrayList.addAll(tmpArray);
            if (tmpArray.size() <= 0) {
                rvBestCourses.setVisibility(View.GONE);
                noResultCourses.setVisibility(View.VISIBLE);
            } else {
                rvBestCourses.setVisibility(View.VISIBLE);
                noResultCourses.setVisibility(View.GONE);
            }
            // Its contents were already copied into coursesModelArrayList, so clearing it does not
            // affect the shown rows.
            tmpArray.clear();
            coursesAdapter.notifyDataSetChanged();
        }
        return true;
    }


    @Override
    public void onLikeCourseClick(int position) {
        // Any like value other than "0" counts as liked, so "0" becomes "1" and everything else
        // becomes "0". This method does not change the row; rows change in onResultReceived.
        String newLikeValue = coursesModelArrayList.get(position).getLike().equals("0") ? "1" : "0";
        ((MainActivity) context).setLike(coursesModelArrayList.get(position).getTrainingID(), "Corso", newLikeValue);
    }


    /**
     * Runs on the main thread because it touches the adapter. Only type "2" events are handled.
     * Every row whose training ID equals the event's id gets the new like value and its own
     * notifyItemChanged, so duplicates of one course all update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultReceived(MessageEvent messageEvent) {
        if (messageEvent.type.equals("2")) {//like CORSO
            for (int i = 0, c = coursesModelArrayList.size(); i < c; i++) {
                if (coursesModelArrayList.get(i).getTrainingID().equals(messageEvent.id)) {
                    coursesModelArrayList.get(i).setLike(messageEvent.like);
                    coursesAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Fetches courses for the current search text and rebuilds both lists. The content is hidden
     * and the progress shown until a callback runs. Both callbacks first check isAdded and
     * getActivity, so a reply that arrives after the fragment has left does not touch its views.
     * On error, or when success is missing or false, the lists keep their previous contents and
     * only the loading state is undone.
     */
    public void getCourses() {
        relativeCoursesParent.setVisibility(View.GONE);
        containerProgress.setVisibility(View.VISIBLE);
        VolleyRequest.getAllCourses(context, String.valueOf(et_search_v2.getText()), "", new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                if (isAdded() && getActivity() != null) {
                    try {
                        if (response.has("success")) {
                            // The lists are replaced only when success is true.
                            if (response.getBoolean("success")) {
                                JSONArray corsiArr = response.getJSONArray("corsi");

                                // Both lists are emptied before parsing, so a JSONException
                                // partway through leaves only the courses parsed so far in
                                // coursesModelArrayList, and originalCoursesArrayList stays empty.
                                if (coursesModelArrayList != null)
                                    coursesModelArrayList.clear();
                                if (originalCoursesArrayList != null)
                                    originalCoursesArrayList.clear();

                                FavouriteHorizontalModel modelData;

                                for (int i = 0; i < corsiArr.length(); i++) {
                                    JSONObject courseObj = corsiArr.getJSONObject(i);
                                    // getString throws JSONException when a key is absent, so each
                                    // listed key must be present in every course object or parsing
                                    // ends in the catch.
                                    String trainingID = courseObj.getString("trainingid");
                                    String photo = courseObj.getString("photo");
                                    String title = courseObj.getString("title");
                                    String categoryId = courseObj.getString("categoryidfk");
                                    courseObj.getString("trainingtypeidfk");
                                    String numLezioni = courseObj.getString("lezioni");
                                    String like = courseObj.getString("like");
                                    String durationTraining = courseObj.getString("duration");

                                    modelData = new FavouriteHorizontalModel(trainingID, categoryId, durationTraining, title,
                                            numLezioni, photo, like);

                                    coursesModelArrayList.add(modelData);
                                }
                                // The full result is copied before filtering so later menu picks
                                // can filter from it.
                                originalCoursesArrayList.addAll(coursesModelArrayList);

                                // Reapplies the category chosen at creation to each new result,
                                // matching on categoryID the same way onMenuItemClick does.
                                if (filterPos > -1) {
                                    tv_category_filter.setText(catalogModelArrayList.get(filterPos).getTitle());
                                    String categoryID = catalogModelArrayList.get(filterPos).getCategoryID();
                                    ArrayList<FavouriteHorizontalModel> tmpArray = new ArrayList<>();
                                    for (int i = 0; i < originalCoursesArrayList.size(); i++) {
                                        if (originalCoursesArrayList.get(i).getCategoryID().equals(categoryID)) {
                                            tmpArray.add(originalCoursesArrayList.get(i));
                                        }
                                    }
                                    coursesModelArrayList.clear();
                                    coursesModelArrayList.addAll(tmpArray);
                                    if (tmpArray.size() <= 0) {
                                        rvBestCourses.setVisibility(View.GONE);
                                        noResultCourses.setVisibility(View.VISIBLE);
                                    } else {
                                        rvBestCourses.setVisibility(View.VISIBLE);
                                        noResultCourses.setVisibility(View.GONE);
                                    }
                                    tmpArray.clear();
                                    coursesAdapter.notifyDataSetChanged();
                                } else {
                                    tv_category_filter.setText(getString(R.string.all_categories));
                                    coursesAdapter.notifyDataSetChanged();
                                }

                                // Repeated after both branches so the all-categories branch also
                                // switches between the list and the no-result text.
                                if (coursesModelArrayList.size() <= 0) {
                                    rvBestCourses.setVisibility(View.GONE);
                                    noResultCourses.setVisibility(View.VISIBLE);
                                } else {
                                    rvBestCourses.setVisibility(View.VISIBLE);
                                    noResultCourses.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        // The list may have been emptied before the broken entry.
                        coursesAdapter.notifyDataSetChanged();
                    }
                    // Runs after a parsed reply, a parse failure, or a false success alike, ending
                    // the loading state started at the top of getCourses.
                    relativeCoursesParent.setVisibility(View.VISIBLE);
                    containerProgress.setVisibility(View.GONE);
                    refreshLayoutAllCourses.setRefreshing(false);
                } // end if fragment is added.
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    Snackbar.make(((MainActivity) context).viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                    relativeCoursesParent.setVisibility(View.VISIBLE);
                    containerProgress.setVisibility(View.GONE);
                    refreshLayoutAllCourses.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the clear icon whenever the text has non-whitespace content and hides it otherwise;
     * for example "  " trims to empty and hides it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().trim().isEmpty()) {
            image_delete_category_v2.setVisibility(View.GONE);
        } else {
            if (image_delete_category_v2.getVisibility() == View.GONE) {
                image_delete_category_v2.setVisibility(View.VISIBLE);
            }
        }

    }
}
