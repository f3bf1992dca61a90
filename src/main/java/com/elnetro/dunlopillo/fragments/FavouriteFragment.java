/*
 * Shows the user's favourite courses and documents in one vertical list, fetched from the server
 * using the text in the host activity's search box. getFavourites fills favouriteModel (courses)
 * and documentsFileArrayList (documents), both handed to the adapter in onCreateView, then
 * notifies the adapter once. The fetch runs when the view is created, on pull-to-refresh, and on
 * resume when the shared Constants.favouriteArrayList holds entries. Like clicks go to
 * MainActivity.setLike, and un-like results arrive as EventBus MessageEvents that remove the
 * matching row in place. The context set in onAttach must be a MainActivity, because every handler
 * casts it.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.AllFavouriteAdapter;
import com.elnetro.dunlopillo.graphics.BetterRecyclerView;
import com.elnetro.dunlopillo.graphics.CustomSwipeToRefresh;
import com.elnetro.dunlopillo.models.DocumentFileModel;
import com.elnetro.dunlopillo.models.FavouriteHorizontalModel;
import com.elnetro.dunlopillo.models.FavouriteModel;
import com.elnetro.dunlopillo.models.MessageEvent;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is all four AllFavouriteAdapter callbacks, and each callback receives a position
 * that it uses to index favouriteModel's course list or documentsFileArrayList.
 */
public class FavouriteFragment extends Fragment implements AllFavouriteAdapter.OnFavHorizontalLikeListener, AllFavouriteAdapter.OnFavouriteHorizontalListener, AllFavouriteAdapter.OnFavouriteVerticalListener, AllFavouriteAdapter.OnFavVerticalLikeListener {

    @BindView(R.id.recycler_favourites)
    protected BetterRecyclerView rvFavourites;
    @BindView(R.id.linear_favourite_parent)
    protected LinearLayout linear_parent_favourite;
    @BindView(R.id.container_progress)
    protected RelativeLayout progress_container;
    @BindView(R.id.refresh_favourite_layout)
    protected CustomSwipeToRefresh refreshLayout;
    /**
     * Assigned in onAttach, so it is set before onCreateView and every adapter or network callback
     * reads it.
     */
    private Context context;
    private AllFavouriteAdapter allFavouriteAdapter;
    /**
     * Created once and never reassigned; getFavourites clears and refills this same instance,
     * which is the one passed to the adapter.
     */
    private ArrayList<DocumentFileModel> documentsFileArrayList = new ArrayList<>();
    /**
     * Also created once; each successful fetch swaps only its inner course list through
     * setFavouriteItems.
     */
    private FavouriteModel favouriteModel = new FavouriteModel();

    public FavouriteFragment() {

    }

