/*
 * Robolectric tests follow course and document likes for a reseller and for a guest. A heart
 * tapped on one screen must show up on the home cards, the course sheet, the folder rows and the
 * favourites page, and unliking must remove it again. A guest must see no hearts at all. imageRes
 * turns an image view into the drawable resource it was decoded from, so heart states compare as
 * resource ids. course, openFolder (through DocumentsTest.folder), favourites and courseTitles
 * find the views to check. The favourites list puts a header row at position 0, holding the course
 * cards and both no-result texts, and the documents from position 1 on.
 */
package com.elnetro.dunlopillo;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.fragments.CourseDetailFragment;
import com.elnetro.dunlopillo.fragments.FirstDocumentsPageFragment;
import com.elnetro.dunlopillo.fragments.SeeAllCoursesFragment;
import com.elnetro.dunlopillo.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.elnetro.dunlopillo.HomeTest.ALL_COURSES;
import static com.elnetro.dunlopillo.HomeTest.homeLoaded;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 and 11: likes of courses and documents as every screen shows them, and the favourites.
 * The like tests use Laura's account (type 3), which no other test class changes; each test
 * takes back the likes it gives.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTest {

    /**
     * The only file in the root folder "Schede prodotto"; it sits at row 2 there, after the two
     * sub-folders.
     */
    static final String CATALOGUE = "Catalogo generale 2025";

    @Test
    public void courseLikeShowsOnHomeInTheCourseAndInFavourites() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        RecyclerView courses = homeLoaded(main).findViewById(R.id.recycler_best_courses);
        // Polled, not asserted, because the heart image loads asynchronously and imageRes gives 0
        // until a bitmap is set.
        waitFor("hollow heart", () -> imageRes(row(courses, 0), R.id.image_fav_horizontal_heart) == R.drawable.image_heart_hollow);
        tap(row(courses, 0).findViewById(R.id.image_fav_horizontal_heart));
        waitFor("full heart", () -> imageRes(row(courses, 0), R.id.image_fav_horizontal_heart) == R.drawable.image_heart_full);

        tap(row(courses, 0));
        // The sheet view found here is kept for later steps: Back only collapses the sheet, and
        // the same view is expanded again by tapping its minimized layout.
        View course = course(main, ALL_COURSES.get(0));
        waitFor("full course heart", () -> imageRes(course, R.id.image_course_favourite) == R.drawable.circle_favourite_icon);
        main.onBackPressed();

        selectTab(main, 3);
        RecyclerView favourites = favourites(main);
        // Page 3 is the favourites page; its header row lists the liked courses, and courseTitles
        // reads that.
        waitFor("favourite course", () -> singletonList(ALL_COURSES.get(0)).equals(courseTitles(favourites)));

        tap(course.findViewById(R.id.minimizedLayout));
        tap(course.findViewById(R.id.image_course_favourite));
        waitFor("hollow course heart", () -> imageRes(course, R.id.image_course_favourite) == R.drawable.circle_hollow_favourite_icon);
        // A single unlike from the course sheet must empty the favourite courses and turn the home
        // card's heart hollow, so three screens follow one tap.
        waitFor("course gone from favourites", () -> courseTitles(favourites).isEmpty());
        waitFor("hollow home heart", () -> imageRes(row(courses, 0), R.id.image_fav_horizontal_heart) == R.drawable.image_heart_hollow);

        // a like of another course leaves the open course's heart as it is
        selectTab(main, 0);
        tap(row(courses, 1).findViewById(R.id.image_fav_horizontal_heart));
        waitFor("other course liked", () -> imageRes(row(courses, 1), R.id.image_fav_horizontal_heart) == R.drawable.image_heart_full);
        // Checked at once rather than polled: liking card 1 must not change the open course's
        // hollow heart in the meantime.
        assertEquals(R.drawable.circle_hollow_favourite_icon, imageRes(course, R.id.image_course_favourite));
        tap(row(courses, 1).findViewById(R.id.image_fav_horizontal_heart));
        waitFor("other course unliked", () -> imageRes(row(courses, 1), R.id.image_fav_horizontal_heart) == R.drawable.image_heart_hollow);
    }

    @Test
    public void documentLikeShowsInItsFolderAndInFavourites() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        selectTab(main, 1);
        RecyclerView items = openFolder(main, 0, "Schede prodotto");
        assertEquals(singletonList(CATALOGUE), texts(items, R.id.text_fav_vertical_title));
        // Row 2 is the catalogue file, after the sub-folders at 0 and 1, and its like icon starts
        // hollow.
        waitFor("hollow file heart", () -> imageRes(row(items, 2), R.id.image_vertical_like_icon) == R.drawable.circle_hollow_favourite_icon);
        tap(row(items, 2).findViewById(R.id.image_vertical_like_icon));
        waitFor("full file heart", () -> imageRes(row(items, 2), R.id.image_vertical_like_icon) == R.drawable.circle_favourite_icon);

        selectTab(main, 3);
        RecyclerView favourites = favourites(main);
        waitFor("favourite document", () -> singletonList(CATALOGUE).equals(texts(favourites, R.id.text_fav_vertical_title)));
        // Favourites row 1 is the first document, because row 0 is the header.
        waitFor("full favourite heart", () -> imageRes(row(favourites, 1), R.id.image_vertical_like_icon) == R.drawable.circle_favourite_icon);

        tap(row(favourites, 1).findViewById(R.id.image_vertical_like_icon));
        waitFor("document gone from favourites", () -> texts(favourites, R.id.text_fav_vertical_title).isEmpty());
        // With the last document gone, the header row shows its no-result text for documents.
        assertTrue(row(favourites, 0).findViewById(R.id.text_vertical_no_result).isShown());
        selectTab(main, 1);
        waitFor("hollow file heart again", () -> imageRes(row(items, 2), R.id.image_vertical_like_icon) == R.drawable.circle_hollow_favourite_icon);
    }

    @Test
    public void favouritesAreSearchedOpenedAndUnliked() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        // Emptying the shared list first makes the size check below count only the two setLike
        // calls made here; those calls like the two documents straight through the activity, not
        // by tapping a heart.
        Constants.favouriteArrayList.clear();
        main.setLike("2", "Documento", "1");
        main.setLike("3", "Documento", "1");
        waitFor("likes sent", () -> Constants.favouriteArrayList.size() == 2);
        selectTab(main, 3);
        RecyclerView favourites = favourites(main);
        waitFor("favourite documents", () -> asList("Scheda Materasso Lattice Comfort", "Scheda Materasso Memory Relax")
                .equals(texts(favourites, R.id.text_fav_vertical_title)));

        // The search narrows the favourites to one document; the unlike below runs while the
        // search is still active, and an empty search then shows the document left.
        enter(main.et_search, "memory", EditorInfo.IME_ACTION_SEARCH);
        waitFor("searched favourites", () -> singletonList("Scheda Materasso Memory Relax").equals(texts(favourites, R.id.text_fav_vertical_title)));
        tap(row(favourites, 1));
        WebView viewer = main.findViewById(R.id.web_view_main);
        assertTrue(viewer.isShown());
        assertTrue(shadowOf(viewer).getLastLoadedUrl().endsWith("/media/scheda-memory-relax.pdf"));
        main.onBackPressed();
        assertFalse(viewer.isShown());

        tap(row(favourites, 1).findViewById(R.id.image_vertical_like_icon));
        waitFor("unliked document gone", () -> texts(favourites, R.id.text_fav_vertical_title).isEmpty());
        enter(main.et_search, "", EditorInfo.IME_ACTION_SEARCH);
        waitFor("the other one left", () -> singletonList("Scheda Materasso Lattice Comfort").equals(texts(favourites, R.id.text_fav_vertical_title)));
        // The last unlike leaves no liked documents behind, so later tests start from the same
        // likes.
        tap(row(favourites, 1).findViewById(R.id.image_vertical_like_icon));
        waitFor("no favourite documents", () -> texts(favourites, R.id.text_fav_vertical_title).isEmpty());
    }

    @Test
    public void favouritesComeBackFromABrokenReply() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        selectTab(main, 3);
        // The page view is taken before the broken reply, so the progress check below reads the
        // same view.
        View page = top(main, 3).requireView();
        waitFor("favourites", () -> favourites(main).isShown());
        // The reply lacks its documents.
        Proxy.nextReply("get-favorite", reply -> {
            reply.remove("documenti");
            return reply;
        });
        // An empty toolbar search asks for the favourites again, and that request gets the broken
        // reply.
        enter(main.et_search, "", EditorInfo.IME_ACTION_SEARCH);
        waitFor("list back", () -> favourites(main).isShown() && !page.findViewById(R.id.container_progress).isShown());
    }

    /** Type 1 (the guest client) gets no like hearts anywhere, and so no favourites. */
    @Test
    public void guestSeesNoHearts() {
        MainActivity main = loginAsGuest();
        View home = homeLoaded(main);
        RecyclerView courses = home.findViewById(R.id.recycler_best_courses);
        // Every course card is checked, not only the first.
        for (int i = 0; i < ALL_COURSES.size(); i++) {
            assertEquals(View.INVISIBLE, row(courses, i).findViewById(R.id.image_fav_horizontal_heart).getVisibility());
        }
        tap(row(courses, 0));
        assertEquals(View.INVISIBLE, course(main, ALL_COURSES.get(0)).findViewById(R.id.image_course_favourite).getVisibility());
        main.onBackPressed();

        tap(home.findViewById(R.id.text_best_courses_see_all));
        // The see-all screen is checked after its full course list has loaded, so row 0 is bound
        // before its heart visibility is read.
        RecyclerView all = screen(main, 0, SeeAllCoursesFragment.class).findViewById(R.id.recycler_best_courses_detail);
        waitFor("all courses", () -> ALL_COURSES.equals(texts(all, R.id.text_fav_horizontal_title)));
        assertEquals(View.INVISIBLE, row(all, 0).findViewById(R.id.image_fav_horizontal_heart).getVisibility());

        selectTab(main, 1);
        RecyclerView items = openFolder(main, 0, "Schede prodotto");
        assertEquals(View.INVISIBLE, row(items, 2).findViewById(R.id.image_vertical_like_icon).getVisibility());

        selectTab(main, 3);
        View header = row(favourites(main), 0);
        // For a guest the header shows both no-result texts, one for courses and one for
        // documents.
        waitFor("no favourites", () -> header.findViewById(R.id.text_horizontal_no_result).isShown()
                && header.findViewById(R.id.text_vertical_no_result).isShown());
    }

    /** The course sheet, once it shows this course. */
    private static View course(MainActivity main, String title) {
        // Polls the slider container until it holds a CourseDetailFragment with a view and this
        // title, since the sheet fragment is replaced asynchronously after a tap.
        waitFor("course " + title, () -> {
            Fragment course = main.fragmentManager.findFragmentById(R.id.frame_slider_container);
            return course instanceof CourseDetailFragment && course.getView() != null
                    && title.equals(text(course.requireView(), R.id.text_course_detail_title));
        });
        return main.fragmentManager.findFragmentById(R.id.frame_slider_container).requireView();
    }

    /** Opens a root folder of the documents page and returns its list. */
    private static RecyclerView openFolder(MainActivity main, int position, String title) {
        RecyclerView folders = screen(main, 1, FirstDocumentsPageFragment.class).findViewById(R.id.recycler_first_document);
        // Waits until the adapter has an item at this position, so the tap never runs on a list
        // that has not loaded.
        waitFor("folders", () -> folders.getAdapter().getItemCount() > position);
        tap(row(folders, position));
        return DocumentsTest.folder(main, title).findViewById(R.id.recycler_documents);
    }

    private static RecyclerView favourites(MainActivity main) {
        // The favourites list of the fragment on top of page 3.
        return top(main, 3).requireView().findViewById(R.id.recycler_favourites);
    }

    /** The favourite courses: the cards in the list's first row. */
    private static List<String> courseTitles(RecyclerView favourites) {
        View header = row(favourites, 0);
        // When the header shows its no-result text for courses, an empty list is returned and the
        // horizontal list is not read.
        if (header.findViewById(R.id.text_horizontal_no_result).isShown()) {
            return emptyList();
        }
        return texts(header.findViewById(R.id.recycler_horizontal_fav_courses), R.id.text_fav_horizontal_title);
    }

    /** The drawable resource an image view shows (as Picasso loaded it), 0 while none. */
    private static int imageRes(View root, int id) {
        Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
        // Robolectric's bitmap shadow gives the resource id the bitmap was created from, so a
        // heart decoded from R.drawable.image_heart_full gives that id; a null or non-bitmap
        // drawable gives 0.
        return drawable instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId() : 0;
    }
}
