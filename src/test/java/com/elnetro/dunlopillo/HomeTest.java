package com.elnetro.dunlopillo;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.CategoriesAdapter;
import com.elnetro.dunlopillo.adapters.DocumentsAdapter;
import com.elnetro.dunlopillo.adapters.DocumentsAndFilesAdapter;
import com.elnetro.dunlopillo.adapters.FavouriteHorizontalAdapter;
import com.elnetro.dunlopillo.adapters.ReadDocumentsAdapter;
import com.elnetro.dunlopillo.fragments.DocumentsContainerFragment;
import com.elnetro.dunlopillo.fragments.HomeContainerFragment;
import com.elnetro.dunlopillo.fragments.HomeFragment;
import com.elnetro.dunlopillo.fragments.SeeAllCategoryFragment;
import com.elnetro.dunlopillo.fragments.SeeAllCoursesFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5, 6 and 21: the home page, see-all categories, see-all courses, the toolbar search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    static final List<String> ALL_COURSES = asList("Il lattice naturale: dalla pianta al materasso",
            "Memory foam e molle insacchettate", "Scegliere il guanciale giusto", "Accogliere il cliente in negozio");
    static final List<String> PILLOW_COURSE = singletonList("Scegliere il guanciale giusto");

    @Before
    public void setUp() {
        forgetEarlierTaps();
    }

    @Test
    public void homeShowsCategoriesCoursesAndDocumentsAndFiltersCourses() {
        MainActivity main = loginAsGuest();
        View home = homeLoaded(main);
        RecyclerView courses = home.findViewById(R.id.recycler_best_courses);
        assertEquals(asList("Materassi", "Guanciali", "Tecniche di vendita"),
                texts(home.findViewById(R.id.recycler_catalog), R.id.text_category_title));
        assertEquals(ALL_COURSES, texts(courses, R.id.text_fav_horizontal_title));
        assertEquals("4 lezioni", textIn(row(courses, 0), R.id.text_fav_horizontal_lessons_nr));
        assertEquals("26 min", textIn(row(courses, 0), R.id.text_fav_horizontal_time));
        assertEquals(asList("Schede prodotto", "Listini prezzi", "Marketing"),
                texts(home.findViewById(R.id.recycler_read_documents), R.id.text_read_document_title));

        tap(home.findViewById(R.id.linear_courses_filter));
        pick("Guanciali");
        assertEquals("Guanciali", textIn(home, R.id.text_courses_filter));
        assertEquals(PILLOW_COURSE, texts(courses, R.id.text_fav_horizontal_title));
        tap(home.findViewById(R.id.linear_courses_filter));
        pick(main.getString(R.string.all_categories));
        assertEquals(ALL_COURSES, texts(courses, R.id.text_fav_horizontal_title));
    }

    @Test
    public void seeAllCategoriesSearchesAndOpensTheChosenCategory() {
        MainActivity main = loginAsGuest();
        tap(homeLoaded(main).findViewById(R.id.text_catalog_see_all));
        View all = screen(main, 0, SeeAllCategoryFragment.class);
        assertFalse(main.toolbar_search.isShown());
        RecyclerView categories = all.findViewById(R.id.recycler_category_detail);
        assertEquals(3, texts(categories, R.id.text_category_title).size());

        enter(all, R.id.editText_search_v2, "guan", EditorInfo.IME_ACTION_DONE);
        await("searched categories", () -> singletonList("Guanciali").equals(texts(categories, R.id.text_category_title)));
        tap(row(categories, 0));
        View courses = screen(main, 0, SeeAllCoursesFragment.class);
        await("courses of the category", () -> PILLOW_COURSE.equals(texts(courses.findViewById(R.id.recycler_best_courses_detail),
                R.id.text_fav_horizontal_title)));
        assertEquals("Guanciali", textIn(courses, R.id.text_courses_filter_detail));
    }

    @Test
    public void seeAllCoursesSearchesAndFilters() {
        MainActivity main = loginAsGuest();
        tap(homeLoaded(main).findViewById(R.id.text_best_courses_see_all));
        View all = screen(main, 0, SeeAllCoursesFragment.class);
        RecyclerView courses = all.findViewById(R.id.recycler_best_courses_detail);
        await("all courses", () -> ALL_COURSES.equals(texts(courses, R.id.text_fav_horizontal_title)));
        assertEquals(main.getString(R.string.all_categories), textIn(all, R.id.text_courses_filter_detail));

        enter(all, R.id.editText_search_v2, "guanciale", EditorInfo.IME_ACTION_DONE);
        await("searched courses", () -> PILLOW_COURSE.equals(texts(courses, R.id.text_fav_horizontal_title)));
        tap(all.findViewById(R.id.imageView_delete_v2));
        await("search cleared", () -> ALL_COURSES.equals(texts(courses, R.id.text_fav_horizontal_title)));
        assertEquals("", textIn(all, R.id.editText_search_v2));

        tap(all.findViewById(R.id.linear_courses_filter_detail));
        pick("Tecniche di vendita");
        assertEquals(singletonList("Accogliere il cliente in negozio"), texts(courses, R.id.text_fav_horizontal_title));
        assertEquals("Tecniche di vendita", textIn(all, R.id.text_courses_filter_detail));

        tap(all.findViewById(R.id.toolbar_v2_search_back_img));
        screen(main, 0, HomeFragment.class);
        assertTrue(main.toolbar_search.isShown());
    }

    @Test
    public void toolbarSearchNarrowsHomeAndCarriesIntoItsScreens() {
        MainActivity main = loginAsGuest();
        View home = homeLoaded(main);
        RecyclerView courses = home.findViewById(R.id.recycler_best_courses);
        enter(main.et_search, "guan", EditorInfo.IME_ACTION_SEARCH);
        await("searched home", () -> PILLOW_COURSE.equals(texts(courses, R.id.text_fav_horizontal_title)));
        assertEquals(singletonList("Guanciali"), texts(home.findViewById(R.id.recycler_catalog), R.id.text_category_title));
        // The folder matches through its sub-folder "Guanciali".
        assertEquals(singletonList("Schede prodotto"), texts(home.findViewById(R.id.recycler_read_documents), R.id.text_read_document_title));

        tap(home.findViewById(R.id.text_best_courses_see_all));
        View all = screen(main, 0, SeeAllCoursesFragment.class);
        assertEquals("guan", textIn(all, R.id.editText_search_v2));
        await("searched courses", () -> PILLOW_COURSE.equals(texts(all.findViewById(R.id.recycler_best_courses_detail),
                R.id.text_fav_horizontal_title)));
        main.onBackPressed();

        // The only category left on the searched home page opens its own courses.
        tap(row(homeLoaded(main).findViewById(R.id.recycler_catalog), 0));
        View ofCategory = screen(main, 0, SeeAllCoursesFragment.class);
        await("courses of the category", () -> PILLOW_COURSE.equals(texts(ofCategory.findViewById(R.id.recycler_best_courses_detail),
                R.id.text_fav_horizontal_title)));
        assertEquals("Guanciali", textIn(ofCategory, R.id.text_courses_filter_detail));
    }

    /* ------------------------------------------------------------ helpers shared with the other screen tests */

    /**
     * The lists drop a tap within 500 ms of the last one, timed in static fields. Robolectric sets
     * the clock back at each test while those fields keep an earlier test's time; a device's clock
     * never goes back, so they are set back too.
     */
    static void forgetEarlierTaps() {
        for (Class<?> adapter : asList(CategoriesAdapter.class, FavouriteHorizontalAdapter.class, ReadDocumentsAdapter.class,
                DocumentsAdapter.class, DocumentsAndFilesAdapter.class)) {
            try {
                Field last = adapter.getDeclaredField("mLastClickTime");
                last.setAccessible(true);
                last.setLong(null, 0);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like waitFor, but lets the clock run too (Picasso and list layouts wait on it). */
    static void await(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The view of the fragment on top of a pager page, once it is of the given class. */
    static View screen(MainActivity main, int page, Class<? extends Fragment> type) {
        await(type.getSimpleName(), () -> type.isInstance(top(main, page)) && top(main, page).getView() != null);
        return top(main, page).requireView();
    }

    static Fragment top(MainActivity main, int page) {
        Fragment fragment = main.sectionPagerAdapter.getItem(page);
        if (fragment instanceof HomeContainerFragment) {
            return ((HomeContainerFragment) fragment).fragmentManager.findFragmentById(R.id.frame_home_container);
        }
        if (fragment instanceof DocumentsContainerFragment) {
            return ((DocumentsContainerFragment) fragment).fragmentManager.findFragmentById(R.id.frame_documents_container);
        }
        return fragment;
    }

    /** Taps a tab of the main screen. */
    static void selectTab(MainActivity main, int page) {
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(page).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(page, main.viewPager.getCurrentItem());
    }

    static View homeLoaded(MainActivity main) {
        View home = screen(main, 0, HomeFragment.class);
        RecyclerView courses = home.findViewById(R.id.recycler_best_courses);
        await("home", () -> courses.getAdapter().getItemCount() > 0 && courses.isShown());
        return home;
    }

    /** The item view at a position, scrolled into view; null if the list gets shorter meanwhile. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await("row " + position, () -> position >= list.getAdapter().getItemCount()
                || list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The texts with this id in every row that has one, in list order; none when the list is hidden. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView view = row == null ? null : row.findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view after the lists' guard against double taps (500 ms) has passed. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue("tappable " + view, view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void enter(View root, int id, String text, int imeAction) {
        enter((TextView) root.findViewById(id), text, imeAction);
    }

    static void enter(TextView field, String text, int imeAction) {
        field.setText(text);
        field.onEditorAction(imeAction);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an entry of the popup menu on screen. */
    static void pick(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("popup menu shown", popup != null && popup.isShowing());
        ListView list = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu entry " + title);
    }

    /** The drawable resource an image view shows (as Picasso loaded it), 0 while none. */
    static int imageRes(View root, int id) {
        Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
        return drawable instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId() : 0;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
