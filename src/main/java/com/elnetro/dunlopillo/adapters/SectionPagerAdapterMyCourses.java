/*
 * Plays the same fragment-pager role as SectionPagerAdapter but with titles only: pages come from
 * the fragment list and titles from string resource IDs at the same positions, with no custom tab
 * views. Only the current fragment is resumed, and every page is reported as changed when the data
 * set changes.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SectionPagerAdapterMyCourses extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList = new ArrayList<>();
    public int[] tabTitles;
    private Context context;
    private int[] tabIcons;
    private int[] tabIconsSelected;
    private LayoutInflater mInflater;

    public SectionPagerAdapterMyCourses(FragmentManager fragmentManager, Context context, List<Fragment> fragmentList, int[] tabTitles) {
        // With this behavior the off-screen fragments are held at STARTED and only the visible one
        // reaches RESUMED.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.fragmentList = fragmentList;
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        if (fragmentList != null && !fragmentList.isEmpty()){
            return fragmentList.size();
        } else {
            return 0;
        }
    }

    private Drawable getColoredDraw(int resID, int color, Context context) {
        Drawable d = ContextCompat.getDrawable(context, resID);

        if (d != null) {
            d = d.mutate();
            d.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);
        }

        return d;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // tabTitles[position] is a string resource ID, so the array needs one entry for each
        // fragment.
        return context.getString(tabTitles[position]);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
