/*
 * Backs a ViewPager with a fixed list of fragments and supplies tab titles and custom tab views
 * from parallel arrays of string and drawable resource IDs, indexed by page position. Only the
 * current page's fragment is resumed. Every page is reported as changed, so a data-set change
 * rebuilds all pages. getTabView inflates a tab whose icon and title are dark blue when selected
 * and grey otherwise; the icon tint goes through getColoredDraw, which works on a mutated
 * drawable.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elnetro.dunlopillo.R;

import java.util.ArrayList;
import java.util.List;

public class SectionPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * String resource IDs, one per page in the same order as fragmentList; getPageTitle and
     * getTabView index into it by position, so it must be at least as long as the fragment list.
     */
    public int[] tabTitles;
    private Context context;
    private int[] tabIcons;
    private int[] tabIconsSelected;
    private LayoutInflater mInflater;


    public SectionPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, int[] tabIcons, int[] tabTitles) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        mInflater =LayoutInflater.from(context);
        this.fragmentList = fragmentList;
        this.tabIcons = tabIcons;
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

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        return context.getString(tabTitles[position]);
    }

    public View getTabView(int position, boolean isSelected) {
        // No parent is given, so the root's XML layout params are not applied and nothing is
        // attached here; the view is returned detached.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab_main, null);

        TextView title = v.findViewById(R.id.tab_title);
        title.setText(tabTitles[position]);

        if(isSelected){
            title.setTextColor(ContextCompat.getColor(context, R.color.colorDarkBlue));
        } else {
            title.setTextColor(ContextCompat.getColor(context, R.color.colorGrey));
        }
        ImageView img = v.findViewById(R.id.tab_icon);
        if(isSelected){
            img.setImageDrawable(getColoredDraw(tabIcons[position], R.color.colorDarkBlue, context));
        } else {
            img.setImageDrawable(getColoredDraw(tabIcons[position], R.color.colorGrey, context));
        }

        return v;
    }

    private Drawable getColoredDraw(int resID, int color, Context context) {
        Drawable d = ContextCompat.getDrawable(context, resID);
        if (d != null) {
            // mutate gives this drawable its own state, so the color filter does not tint other
            // uses of the same resource; SRC_ATOP paints the color only where the icon is opaque,
            // which keeps the icon's shape.
            d = d.mutate();
            d.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);
        }

        return d;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so
        // notifyDataSetChanged destroys and recreates every fragment instead of reusing them.
        return POSITION_NONE;
    }
}
