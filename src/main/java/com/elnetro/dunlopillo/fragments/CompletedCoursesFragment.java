/*
 * Lists the user's completed courses, taken from a JSON string in the arguments. onCreate parses
 * the JSON into MyCourseModel items. onCreateView shows them through MyCoursesAdapter, with this
 * fragment as the click listener, or shows a no-result text if the list is empty. Pull-to-refresh
 * asks the parent MyCoursesFragment to reload when the device is online. A tap opens the course
 * detail in the host MainActivity's bottom sheet. The code casts the host to MainActivity and the
 * parent to MyCoursesFragment, so the fragment works only inside that pairing.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.MyCoursesAdapter;
import com.elnetro.dunlopillo.models.MyCourseModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CompletedCoursesFragment extends Fragment implements MyCoursesAdapter.OnMycourseListener {

    private Context context;
    /**
     * Empty by default; onCreate replaces it with the parsed list when arguments exist.
     */
    private ArrayList<MyCourseModel> myCourseModelArrayList = new ArrayList<>();
    private Gson gson = new Gson();

    @BindView(R.id.recycler_my_courses_completed)
    protected RecyclerView rvCoursesCompleted;
    @BindView(R.id.refresh_completed_courses)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.text_my_courses_completed_no_result)
    protected TextView tvNoResult;
    private MyCoursesAdapter myCoursesAdapter;

    public CompletedCoursesFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle key "completedArrayList" must match the key read in onCreate.
     */
    public static CompletedCoursesFragment newInstance(String completedArrayList) {
        CompletedCoursesFragment fragment = new CompletedCoursesFragment();

        Bundle args = new Bundle();
        args.putString("completedArrayList", completedArrayList);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String completedArrayList = getArguments().getString("completedArrayList");
            // The TypeToken keeps the element type MyCourseModel, so Gson builds model objects
            // instead of generic maps.
            Type listType = new TypeToken<List<MyCourseModel>>() {
            }.getType();
            myCourseModelArrayList = gson.fromJson(completedArrayList, listType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_completed_courses, container, false);

        ButterKnife.bind(this, v);

        rvCoursesCompleted.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvCoursesCompleted.setHasFixedSize(true);
        rvCoursesCompleted.setNestedScrollingEnabled(false);

        myCoursesAdapter = new MyCoursesAdapter(context, myCourseModelArrayList, this);
        rvCoursesCompleted.setAdapter(myCoursesAdapter);

        // The choice between list and placeholder is made once, here. A list of size 0 hides the
        // RecyclerView and shows tvNoResult.
        if (myCourseModelArrayList.size() <= 0) {
            rvCoursesCompleted.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        } else {
            rvCoursesCompleted.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
        }

        myCoursesAdapter.notifyDataSetChanged();

        // The listener stops the spinner itself only in the offline branch. When the device is
        // online, it asks the parent MyCoursesFragment to fetch the courses again, and nothing
        // happens if there is no parent fragment.
        refreshLayout.setOnRefreshListener(() -> {
            if (getParentFragment() != null) {
                if (FormazioneOSMApplication.isOnline(context)) {
                    ((MyCoursesFragment) getParentFragment()).getMyCourses();
                } else {
                    refreshLayout.setRefreshing(false);
                    // The snackbar is anchored to MainActivity's viewPager, so the host context
                    // must be a MainActivity.
                    Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * position indexes myCourseModelArrayList, the same list passed to the adapter.
     */
    @Override
    public void onMycourseClick(int position) {
        if (FormazioneOSMApplication.isOnline(context)) {
            // Compares the host's current trainingID with the tapped course's id. For a different
            // course, a new CourseDetailFragment replaces frame_slider_container and is committed
            // at once. For the course already loaded, only the minimized layout is hidden. In both
            // cases the bottom sheet is then expanded.
            if (!((MainActivity) context).trainingID.equals(myCourseModelArrayList.get(position).getTrainingid())) {
                ((MainActivity) context).fragmentManager.beginTransaction().replace(R.id.frame_slider_container, CourseDetailFragment.newInstance(myCourseModelArrayList.get(position).getTrainingid())).commitNowAllowingStateLoss();
                ((MainActivity) context).fragmentManager.executePendingTransactions();
            } else {
                ((MainActivity) context).findViewById(R.id.minimizedLayout).setVisibility(View.GONE);
            }
            ((MainActivity) context).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            // When offline, the detail is not opened and the bottom sheet keeps its state.
            Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }
}
