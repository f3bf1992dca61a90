/*
 * Builds the home screen: three horizontal lists of categories, courses and documents, all filled
 * by one home-page request. getHomePageInfo runs when the view is created and on pull-to-refresh.
 * Its callback refills the shared lists in place, tells each adapter, and builds a popup menu from
 * the filter categories. Menu picks narrow the shown courses by copying from the full course list
 * into the list the adapter displays. Taps on items open other fragments or drive MainActivity's
 * pager and bottom sheet, and like changes come back as EventBus events that update single course
 * rows.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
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
import com.elnetro.dunlopillo.adapters.CategoriesAdapter;
import com.elnetro.dunlopillo.adapters.FavouriteHorizontalAdapter;
import com.elnetro.dunlopillo.adapters.ReadDocumentsAdapter;
import com.elnetro.dunlopillo.graphics.BetterRecyclerView;
import com.elnetro.dunlopillo.models.CatalogModel;
import com.elnetro.dunlopillo.models.DocumentModel;
import com.elnetro.dunlopillo.models.FavouriteHorizontalModel;
import com.elnetro.dunlopillo.models.MessageEvent;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.lang.Math.abs;

public class HomeFragment extends Fragment implements PopupMenu.OnMenuItemClickListener, CategoriesAdapter.OnCategoryListener,
		FavouriteHorizontalAdapter.OnFavouriteHorizontalListener, ReadDocumentsAdapter.OnReadDocListener,
		FavouriteHorizontalAdapter.OnLikeClickListener {

	@BindView(R.id.text_catalog_see_all)
	protected TextView tvSeeAllCatalog;
	/**
	 * Public, unlike the other bound views, but used the same way: its click opens the full course
	 * list.
	 */
	@BindView(R.id.text_best_courses_see_all) public TextView tvSeeAllBestCourses;
	@BindView(R.id.text_read_documents_see_all)
	protected TextView tvSeeAllDocuments;
	@BindView(R.id.text_courses_filter)
	protected TextView tvFilter;
	@BindView(R.id.linear_courses_filter)
	protected LinearLayout linear_filter;
	@BindView(R.id.linear_home_parent_layout)
	protected LinearLayout linear_home_parent;
	@BindView(R.id.container_progress)
	protected RelativeLayout containerProgress;
	@BindView(R.id.recycler_catalog)
	protected BetterRecyclerView rvCatalog;
	@BindView(R.id.recycler_best_courses)
	protected BetterRecyclerView rvBestCourses;
	@BindView(R.id.recycler_read_documents)
	protected BetterRecyclerView rvDocuments;
	@BindView(R.id.refresh_home)
	protected SwipeRefreshLayout refreshHome;
	@BindView(R.id.linear_home_catalog_layout)
	protected LinearLayout linearCatalogLayout;
	@BindView(R.id.relative_best_courses_layout) protected RelativeLayout relativeBestCourseLayout;
	@BindView(R.id.linear_read_documents_layout)
	protected LinearLayout linearReadDocLayout;
	@BindView(R.id.text_no_result_categories) protected TextView noResultCategory;
	@BindView(R.id.text_no_result_best_courses) protected TextView noResultCourses;
	@BindView(R.id.text_no_result_documents) protected TextView noResultDocuments;

	/**
	 * Set in onAttach, and cast to MainActivity wherever the host's pager, search box or bottom
	 * sheet is needed.
	 */
	private Context context;
	/**
	 * Each adapter is given one of the lists below at creation and keeps that reference, so the
	 * lists are cleared and refilled in place rather than replaced.
	 */
	private CategoriesAdapter categoriesAdapter;
	private FavouriteHorizontalAdapter coursesAdapter;
	private ReadDocumentsAdapter documentsAdapter;
	private ArrayList<CatalogModel> catalogModelArrayList;
	/**
	 * Filter categories from "lista_categorie", in server order; a menu item's id is its index
	 * here.
	 */
	private ArrayList<CatalogModel> filterOptions;
	private ArrayList<FavouriteHorizontalModel> coursesModelArrayList;
	/**
	 * Unfiltered copy of the last loaded courses; coursesModelArrayList is the possibly filtered
	 * list on screen, and menu picks rebuild it from this copy.
	 */
	private ArrayList<FavouriteHorizontalModel> originalCoursesArrayList;
	private ArrayList<DocumentModel> documentArrayList;

	/**
	 * Stays null until a successful response brings at least one filter category.
	 */
	private PopupMenu menu = null;
	private Gson gson = new Gson();
	/**
	 * Category id of the last specific filter chosen; choosing "all categories" does not reset it.
	 */
	private String filterSelectedItemID = "";

	/**
	 * Gives the fragment an empty argument bundle; it takes no parameters.
	 */
	public static HomeFragment newInstance() {
		HomeFragment fragment = new HomeFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Creating the lists here, not in onCreateView, keeps loaded data across view recreation
		// while the fragment instance lives.
		super.onCreate(savedInstanceState);
		coursesModelArrayList = new ArrayList<>();
		documentArrayList = new ArrayList<>();
		catalogModelArrayList = new ArrayList<>();
		filterOptions = new ArrayList<>();
		originalCoursesArrayList = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		ButterKnife.bind(this, view);

		// Each of the three lists is horizontal and fixed-size, with nested scrolling off, so the
		// outer page scroll is not handed to the row.
		rvCatalog.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		rvCatalog.setHasFixedSize(true);
		rvCatalog.setNestedScrollingEnabled(false);
		categoriesAdapter = new CategoriesAdapter(context, catalogModelArrayList, this, false);
		rvCatalog.setAdapter(categoriesAdapter);
		// The same touch handling is used for all three rows, so horizontal swipes move the row
		// instead of the outer pager or the vertical scroll.
		rvCatalog.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
				((MainActivity) context).viewPager.requestDisallowInterceptTouchEvent(true);
				// On a move, the row's own scroll offsets decide the direction: unless the
				// vertical offset is larger, the grandparent is asked not to take the gesture.
				// Returning false lets the row handle the event itself.
				if (e.getAction() == MotionEvent.ACTION_MOVE) {
					boolean isVertical = abs(rvCatalog.computeVerticalScrollOffset()) > abs(rvCatalog.computeHorizontalScrollOffset());
					if (!isVertical)
						rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}

			@Override
			public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
		});

		rvBestCourses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		rvBestCourses.setHasFixedSize(true);
		rvBestCourses.setNestedScrollingEnabled(false);
		coursesAdapter = new FavouriteHorizontalAdapter(context, coursesModelArrayList, this,this,
				false);
		rvBestCourses.setAdapter(coursesAdapter);
		// With change animations off, a single-row update after a like redraws the row in place
		// rather than cross-fading it.
		if(rvBestCourses.getItemAnimator() instanceof SimpleItemAnimator)
			((SimpleItemAnimator) rvBestCourses.getItemAnimator()).setSupportsChangeAnimations(false);
		rvBestCourses.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
				((MainActivity) context).viewPager.requestDisallowInterceptTouchEvent(true);
				if (e.getAction() == MotionEvent.ACTION_MOVE) {
					boolean isVertical = abs(rvBestCourses.computeVerticalScrollOffset()) > abs(rvBestCourses.computeHorizontalScrollOffset());
					if (!isVertical)
						rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}

			@Override
			public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
		});

		rvDocuments.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		rvDocuments.setHasFixedSize(true);
		rvDocuments.setNestedScrollingEnabled(false);
		documentsAdapter = new ReadDocumentsAdapter(context, documentArrayList, this, false);
		rvDocuments.setAdapter(documentsAdapter);
		rvDocuments.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
				((MainActivity) context).viewPager.requestDisallowInterceptTouchEvent(true);
				if (e.getAction() == MotionEvent.ACTION_MOVE) {
					boolean isVertical = abs(rvDocuments.computeVerticalScrollOffset()) > abs(rvDocuments.computeHorizontalScrollOffset());
					if (!isVertical)
						rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}

			@Override
			public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
		});

		// Shows the menu only once filter categories have loaded; with none, a tap does nothing.
		linear_filter.setOnClickListener(v -> {
			if (filterOptions.size()>0)
				menu.show();
		});

		tvSeeAllCatalog.setOnClickListener(v -> {
			// The whole category list goes to the next fragment as a JSON string built by Gson.
			String categoryList = gson.toJson(catalogModelArrayList);
			getParentFragmentManager().beginTransaction().replace(R.id.frame_home_container, SeeAllCategoryFragment.newInstance(categoryList)).
					addToBackStack(null).commitAllowingStateLoss();
		});

		tvSeeAllBestCourses.setOnClickListener(v -> {
			String filterOptionsList = gson.toJson(filterOptions);
			// Position -1 selects no filter; the current search box text is passed along.
			getParentFragmentManager().beginTransaction().replace(R.id.frame_home_container, SeeAllCoursesFragment.newInstance(filterOptionsList,-1, String.valueOf(((MainActivity) context).et_search.getText()))).addToBackStack(null).commitAllowingStateLoss();
		});

		tvSeeAllDocuments.setOnClickListener(v -> {
            ((MainActivity) context).viewPager.setCurrentItem(1);
		});

		// Offline, the spinner is stopped at once and a message shown; online, getHomePageInfo
		// stops it when its callback runs.
		refreshHome.setOnRefreshListener(() -> {
			if (FormazioneOSMApplication.isOnline(context)) {
				getHomePageInfo();
			} else{
				refreshHome.setRefreshing(false);
				Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
			}
		});

		// First load; offline, the lists stay empty and only a message is shown.
		if (FormazioneOSMApplication.isOnline(context))
			getHomePageInfo();
		else
			Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();

		return view;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		// Registered before super and removed in onDetach, so like events are received for as long
		// as the fragment is attached.
		EventBus.getDefault().register(this);
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	public void onCategoryClick(int position) {
		// The position indexes the list on screen, which is the list the categories adapter holds.
		openCategory(catalogModelArrayList.get(position).getCategoryID());
	}

	/**
	 * Opens all courses filtered on this category. The filter list (lista_categorie) has its own
	 * order, so the category's position is looked up there by id.
	 */
	public void openCategory(String categoryID) {
		// Stays -1 when the id is not among the filter options, which the next screen gets as its
		// position. If the id occurs twice, the last match wins.
		int filterPos = -1;
		for (int i = 0; i < filterOptions.size(); i++)
			if (filterOptions.get(i).getCategoryID().equals(categoryID))
				filterPos = i;
		String filterOpList = gson.toJson(filterOptions);
		// Passes the filter position and an empty search text.
		getParentFragmentManager().beginTransaction().replace(R.id.frame_home_container, SeeAllCoursesFragment.newInstance(filterOpList,filterPos, "")).addToBackStack(null).commitAllowingStateLoss();
	}

	/**
	 * Needs a connection; offline it only shows a message.
	 */
	@Override
	public void onFavHorizontalClick(int position) {
		if (FormazioneOSMApplication.isOnline(context)) {
			// If the tapped course is not the one already loaded (MainActivity.trainingID), its
			// detail fragment replaces the slider content synchronously; otherwise only the
			// minimized layout is hidden. Either way the bottom sheet is then expanded.
			if (!((MainActivity) context).trainingID.equals(coursesModelArrayList.get(position).getTrainingID())) {
				((MainActivity) context).fragmentManager.beginTransaction().replace(R.id.frame_slider_container,
						CourseDetailFragment.newInstance(coursesModelArrayList.get(position).getTrainingID())).commitNowAllowingStateLoss();
				((MainActivity) context).fragmentManager.executePendingTransactions();
			} else
				((MainActivity) context).findViewById(R.id.minimizedLayout).setVisibility(View.GONE);
			((MainActivity) context).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		} else {
			Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
		}
	}

	@Override
	public void onReadDocClick(int position) {
        ((MainActivity) context).viewPager.setCurrentItem(1);
        // Looks up the pager fragment for the page just selected; only a
        // DocumentsContainerFragment is asked to show the tapped document's category.
        Fragment fragment = ((MainActivity) context).sectionPagerAdapter.getItem(((MainActivity) context).viewPager.getCurrentItem());

        if (fragment instanceof DocumentsContainerFragment) {
            //Call DocumentsContainerFragment' function to show the documents list of the selected category
            if (FormazioneOSMApplication.isOnline(context))
                ((DocumentsContainerFragment) fragment).getDocumentsDetail(documentArrayList.get(position).getCategory_id(), documentArrayList.get(position).getTitle());
            else
                Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
	}

	/**
	 * Item -1 is "all categories" with order 0. Each option then gets its index as id and index
	 * plus one as order, so it sorts after "all" in list order. Example: two options give ids -1,
	 * 0, 1 with orders 0, 1, 2, and onMenuItemClick maps id 1 back to filterOptions.get(1).
	 */
	private void createFilterMenu(ArrayList<CatalogModel> options) {
		int i = 0;
		menu = new PopupMenu(context, linear_filter);
		menu.getMenu().add(Menu.NONE, -1, Menu.NONE, getString(R.string.all_categories));
		for (CatalogModel model : options) {
			menu.getMenu().add(Menu.NONE, i, i + 1, model.getTitle());
			i++;
		}
		menu.setOnMenuItemClickListener(this);
	}

	@Override
	public void onResume() {
		((MainActivity) context).changeSearchBarColors(true);
		super.onResume();
	}

	/**
	 * Hides the content and shows the progress view until either callback restores them; the
	 * current search text is sent with the request.
	 */
	public void getHomePageInfo() {
		linear_home_parent.setVisibility(View.GONE);
		containerProgress.setVisibility(View.VISIBLE);
		VolleyRequest.getHomePage(context, String.valueOf(((MainActivity) context).et_search.getText()),"", new VolleyCallback() {
			@Override
			public void onSuccessResponse(JSONObject response) {
				// The response can arrive after the fragment has been detached; then it is dropped
				// so no detached view or context is touched.
				if (isAdded() && getActivity() != null) {
					try {
						// When "success" is missing or false, no list is touched and only the
						// loading state is cleared below.
						if (response.has("success")) {
							if (response.getBoolean("success")) {
								JSONArray catalogArray = response.getJSONArray("categorie");
								if (catalogModelArrayList != null)
									catalogModelArrayList.clear();
								// getString and getInt throw when a key is missing, so one
								// malformed entry ends parsing in the catch block. Lists cleared
								// before that point stay partly filled, and the catch block
								// tells their adapters.
								for (int i = 0; i < catalogArray.length(); i++) {
									JSONObject catalogObject = catalogArray.getJSONObject(i);
									String id = catalogObject.getString("categoryid");
									String companyId = catalogObject.getString("companyIdFk");
									String title = catalogObject.getString("name");
									String imageUrl = catalogObject.getString("photo");

									catalogModelArrayList.add(new CatalogModel(imageUrl, title, id, companyId));
								}
								categoriesAdapter.notifyDataSetChanged();

								// An empty list hides the row and shows its no-result text
								// instead; the same swap follows the courses and documents lists.
								if (catalogModelArrayList.size()<=0) {
									rvCatalog.setVisibility(View.GONE);
									noResultCategory.setVisibility(View.VISIBLE);
								} else {
									rvCatalog.setVisibility(View.VISIBLE);
									noResultCategory.setVisibility(View.GONE);
								}

								JSONArray coursesArray = response.getJSONArray("corsi");
								if (coursesModelArrayList != null)
									coursesModelArrayList.clear();
								if (originalCoursesArrayList != null)
									originalCoursesArrayList.clear();

								for (int i = 0; i < coursesArray.length(); i++) {
									JSONObject coursesObject = coursesArray.getJSONObject(i);
									String id = coursesObject.getString("trainingid");
									String imageUrl = coursesObject.getString("photo");
									String title = coursesObject.getString("title");
									String parentCategoryId = coursesObject.getString("categoryidfk");
									// The value is not kept, but getString still throws if the key
									// is absent, so each course must carry it.
									coursesObject.getString("trainingtypeidfk");
									String lezioniArrayCount = coursesObject.getString("lezioni");
									String like = coursesObject.getString("like");
									String duration = coursesObject.getString("duration");

									FavouriteHorizontalModel favouriteHorizontalModel = new FavouriteHorizontalModel(id, parentCategoryId, duration, title, lezioniArrayCount, imageUrl, like);
									coursesModelArrayList.add(favouriteHorizontalModel);
								}
								// Copied only after the loop, so the unfiltered list matches what
								// was just parsed; refreshing always shows all courses.
								originalCoursesArrayList.addAll(coursesModelArrayList);
								coursesAdapter.notifyDataSetChanged();
								if (coursesModelArrayList.size() <= 0) {
									rvBestCourses.setVisibility(View.GONE);
									noResultCourses.setVisibility(View.VISIBLE);
								} else {
									rvBestCourses.setVisibility(View.VISIBLE);
									noResultCourses.setVisibility(View.GONE);
								}

								JSONArray docsArray = response.getJSONArray("documenti");
								if (documentArrayList != null)
									documentArrayList.clear();
								for (int i = 0; i < docsArray.length(); i++) {
									JSONObject docsObject = docsArray.getJSONObject(i);
									String id = docsObject.getString("categoryid");
									String companyId = docsObject.getString("companyIdFk");
									String parentCategoryId = docsObject.getString("categoryIdFk");
									String title = docsObject.getString("name");
									String imageUrl = docsObject.getString("photo");
									// getInt accepts a number or numeric text and throws
									// JSONException otherwise.
									int filesCount = docsObject.getInt("files");

									// JSON null comes back from getString as the text "null"; such
									// documents get parent id -1. Any other non-numeric text
									// throws NumberFormatException, caught with JSONException.
									int parentCatId = -1;
									if (!parentCategoryId.equals("null"))
										parentCatId = Integer.parseInt(parentCategoryId);
									documentArrayList.add(new DocumentModel(title, imageUrl, id, companyId,filesCount,parentCatId));
								}
								documentsAdapter.notifyDataSetChanged();

								if (documentArrayList.size()<=0) {
									rvDocuments.setVisibility(View.GONE);
									noResultDocuments.setVisibility(View.VISIBLE);
								} else {
									rvDocuments.setVisibility(View.VISIBLE);
									noResultDocuments.setVisibility(View.GONE);
								}


								//Fetching filters options from here..
								JSONArray filterArray = response.getJSONArray("lista_categorie");
								// Rebuilding the menu and resetting the label matches the refilled
								// course list, which is unfiltered again.
								if (filterOptions!=null)
									filterOptions.clear();
								for (int i = 0; i < filterArray.length(); i++) {
									JSONObject filterObject = filterArray.getJSONObject(i);
									String id = filterObject.getString("categoryid");
									String title = filterObject.getString("name");

									filterOptions.add(new CatalogModel(title, id));
								}
								// With no filter categories the old menu and label are kept, but
								// the button will not open the menu because the list is empty.
								if (filterOptions.size()>0) {
									createFilterMenu(filterOptions);
									tvFilter.setText(getString(R.string.all_categories));
								}
							}
						}
						// Reached after a success or a false or missing "success" flag; it ends
						// the spinner and shows the content again.
						refreshHome.setRefreshing(false);
						linear_home_parent.setVisibility(View.VISIBLE);
						containerProgress.setVisibility(View.GONE);
					} catch (JSONException | NumberFormatException e) {
						// Refreshing all three adapters keeps them in step with lists that may
						// have been cleared or partly refilled before the failure.
						categoriesAdapter.notifyDataSetChanged();
						coursesAdapter.notifyDataSetChanged();
						documentsAdapter.notifyDataSetChanged();
						linear_home_parent.setVisibility(View.VISIBLE);
						containerProgress.setVisibility(View.GONE);
						refreshHome.setRefreshing(false);
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (isAdded() && getActivity() != null) {
					// Network or server failure leaves the lists as they were and only ends the
					// loading state.
					Snackbar.make(((MainActivity) context).viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
					linear_home_parent.setVisibility(View.VISIBLE);
					containerProgress.setVisibility(View.GONE);
					refreshHome.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Id -1 restores the full list; any other id is an index into filterOptions, as set in
		// createFilterMenu.
		if (item.getItemId() == -1) {
			tvFilter.setText(getString(R.string.all_categories));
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
			tvFilter.setText(filterOptions.get(item.getItemId()).getTitle());
			filterSelectedItemID = filterOptions.get(item.getItemId()).getCategoryID();

			ArrayList<FavouriteHorizontalModel> filteredCoursesList = new ArrayList<>();
			for (int i = 0; i < originalCoursesArrayList.size(); i++) {
				// Keeps courses whose category id equals the chosen one. Example: with courses in
				// categories 3, 5, 3 and category 3 chosen, two courses remain and the row stays
				// visible; with none matching, the no-result text shows.
				if (originalCoursesArrayList.get(i).getCategoryID().equals(filterSelectedItemID))
					filteredCoursesList.add(originalCoursesArrayList.get(i));
			}
			coursesModelArrayList.clear();
			coursesModelArrayList.addAll(filteredCoursesList);
			if (filteredCoursesList.size() <= 0) {
				rvBestCourses.setVisibility(View.GONE);
				noResultCourses.setVisibility(View.VISIBLE);
			} else {
				rvBestCourses.setVisibility(View.VISIBLE);
				noResultCourses.setVisibility(View.GONE);
			}
			// Clearing the temporary list does not affect the displayed list, which already holds
			// its own copies of the references.
			filteredCoursesList.clear();
			coursesAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onLikeCourseClick(int position) {
		// Sends the opposite of the current state: "0" becomes "1", any other value becomes "0".
		// The row changes only when the matching like event arrives in onResultReceived.
		String likeOp = coursesModelArrayList.get(position).getLike().equals("0") ? "1" : "0";
		((MainActivity) context).setLike(coursesModelArrayList.get(position).getTrainingID(), "Corso", likeOp);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onResultReceived(MessageEvent event) {
		// Delivered on the main thread for every posted MessageEvent
		if (event.type.equals("2")) { //Like event
			// Updates every displayed course with the event's id and refreshes only those rows.
			// The unfiltered copy shares the same model objects, so the new value survives a
			// filter change.
			int len = coursesModelArrayList.size();
			for (int i = 0; i < len; i++) {
				if (coursesModelArrayList.get(i).getTrainingID().equals(event.id)) {
					coursesModelArrayList.get(i).setLike(event.like);
					coursesAdapter.notifyItemChanged(i);
				}
			}
		}
	}
}
