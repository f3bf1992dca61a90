/*
 * Shows the user's courses in a two-tab pager, with started courses on the first tab and completed
 * courses on the second. When the view is created, it installs empty placeholder pages and builds
 * the pager and tabs. If the device is online, it then asks the server for courses that match the
 * text in the hosting activity's search field. The response fills two course lists. Each list is
 * serialised with Gson and handed to a fresh page fragment. The pager is hidden behind a progress
 * container until the request ends, whatever the outcome.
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
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.SectionPagerAdapterMyCourses;
import com.elnetro.dunlopillo.models.MyCourseModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoursesFragment extends Fragment {

    /**
     * Set in onAttach and used for the online check, the request and the snackbars. It is cast to
     * MainActivity, so the fragment only works inside that activity.
     */
    private Context context;

    private FragmentManager fragmentManager;

    @BindView(R.id.tab_layout_courses_start_compl) protected TabLayout tabLayoutCourses;
    @BindView(R.id.pager_my_courses) protected ViewPager viewPagerMyCourses;
    @BindView(R.id.container_progress) protected RelativeLayout containerProgress;

    private SectionPagerAdapterMyCourses sectionPagerAdapterMyCourses;

    /**
     * Page fragments in tab order: index 0 is started and index 1 is completed. This must match
     * the order of tabTitles.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Reused across responses and cleared before each refill, so a second response replaces the
     * courses rather than appending to them.
     */
    private ArrayList<MyCourseModel> startedCoursesArrayList = new ArrayList<>();
    private ArrayList<MyCourseModel> completedCoursesArrayList = new ArrayList<>();

    private Gson gson = new Gson();

    /**
     * String resource ids for the tab labels, in the same order as fragmentList.
     */
    private int[] tabTitles = {
            R.string.started,
            R.string.completed};

    /**
     * Arguments are an empty Bundle, because the course data is loaded from the server rather than
     * passed in.
     */
    public static MyCoursesFragment newInstance() {
        MyCoursesFragment fragment = new MyCoursesFragment();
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
        View v = inflater.inflate(R.layout.fragment_my_courses, container, false);
        ButterKnife.bind(this, v);
        fragmentManager = this.getChildFragmentManager();
        // Placeholder pages, so the pager has two tabs before any data arrives. A view created
        // again starts from two pages too.
        fragmentList.clear();
        fragmentList.add(new StartedCoursesFragment());
        fragmentList.add(new CompletedCoursesFragment());
        initSection();
        // When offline, the placeholder pages stay in place and no request is sent.
        if(FormazioneOSMApplication.isOnline(context)) {
            getMyCourses();
        } else {
            Snackbar.make(((MainActivity)context).viewPager,
                    R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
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
     * The off-screen page limit is set to the page count (2 here), so neither page is destroyed
     * when the user swipes between them. setupWithViewPager binds the tabs to the pager, and the
     * extra listener moves the pager when a tab is tapped.
     */
    private void initSection() {
        sectionPagerAdapterMyCourses = new SectionPagerAdapterMyCourses(fragmentManager, context, fragmentList, tabTitles);
        viewPagerMyCourses.setAdapter(sectionPagerAdapterMyCourses);
        viewPagerMyCourses.setOffscreenPageLimit(sectionPagerAdapterMyCourses.getCount());
        viewPagerMyCourses.setCurrentItem(0);
        tabLayoutCourses.setupWithViewPager(viewPagerMyCourses);
        tabLayoutCourses.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerMyCourses.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        allotEachTabWithEqualWidth();
    }

    /**
     * Treats the TabLayout's first child as the strip that holds the tab views. Each tab gets
     * weight 1, so the two tabs share the width equally. Each tab view must carry
     * LinearLayout.LayoutParams, or the cast fails.
     */
    private void allotEachTabWithEqualWidth() {
        ViewGroup slidingTabStrip = (ViewGroup) tabLayoutCourses.getChildAt(0);
        tabLayoutCourses.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabLayoutCourses.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }

    /**
     * The pager is hidden and the spinner shown until one of the callbacks below restores them.
     * The search text is read from the activity's et_search field at the moment of the call.
     */
    public void getMyCourses() {
        viewPagerMyCourses.setVisibility(View.GONE);
        containerProgress.setVisibility(View.VISIBLE);
        VolleyRequest.getMyCourses(context, String.valueOf(((MainActivity)context).et_search.getText()), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                // The response can arrive after the fragment has been removed. Returning here
                // avoids touching views or resources that are no longer attached.
                if(!isAdded() || (getActivity() == null)) return;
                try {
                    // If "success" is absent or false, no list is touched. The pager is shown
                    // again below in every case.
                    if(result.has("success") && result.getBoolean("success")) {
                        // A missing "completati" or "da_completare" key throws JSONException and
                        // skips the rest of this block. If only the second key is missing, the
                        // completed list is already refilled but the pages are not rebuilt.
                        JSONArray completedArray = result.getJSONArray("completati");

                        if(completedCoursesArrayList != null) {
                            completedCoursesArrayList.clear();
                        }

                        // Every field is read with getString or getInt, so a missing key in any
                        // item aborts parsing through the catch. getInt also accepts a numeric
                        // string, for example "75" becomes 75.
                        for (int i = 0; i < completedArray.length(); i++) {
                            JSONObject object = completedArray.getJSONObject(i);
                            String trainingID = object.getString("trainingid");
                            String photo = object.getString("photo");
                            String title = object.getString("title");
                            String duration = object.getString("duration");
                            String like = object.getString("like");
                            String lessonsNr = object.getString("lezioni");
                            String completedLessons = object.getString("completati");
                            int percent = object.getInt("percentuale");
                            String catId = object.getString("categoryidfk");
                            // The arguments follow the MyCourseModel constructor order, not the
                            // order in which the fields were read.
                            completedCoursesArrayList.add(new MyCourseModel(
                                    trainingID,
                                    duration,
                                    catId,
                                    completedLessons,
                                    title,
                                    photo,
                                    lessonsNr,
                                    percent,
                                    like));
                        }

                        JSONArray startedArray = result.getJSONArray("da_completare");

                        if(startedCoursesArrayList != null) {
                            startedCoursesArrayList.clear();
                        }

                        for (int i = 0; i < startedArray.length(); i++) {
                            JSONObject object = startedArray.getJSONObject(i);
                            String trainingID = object.getString("trainingid");
                            String photo = object.getString("photo");
                            String title = object.getString("title");
                            String duration = object.getString("duration");
                            String like = object.getString("like");
                            String lessonsNr = object.getString("lezioni");
                            String completedLessons = object.getString("completati");
                            int percent = object.getInt("percentuale");
                            String catId = object.getString("categoryidfk");

                            startedCoursesArrayList.add(new MyCourseModel(
                                    trainingID,
                                    duration,
                                    catId,
                                    completedLessons,
                                    title,
                                    photo,
                                    lessonsNr,
                                    percent,
                                    like));
                        }

                        // The lists travel to the page fragments as JSON strings through their
                        // newInstance factories.
                        String completedJson = gson.toJson(completedCoursesArrayList);
                        String startedJson = gson.toJson(startedCoursesArrayList);

                        // The placeholder pages are replaced with new instances that carry the
                        // data, keeping started first and completed second.
                        fragmentList.clear();
                        fragmentList.add(StartedCoursesFragment.newInstance(startedJson));
                        fragmentList.add(CompletedCoursesFragment.newInstance(completedJson));

                        // The pager is only built here if no adapter exists yet. Otherwise the
                        // existing adapter, which was built with fragmentList, is told to refresh.
                        if(sectionPagerAdapterMyCourses == null) {
                            initSection();
                        } else {
                            sectionPagerAdapterMyCourses.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged. Control falls through so the pager is still
                    // shown again.
                    e.printStackTrace();
                }
                // Reached after a successful parse, after "success" is false, and after a
                // JSONException.
                viewPagerMyCourses.setVisibility(View.VISIBLE);
                containerProgress.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the pager keeps whatever pages it already had, and
                // the spinner is removed.
                if(!isAdded() || (getActivity() == null)) return;
                Snackbar.make(((MainActivity)context).viewPager,
                        R.string.general_error, Snackbar.LENGTH_SHORT).show();
                viewPagerMyCourses.setVisibility(View.VISIBLE);
                containerProgress.setVisibility(View.GONE);
            }
        });
    }

}
