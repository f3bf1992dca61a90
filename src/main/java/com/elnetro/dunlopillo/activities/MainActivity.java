package com.elnetro.dunlopillo.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.adapters.SectionPagerAdapter;
import com.elnetro.dunlopillo.fragments.AllProductsContainer;
import com.elnetro.dunlopillo.fragments.CourseDetailFragment;
import com.elnetro.dunlopillo.fragments.DocumentsContainerFragment;
import com.elnetro.dunlopillo.fragments.FavouriteFragment;
import com.elnetro.dunlopillo.fragments.HomeContainerFragment;
import com.elnetro.dunlopillo.fragments.HomeFragment;
import com.elnetro.dunlopillo.fragments.IdealProductsContainer;
import com.elnetro.dunlopillo.fragments.MyCoursesFragment;
import com.elnetro.dunlopillo.fragments.OrderHistoryContainerFragment;
import com.elnetro.dunlopillo.models.MessageEvent;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts the pages with their tabs, the search bar, the course sheet and the document viewer. The
 * fragments reach all of them through the public members.
 */
public class MainActivity extends AppCompatActivity {

    public ViewPager viewPager;
    /**
     * getItem returns the live page: every page is kept alive (offscreen limit).
     */
    public SectionPagerAdapter sectionPagerAdapter;
    /**
     * Places CourseDetailFragment in frame_slider_container.
     */
    public FragmentManager fragmentManager;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Id of the course in the sheet, "" while none is open.
     */
    public String trainingID = "";
    public View toolbar_search;
    public EditText et_search;
    public View relative_main_root;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        relative_main_root = findViewById(R.id.relative_main_root);
        toolbar_search = findViewById(R.id.toolbar_search);
        et_search = findViewById(R.id.et_search);
        fragmentManager = getSupportFragmentManager();

        // One list for every user type. The fragments rely on 1 = documents, 2 = my courses,
        // 3 = favourites (the "find shops" target of type 1) and 5 = cart.
        List<Fragment> pages = new ArrayList<>(Arrays.asList(new HomeContainerFragment(), new DocumentsContainerFragment(),
                new MyCoursesFragment(), new FavouriteFragment(), new IdealProductsContainer(), new AllProductsContainer(),
                new OrderHistoryContainerFragment()));
        int[] tabIcons = {R.drawable.tab_home, R.drawable.tab_documents, R.drawable.tab_my_courses, R.drawable.tab_favourites,
                R.drawable.tab_ideal_product, R.drawable.tab_cart, R.drawable.tab_orders};
        int[] tabTitles = {R.string.tab_home, R.string.tab_documents, R.string.tab_my_courses, R.string.tab_favourites,
                R.string.tab_ideal_product, R.string.tab_cart, R.string.tab_orders};
        sectionPagerAdapter = new SectionPagerAdapter(fragmentManager, this, pages, tabIcons, tabTitles);
        viewPager = findViewById(R.id.view_pager_main);
        viewPager.setAdapter(sectionPagerAdapter);
        viewPager.setOffscreenPageLimit(pages.size() - 1);

