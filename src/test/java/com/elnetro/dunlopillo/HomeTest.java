/*
 * Robolectric tests cover the home page as a guest: its category, course and document lists, the
 * course filter, and the see-all categories and see-all courses screens. They also cover toolbar
 * search carried into those screens, recovery after failed, refused and broken replies, and
 * recreation of the activity. Proxy shapes the next reply for a named request, to make it fail,
 * refuse or lose fields. homeLoaded, ALL_COURSES and PILLOW_COURSE are shared with DocumentsTest
 * and FavouritesTest, which rely on this course order for row positions.
 */
package com.elnetro.dunlopillo;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.fragments.HomeContainerFragment;
import com.elnetro.dunlopillo.fragments.HomeFragment;
import com.elnetro.dunlopillo.fragments.SeeAllCategoryFragment;
import com.elnetro.dunlopillo.fragments.SeeAllCoursesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5, 6 and 21: the home page, see-all categories, see-all courses, the toolbar search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * The home course order, compared with List.equals; FavouritesTest takes index 0 as the first
     * course card.
     */
    static final List<String> ALL_COURSES = asList("Il lattice naturale: dalla pianta al materasso",
            "Memory foam e molle insacchettate", "Scegliere il guanciale giusto", "Accogliere il cliente in negozio");
    static final List<String> PILLOW_COURSE = singletonList("Scegliere il guanciale giusto");

    @Test
    public void homeShowsCategoriesCoursesAndDocumentsAndFiltersCourses() {
        MainActivity main = loginAsGuest();
        View home = homeLoaded(main);
        RecyclerView courses = home.findViewById(R.id.recycler_best_courses);
        assertEquals(asList("Materassi", "Guanciali", "Tecniche di vendita"),
                texts(home.findViewById(R.id.recycler_catalog), R.id.text_category_title));
        assertEquals(ALL_COURSES, texts(courses, R.id.text_fav_horizontal_title));
        // Lesson count and duration are read from the first card, so they belong to the latex
        // course.
        assertEquals("4 lezioni", text(row(courses, 0), R.id.text_fav_horizontal_lessons_nr));
        assertEquals("26 min", text(row(courses, 0), R.id.text_fav_horizontal_time));
        assertEquals(asList("Schede prodotto", "Listini prezzi", "Marketing"),
                texts(home.findViewById(R.id.recycler_read_documents), R.id.text_read_document_title));

        // Picking a category filters the home courses at once, with no wait; picking the
        // all-categories string restores all four.
        tap(home.findViewById(R.id.linear_courses_filter));
        pick("Guanciali");
        assertEquals("Guanciali", text(home, R.id.text_courses_filter));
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
        // Three categories before any search; the "guan" search below leaves one.
        assertEquals(3, texts(categories, R.id.text_category_title).size());

        // The see-all screens have their own search field, submitted with IME_ACTION_DONE, while
        // the toolbar uses IME_ACTION_SEARCH.
        enter(all.findViewById(R.id.editText_search_v2), "guan", EditorInfo.IME_ACTION_DONE);
        waitFor("searched categories", () -> singletonList("Guanciali").equals(texts(categories, R.id.text_category_title)));
        tap(row(categories, 0));
        View courses = screen(main, 0, SeeAllCoursesFragment.class);
        waitFor("courses of the category", () -> PILLOW_COURSE.equals(texts(courses.findViewById(R.id.recycler_best_courses_detail),
                R.id.text_fav_horizontal_title)));
        assertEquals("Guanciali", text(courses, R.id.text_courses_filter_detail));
    }

    @Test
    public void seeAllCoursesSearchesAndFilters() {
        MainActivity main = loginAsGuest();
        tap(homeLoaded(main).findViewById(R.id.text_best_courses_see_all));
        View all = screen(main, 0, SeeAllCoursesFragment.class);
        RecyclerView courses = all.findViewById(R.id.recycler_best_courses_detail);
        waitFor("all courses", () -> ALL_COURSES.equals(texts(courses, R.id.text_fav_horizontal_title)));
        assertEquals(main.getString(R.string.all_categories), text(all, R.id.text_courses_filter_detail));

        // No category was chosen: once the page is back, its rows are bound to the new reply.
        BooleanSupplier back = () -> all.findViewById(R.id.relative_all_courses_parent).isShown() && !all.findViewById(R.id.container_progress).isShown();
        // The wait only covers the page coming back; the titles are then read once with
        // shownTexts, right after.
        enter(all.findViewById(R.id.editText_search_v2), "guanciale", EditorInfo.IME_ACTION_DONE);
        waitFor("searched courses", back);
        assertEquals(PILLOW_COURSE, shownTexts(courses, R.id.text_fav_horizontal_title));
        // The delete icon empties the field and reloads all four courses; the field is checked to
        // be empty afterwards.
        tap(all.findViewById(R.id.imageView_delete_v2));
        waitFor("search cleared", () -> ALL_COURSES.equals(texts(courses, R.id.text_fav_horizontal_title)));
        assertEquals("", text(all, R.id.editText_search_v2));

        tap(all.findViewById(R.id.linear_courses_filter_detail));
        pick("Tecniche di vendita");
        // The category filter on the see-all screen applies without a wait, as on home.
        assertEquals(singletonList("Accogliere il cliente in negozio"), texts(courses, R.id.text_fav_horizontal_title));
        assertEquals("Tecniche di vendita", text(all, R.id.text_courses_filter_detail));

        // A refused refresh brings the page back as it was.
        SwipeRefreshLayout refresh = all.findViewById(R.id.refresh_all_courses);
        // The refused get-trainings request is the one the pull-to-refresh sends; afterwards the
        // list keeps the course filtered by the chosen category.
        Proxy.nextReplyRefuses("get-trainings");
        pullToRefresh(refresh);
        waitFor("page back after a refusal", () -> !refresh.isRefreshing() && back.getAsBoolean());
        assertEquals(singletonList("Accogliere il cliente in negozio"), texts(courses, R.id.text_fav_horizontal_title));

        // The screen's own back image returns to HomeFragment, where the toolbar search shows
        // again.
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
        // One toolbar query narrows home's three lists: courses, categories and folders.
        waitFor("searched home", () -> PILLOW_COURSE.equals(texts(courses, R.id.text_fav_horizontal_title)));
        assertEquals(singletonList("Guanciali"), texts(home.findViewById(R.id.recycler_catalog), R.id.text_category_title));
        // The folder matches through its sub-folder "Guanciali".
        assertEquals(singletonList("Schede prodotto"), texts(home.findViewById(R.id.recycler_read_documents), R.id.text_read_document_title));

        tap(home.findViewById(R.id.text_best_courses_see_all));
        View all = screen(main, 0, SeeAllCoursesFragment.class);
        // The query typed on home is carried into the see-all courses field and its results.
        assertEquals("guan", text(all, R.id.editText_search_v2));
        waitFor("searched courses", () -> PILLOW_COURSE.equals(texts(all.findViewById(R.id.recycler_best_courses_detail),
                R.id.text_fav_horizontal_title)));
        main.onBackPressed();

        // The only category left on the searched home page opens its own courses.
        tap(row(homeLoaded(main).findViewById(R.id.recycler_catalog), 0));
        View ofCategory = screen(main, 0, SeeAllCoursesFragment.class);
        waitFor("courses of the category", () -> PILLOW_COURSE.equals(texts(ofCategory.findViewById(R.id.recycler_best_courses_detail),
                R.id.text_fav_horizontal_title)));
        assertEquals("Guanciali", text(ofCategory, R.id.text_courses_filter_detail));
    }

    @Test
    public void seeAllCategoriesComeBackFromFailedRefusedAndBrokenReplies() {
        MainActivity main = loginAsGuest();
        tap(homeLoaded(main).findViewById(R.id.text_catalog_see_all));
        View all = screen(main, 0, SeeAllCategoryFragment.class);
        RecyclerView categories = all.findViewById(R.id.recycler_category_detail);
        SwipeRefreshLayout refresh = all.findViewById(R.id.refresh_category_detail);
        // The page counts as back when the refresh spinner has stopped, the parent layout is shown
        // and the progress container is hidden.
        BooleanSupplier back = () -> !refresh.isRefreshing() && all.findViewById(R.id.relative_category_detail_parent).isShown()
                && !all.findViewById(R.id.container_progress).isShown();
        waitFor("categories", () -> texts(categories, R.id.text_category_title).size() == 3);

        // The reply function returns null here in place of a reply, then the next request is
        // refused; each pull must end with the page back.
        Proxy.nextReply("get-home", reply -> null);
        pullToRefresh(refresh);
        waitFor("page back after an error", back);
        Proxy.nextReplyRefuses("get-home");
        pullToRefresh(refresh);
        waitFor("page back after a refusal", back);
        // The second category comes without its photo: the one before it is kept.
        Proxy.nextReply("get-home", reply -> {
            reply.optJSONArray("categorie").optJSONObject(1).remove("photo");
            return reply;
        });
        pullToRefresh(refresh);
        waitFor("page back after a broken reply", back);
        // With three categories and the photo missing from index 1, only the first stays listed,
        // so the binding stops at the broken entry.
        assertEquals(singletonList("Materassi"), texts(categories, R.id.text_category_title));
    }

    @Test
    public void homeKeepsItsScreensWhenTheActivityIsRecreated() {
        MainActivity main = loginAsGuest();
        tap(homeLoaded(main).findViewById(R.id.text_best_courses_see_all));
        screen(main, 0, SeeAllCoursesFragment.class);
        // recreate gives a new activity; idling the main looper lets the restored fragments finish
        // before they are looked up.
        MainActivity again = mainScreen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeContainerFragment home = (HomeContainerFragment) again.getSupportFragmentManager().getFragments().stream()
                .filter(HomeContainerFragment.class::isInstance).findFirst().get();
        // The home container's own fragment manager must come back with two back-stack entries and
        // the see-all courses screen on top.
        assertEquals(2, home.fragmentManager.getBackStackEntryCount());
        assertTrue(home.fragmentManager.findFragmentById(R.id.frame_home_container) instanceof SeeAllCoursesFragment);
    }

    /** The home page, once its courses are listed. */
    static View homeLoaded(MainActivity main) {
        // Waits for both items in the adapter and a visible list, so callers can read and tap
        // course rows right away.
        View home = screen(main, 0, HomeFragment.class);
        RecyclerView courses = home.findViewById(R.id.recycler_best_courses);
        waitFor("home", () -> courses.getAdapter().getItemCount() > 0 && courses.isShown());
        return home;
    }
}