    /**
     * The arguments bundle is empty; nothing in the fragment reads it.
     */
    public static FavouriteFragment newInstance() {
        FavouriteFragment fragment = new FavouriteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        ButterKnife.bind(this, rootView);

        rvFavourites.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvFavourites.setNestedScrollingEnabled(false);

        // The fragment is passed as all four listener arguments.
        allFavouriteAdapter = new AllFavouriteAdapter(context, favouriteModel, documentsFileArrayList, this, this, this, this);
        rvFavourites.setAdapter(allFavouriteAdapter);

        // The first load happens only when online; otherwise the list stays empty until a refresh
        // or a resume triggers a fetch.
        if (FormazioneOSMApplication.isOnline(context)) {
            getFavourites();
        } else {
            Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }

        refreshLayout.setOnRefreshListener(() -> {
            if (FormazioneOSMApplication.isOnline(context))
                getFavourites();
            else {
                // When offline no network callback runs, so the refresh spinner has to be stopped
                // here.
                refreshLayout.setRefreshing(false);
                Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // Registration comes before super.onAttach and is undone in onDetach, so MessageEvents are
        // delivered for as long as the fragment is attached.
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
    public void onResume() {
        super.onResume();
        // A non-empty Constants.favouriteArrayList is treated as a signal to refetch. It is
        // cleared only after a fetch has started, so when offline it stays set and the next resume
        // tries again.
        if (Constants.favouriteArrayList.size() > 0) {
            if (FormazioneOSMApplication.isOnline(context)) {
                getFavourites();
                Constants.favouriteArrayList.clear();
            } else {
                Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    public void getFavourites() {
        // Hides the list and shows the progress container until one of the two callbacks restores
        // them.
        refreshLayout.setVisibility(View.GONE);
        progress_container.setVisibility(View.VISIBLE);

        // The query is whatever is currently typed in MainActivity's search field.
        VolleyRequest.getFavourites(context, ((MainActivity) context).et_search.getText().toString(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject jsonObject) {
                // Both callbacks check isAdded and the activity first, because the response can
                // arrive after the fragment has left its activity; in that case nothing is
                // touched.
                if (isAdded() && getActivity() != null) {
                    try {
                        if (jsonObject.has("success")) {
                            // When success is absent or false, neither list changes, but the views
                            // below are still reset.
                            if (jsonObject.getBoolean("success")) {
                                // A missing key makes getJSONArray or getString throw
                                // JSONException, which stops parsing at that point.
                                JSONArray jsonArray = jsonObject.getJSONArray("corsi");
                                ArrayList<FavouriteHorizontalModel> favouriteHorizontalArrayList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objects = jsonArray.getJSONObject(i);
                                    String trainingID = objects.getString("trainingid");
                                    String photo = objects.getString("photo");
                                    String title = objects.getString("title");
                                    String categoryid = objects.getString("categoryidfk");
                                    String trainingtypeidfk = objects.getString("trainingtypeidfk");
                                    String lesson = objects.getString("lezioni");
                                    String like = objects.getString("like");
                                    String duration = objects.getString("duration");

                                    FavouriteHorizontalModel favouriteHorizontalModel = new FavouriteHorizontalModel(trainingID, categoryid, duration, title, lesson, photo, like);
                                    favouriteHorizontalArrayList.add(favouriteHorizontalModel);
                                }
                                // Courses are built in a new list and swapped in whole, so a parse
                                // failure among them keeps the previous course list.
                                favouriteModel.setFavouriteItems(favouriteHorizontalArrayList);

                                JSONArray documentsArray = jsonObject.getJSONArray("documenti");
                                // Documents, in contrast, are cleared and appended in place, so a
                                // failure partway through leaves only the entries parsed so far.
                                if (documentsFileArrayList != null)
                                    documentsFileArrayList.clear();

                                for (int i = 0; i < documentsArray.length(); i++) {
                                    JSONObject objects = documentsArray.getJSONObject(i);

                                    String fileID = objects.getString("fileid");
                                    String title = objects.getString("title");
                                    String photo = objects.getString("photo");
                                    String attachment = objects.getString("attachment");
                                    String date = objects.getString("date");
                                    String status = objects.getString("status");
                                    String categoryIDFk = objects.getString("categoryIdFk");
                                    String companyIdFk = objects.getString("companyIdFk");
                                    String size = objects.getString("size");
                                    String like = objects.getString("like");

                                    documentsFileArrayList.add(new DocumentFileModel(fileID, title, photo, attachment, date, status, categoryIDFk, companyIdFk, size, like));
                                }

                                allFavouriteAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The documents may have been emptied before the broken entry.
                        allFavouriteAdapter.notifyDataSetChanged();
                    }
                    // Reached after success, after a false success flag and after a JSONException
                    // alike.
                    refreshLayout.setVisibility(View.VISIBLE);
                    progress_container.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isAdded() && getActivity() != null) {
                    Snackbar.make(((MainActivity) context).viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                    refreshLayout.setVisibility(View.VISIBLE);
                    progress_container.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The list itself is not changed here; rows are removed only in onResultReceived.
     */
    @Override
    public void onFavHorizontalLikeClick(int position) {
        ((MainActivity) context).setLike(favouriteModel.getFavouriteItems().get(position).getTrainingID(), "Corso", "0");
    }

    @Override
    public void onFavVerticalLikeClick(int position) {
        ((MainActivity) context).setLike(documentsFileArrayList.get(position).getFileid(), "Documento", "0");
    }

    @Override
    public void onFavouriteVerticalClick(int position) {
        // Opens the document's attachment in the activity's web view, but only when online.
        if (FormazioneOSMApplication.isOnline(context))
            ((MainActivity) context).openWebView(documentsFileArrayList.get(position).getAttachment());
        else
            Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onFavouriteHorizontalClick(int position) {
        if (FormazioneOSMApplication.isOnline(context)) {
            // A different course replaces the detail fragment in the slider container
            // synchronously. If the course is the one already loaded, only the minimized bar is
            // hidden. In both cases the bottom sheet is then expanded.
            if (!((MainActivity) context).trainingID.equals(favouriteModel.getFavouriteItems().get(position).getTrainingID())) {
                ((MainActivity) context).fragmentManager.beginTransaction().replace(R.id.frame_slider_container,
                        CourseDetailFragment.newInstance(favouriteModel.getFavouriteItems().get(position).getTrainingID())).commitNowAllowingStateLoss();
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
     * Runs on the main thread, so it may touch the adapter and the RecyclerView. Only events with
     * like "0" are handled: type "1" removes the document whose file id equals event.id, and type
     * "2" removes the course whose training id equals it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultReceived(MessageEvent event) {
        if (event.like.equals("0")) {
            int indexDocument = 0;
            if (event.type.equals("1")) {
                //documento
                for (Iterator<DocumentFileModel> iterator = documentsFileArrayList.iterator(); iterator.hasNext(); ) {
                    DocumentFileModel documentFileModel = iterator.next();
                    if (documentFileModel.getFileid().equals(event.id)) {
                        iterator.remove();

                        if (documentsFileArrayList.size() <= 0) {
                            allFavouriteAdapter.notifyDataSetChanged();
                        } else {
                            // Document rows sit after the courses row at adapter position 0, hence
                            // indexDocument + 1; for example, the document at list index 0 is
                            // adapter row 1. When the last document is removed, the whole list is
                            // rebound instead.
                            allFavouriteAdapter.notifyItemRemoved(indexDocument + 1);
                        }
                    }
                    indexDocument++;
                }
            } else if (event.type.equals("2")) {
                int indexCourses = 0;
                for (Iterator<FavouriteHorizontalModel> iterator = favouriteModel.getFavouriteItems().iterator(); iterator.hasNext(); ) {
                    FavouriteHorizontalModel favouriteHorizontalModel = iterator.next();
                    if (favouriteHorizontalModel.getTrainingID().equals(event.id)) {
                        // Course removal goes through the view holder bound at adapter position 0,
                        // which holds the horizontal list. If that row is not currently bound,
                        // findViewHolderForAdapterPosition returns null and the course stays in
                        // favouriteModel.
                        AllFavouriteAdapter.LayoutCoursesHolder layoutCoursesHolder = ((AllFavouriteAdapter.LayoutCoursesHolder) rvFavourites.findViewHolderForAdapterPosition(0));
                        if (layoutCoursesHolder != null) {
                            iterator.remove();
                            // The holder's own list is trimmed at the same index. For example,
                            // removing the course at index 2 ends in notifyItemRemoved(2) on the
                            // inner horizontal adapter.
                            layoutCoursesHolder.mFavouriteArrayList.remove(indexCourses);
                            if (layoutCoursesHolder.mFavouriteArrayList.size() <= 0) {
                                // An emptied course list refreshes row 0 as a whole instead of
                                // animating a removal.
                                allFavouriteAdapter.notifyItemChanged(0);
                            } else {
                                layoutCoursesHolder.mFavouriteHorizontalAdapter.notifyItemRemoved(indexCourses);
                            }
                        }
                    }
                    indexCourses++;
                }
            }
        }
    }
}
