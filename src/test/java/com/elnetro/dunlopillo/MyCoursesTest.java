/*
 * Checks page 2 of MainActivity, where a reseller's own courses are split across two tabs: started
 * ones and completed ones. It relies on the progress the local backend holds for user 2. It also
 * checks that the lists come back after a reload the server refuses.
 */
package com.elnetro.dunlopillo;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 13: the started and completed courses of page 2, and a course opened from there. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest extends AppTest {

    @Test
    public void startedAndCompletedCoursesAreListedApart() {
        // The stand-in's user 2 has course 2 begun and course 3 done.
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        selectTab(main, 2);
        // Course 2 is listed as begun, with its lesson count and 0% progress.
        View started = row(main, R.id.recycler_my_courses_started, CourseTest.COURSE_2);
        assertTrue(shows(started, "3 lezioni"));
        assertTrue(shows(started, "0%"));
        // A completed course must not also appear in the started list.
        assertNull(rowShowing(main.findViewById(R.id.recycler_my_courses_started), CourseTest.COURSE_3));

        ((TabLayout) main.findViewById(R.id.tab_layout_courses_start_compl)).getTabAt(1).select();
        View completed = row(main, R.id.recycler_my_courses_completed, CourseTest.COURSE_3);
        assertTrue(shows(completed, "100%"));
        tap(completed);
        // Tapping a completed course opens the same detail screen used elsewhere, with every
        // lesson already marked done.
        waitFor("course detail", () -> CourseTest.COURSE_3.equals(text(main, R.id.text_course_detail_title)));
        assertTrue(CourseTest.done(row(main, R.id.recycler_course_lessons, "Guanciali e postura")));
        assertTrue(CourseTest.done(row(main, R.id.recycler_course_lessons, "Guida ai guanciali")));
    }

    @Test
    public void coursesComeBackWhenTheServerRefuses() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        selectTab(main, 2);
        // The test waits for the first load to finish, so that the refusal queued next hits the
        // reload and not the first request.
        row(main, R.id.recycler_my_courses_started, CourseTest.COURSE_2);
        View page = top(main, 2).requireView();
        Proxy.nextReplyRefuses("get-user-trainings");
        // An empty search submitted from the main activity's search field is what this test uses
        // to make the page ask for its courses again.
        enter(main.et_search, "", EditorInfo.IME_ACTION_SEARCH);
        // Recovery means the pager is visible again and the progress container is hidden, rather
        // than the page staying stuck on the spinner.
        waitFor("courses back", () -> page.findViewById(R.id.pager_my_courses).isShown() && !page.findViewById(R.id.container_progress).isShown());
        // The course rows are still there after a reply with success false.
        row(main, R.id.recycler_my_courses_started, CourseTest.COURSE_2);
    }
}
