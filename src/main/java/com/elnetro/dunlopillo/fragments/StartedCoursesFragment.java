/*
 * Shows the user's started courses, which arrive as a JSON string. newInstance stores the string
 * in the arguments and onCreate parses it with Gson into MyCourseModel objects. onCreateView binds
 * the views, fills a vertical RecyclerView through MyCoursesAdapter, and shows a no-result text
 * instead when the list is empty. A swipe to refresh asks the parent MyCoursesFragment to reload
 * when online. A tap on a course opens its detail in the host MainActivity's bottom sheet.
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

public class StartedCoursesFragment extends Fragment implements MyCoursesAdapter.OnMycourseListener {

    @BindView(R.id.recycler_my_courses_started)
    protected RecyclerView rvCoursesStarted;
    @BindView(R.id.refresh_started_courses)
    protected  SwipeRefreshLayout refreshLayout;
    @BindView(R.id.text_my_courses_started_no_result)
    protected TextView tvNoResult;
    /**
     * Host captured in onAttach, which runs before onCreateView. It is handed to the adapter and
     * cast to MainActivity in the click and refresh handlers, so those paths need a MainActivity
     * host.
     */
    private Context context;

    /**
     * Starts empty, so a fragment built without arguments shows the no-result text. onCreate
     * replaces it with the parsed list, and onCreateView hands that list to the adapter.
     */
    private ArrayList<MyCourseModel> myCourseModelArrayList = new ArrayList<>();
    private MyCoursesAdapter myCoursesAdapter;
    private Gson gson = new Gson();

    public StartedCoursesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment StartedCoursesFragment.
     */
    public static StartedCoursesFragment newInstance(String startedCoursesJson) {
        StartedCoursesFragment fragment = new StartedCoursesFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate. The arguments bundle is kept across
        // recreation of the fragment, so the list is parsed again from it each time.
        args.putString("startedCourses", startedCoursesJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            String startedCoursesAsJson = getArguments().getString("startedCourses");

            // The anonymous TypeToken subclass keeps the generic element type, which List.class
            // alone would lose. Gson then builds MyCourseModel objects rather than untyped maps.
            Type type = new TypeToken<List<MyCourseModel>>() {}.getType();

            myCourseModelArrayList = gson.fromJson(startedCoursesAsJson, type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_started_courses, container, false);

        ButterKnife.bind(this,view);

        rvCoursesStarted.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        rvCoursesStarted.setHasFixedSize(true);
        rvCoursesStarted.setNestedScrollingEnabled(false);

        myCoursesAdapter = new MyCoursesAdapter(context,myCourseModelArrayList,this);
        rvCoursesStarted.setAdapter(myCoursesAdapter);

        // The choice is made once from the list passed in. For example, a JSON array of three
        // courses shows the list, and an empty array shows only tvNoResult.
        if(myCourseModelArrayList.size()>0){
            rvCoursesStarted.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
        }else{
            rvCoursesStarted.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }

        myCoursesAdapter.notifyDataSetChanged();

        // Refresh acts only when this fragment is nested in a parent, which is cast to
        // MyCoursesFragment. On the online path this listener calls getMyCourses and leaves the
        // spinner running.
        refreshLayout.setOnRefreshListener(() -> {
            if(getParentFragment()!=null) {
                if (FormazioneOSMApplication.isOnline(context)) {
                    ((MyCoursesFragment) getParentFragment()).getMyCourses();
                } else {
                    // Offline, the spinner is stopped at once and a Snackbar anchored to the
                    // host's viewPager tells the user.
                    refreshLayout.setRefreshing(false);
                    Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onMycourseClick(int position) {

        // position indexes myCourseModelArrayList directly, so it must follow the adapter's order.
        // If the tapped trainingid differs from the host's current one, the detail fragment is
        // replaced synchronously. If it is the same, only the minimized bar is hidden. Either way
        // the bottom sheet is then expanded.
        if(FormazioneOSMApplication.isOnline(context)) {
            if (!((MainActivity) context).trainingID.equals(myCourseModelArrayList.get(position).getTrainingid())) {
                ((MainActivity) context).fragmentManager.beginTransaction().replace(R.id.frame_slider_container, CourseDetailFragment.newInstance(myCourseModelArrayList.get(position).getTrainingid())).commitNowAllowingStateLoss();
                ((MainActivity) context).fragmentManager.executePendingTransactions();
            } else {
                ((MainActivity) context).findViewById(R.id.minimizedLayout).setVisibility(View.GONE);
            }
            ((MainActivity) context).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else{
            Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }

    }
}
