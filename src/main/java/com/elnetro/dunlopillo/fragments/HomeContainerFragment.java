/*
 * Hosts the home screens in a child fragment stack inside its own frame. On first creation it
 * queues HomeFragment as the root and adds it to the back stack under TAG_HOME. The child
 * FragmentManager is kept in a public field. On resume it shows or hides the activity's search
 * toolbar depending on which screen is on top.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;

public class HomeContainerFragment extends Fragment {

    /**
     * HomeFragment's simple class name serves as both the fragment tag and the back-stack entry
     * name.
     */
    public final String TAG_HOME = HomeFragment.class.getSimpleName();
    private Context context;
    public FragmentManager fragmentManager;

    public HomeContainerFragment() {

    }

    public static HomeContainerFragment newInstance() {
        HomeContainerFragment fragment = new HomeContainerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to be assigned here, before onResume reads it.
        fragmentManager = getChildFragmentManager();

        // Runs in onCreate before the container view exists. The transaction is only queued, and
        // the frame is present by the time it executes. The back-stack entry is named TAG_HOME. A
        // container restored from saved state gets its screens back from the child manager.
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().replace(R.id.frame_home_container, new HomeFragment(), TAG_HOME).addToBackStack(TAG_HOME).commitAllowingStateLoss();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_container, container, false);
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checks the fragment currently in the frame: the three see-all screens hide the search
        // toolbar, HomeFragment shows it, and any other fragment leaves it as it was.
        Fragment fragment = fragmentManager.findFragmentById(R.id.frame_home_container);
        if (fragment instanceof SeeAllCoursesFragment || (fragment instanceof SeeAllDocumentsFragment) || (fragment instanceof SeeAllCategoryFragment)) {
            ((MainActivity) context).toolbar_search.setVisibility(View.GONE);
        } else if (fragment instanceof HomeFragment) {
            ((MainActivity) context).toolbar_search.setVisibility(View.VISIBLE);
        }
    }
}