        TabLayout tabLayout = findViewById(R.id.tab_layout_main);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(sectionPagerAdapter.getTabView(i, i == 0));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabView(tab, true);
                // Runs after the page's onResume. Home and Documents show or hide the search bar
                // themselves, and Home colours it.
                int position = tab.getPosition();
                if (position != 0)
                    changeSearchBarColors(false);
                if (position >= 2)
                    toolbar_search.setVisibility(position <= 3 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH)
                return false;
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            searchCurrentPage();
            return true;
        });

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet_course));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The minimized bar belongs to CourseDetailFragment; only the collapsed sheet shows it.
                View minimizedLayout = findViewById(R.id.minimizedLayout);
                if (newState == BottomSheetBehavior.STATE_COLLAPSED && minimizedLayout != null) {
                    minimizedLayout.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED && minimizedLayout != null) {
                    minimizedLayout.setVisibility(View.GONE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Closing the sheet closes the course, which also stops its player.
                    Fragment course = fragmentManager.findFragmentById(R.id.frame_slider_container);
                    if (course != null)
                        fragmentManager.beginTransaction().remove(course).commitAllowingStateLoss();
                    trainingID = "";
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        webView = findViewById(R.id.web_view_main);
        webView.setWebViewClient(new WebViewClient());
        // What the WebView would only download (e.g. a PDF) opens in a viewer app instead.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            webView.setVisibility(View.GONE);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), mimeType));
            } catch (ActivityNotFoundException e) {
                Snackbar.make(relative_main_root, R.string.general_error, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void setTabView(TabLayout.Tab tab, boolean isSelected) {
        // A tab keeps its old custom view when given a new one, so it is cleared first.
        tab.setCustomView(null);
        tab.setCustomView(sectionPagerAdapter.getTabView(tab.getPosition(), isSelected));
    }

    /**
     * Reloads the current page with the text of et_search.
     */
    private void searchCurrentPage() {
        if (!FormazioneOSMApplication.isOnline(this)) {
            Snackbar.make(viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
            return;
        }
        Fragment page = sectionPagerAdapter.getItem(viewPager.getCurrentItem());
        if (page instanceof HomeContainerFragment) {
            Fragment home = ((HomeContainerFragment) page).fragmentManager.findFragmentById(R.id.frame_home_container);
            if (home instanceof HomeFragment)
                ((HomeFragment) home).getHomePageInfo();
        } else if (page instanceof DocumentsContainerFragment) {
            ((DocumentsContainerFragment) page).getDocuments();
        } else if (page instanceof MyCoursesFragment) {
            ((MyCoursesFragment) page).getMyCourses();
        } else if (page instanceof FavouriteFragment) {
            ((FavouriteFragment) page).getFavourites();
        }
    }

    /**
     * Home (true) has a dark-blue bar and status bar with light icons; the other pages white ones
     * with dark icons. Home always shows the search bar.
     */
    public void changeSearchBarColors(boolean home) {
        int color = ContextCompat.getColor(this, home ? R.color.colorDarkBlue : R.color.colorWhite);
        toolbar_search.setBackgroundColor(color);
        getWindow().setStatusBarColor(color);
        if (home) {
            toolbar_search.setVisibility(View.VISIBLE);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            changeStatusBarDark();
        }
    }

    /**
     * Dark status-bar icons, for a light status bar.
     */
    public void changeStatusBarDark() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Sends the like ("1") or unlike ("0") of a course ("Corso") or document ("Documento"). On
     * success the fragments learn it through a MessageEvent (type "2" course, "1" document) and
     * Favourites reloads on its next resume.
     */
    public void setLike(String id, String type, String value) {
        VolleyRequest.setLike(this, id, type, value, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                if (response.optBoolean("success")) {
                    Constants.favouriteArrayList.add(id);
                    EventBus.getDefault().post(new MessageEvent(id, value, type.equals("Corso") ? "2" : "1"));
                } else {
                    Snackbar.make(viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the document at url over everything; Back hides it.
     */
    public void openWebView(String url) {
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * In order: closes the document, leaves fullscreen video, collapses the course sheet, goes
     * back in the current page. Only a page's first screen leaves the app.
     */
    @Override
    public void onBackPressed() {
        Fragment course = fragmentManager.findFragmentById(R.id.frame_slider_container);
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
        } else if (course instanceof CourseDetailFragment && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((CourseDetailFragment) course).setPortraitManual();
        } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (!popCurrentPage()) {
            super.onBackPressed();
        }
    }

    /**
     * Pops the back stack of the current page's own fragment manager; false on the page's first
     * screen.
     */
    private boolean popCurrentPage() {
        Fragment page = sectionPagerAdapter.getItem(viewPager.getCurrentItem());
        FragmentManager pageManager = null;
        // HomeContainerFragment puts HomeFragment itself on its back stack.
        int firstScreenEntries = 0;
        if (page instanceof HomeContainerFragment) {
            pageManager = ((HomeContainerFragment) page).fragmentManager;
            firstScreenEntries = 1;
        } else if (page instanceof DocumentsContainerFragment) {
            pageManager = ((DocumentsContainerFragment) page).fragmentManager;
        } else if (page instanceof IdealProductsContainer) {
            pageManager = ((IdealProductsContainer) page).fragmentManager;
        } else if (page instanceof AllProductsContainer) {
            pageManager = ((AllProductsContainer) page).fragmentManager;
        } else if (page instanceof OrderHistoryContainerFragment) {
            pageManager = ((OrderHistoryContainerFragment) page).fragmentManager;
        }
        if (pageManager == null || pageManager.getBackStackEntryCount() <= firstScreenEntries)
            return false;
        pageManager.popBackStack();
        return true;
    }
}
