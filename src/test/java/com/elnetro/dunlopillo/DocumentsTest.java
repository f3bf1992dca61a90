/*
 * Robolectric tests drive the documents page (pager page 1) as a guest. They cover the root folder
 * list, a folder's mixed rows of sub-folders and files, opening a file in the main web view, and
 * walking back out. They also check the toolbar search and a folder reply that lands while the
 * activity is stopped. rootFolders, foldersAre and folder poll the top fragment of page 1 until it
 * is the expected class, has a view and shows the expected titles, so each step can wait for
 * asynchronous loads. folder is also called from FavouritesTest.
 */
package com.elnetro.dunlopillo;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.fragments.DocumentsFragment;
import com.elnetro.dunlopillo.fragments.FirstDocumentsPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.elnetro.dunlopillo.HomeTest.homeLoaded;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: document folders, sub-folders and files; also reached from home (job 4) and searched (job 21). */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends AppTest {

    /**
     * Order matters: foldersAre compares with List.equals, so these must be listed exactly as the
     * root list binds them, both after the first load and after an empty search resets the list.
     */
    static final List<String> ROOT_FOLDERS = asList("Schede prodotto", "Listini prezzi", "Marketing");

    @Test
    public void browseFoldersAndSubFoldersAndOpenADocument() {
        MainActivity main = loginAsGuest();
        selectTab(main, 1);
        RecyclerView folders = rootFolders(main);
        // The file count is read from the first root row's own text, as the reply gives it, before
        // the row is opened.
        assertEquals("4 file", text(row(folders, 0), R.id.text_document_files));
        // The toolbar search is shown on the root page and hidden once a folder is open (checked
        // further down), so its visibility tells which level is on top.
        assertTrue(main.toolbar_search.isShown());

        tap(row(folders, 0));
        View folder = folder(main, "Schede prodotto");
        RecyclerView items = folder.findViewById(R.id.recycler_documents);
        // One list holds two row kinds: sub-folders carry text_document_title and files carry
        // text_fav_vertical_title, so each texts call reads one kind only; here positions 0 and 1
        // are the sub-folders and 2 is the file.
        assertEquals(asList("Materassi", "Guanciali"), texts(items, R.id.text_document_title));
        assertEquals(singletonList("Catalogo generale 2025"), texts(items, R.id.text_fav_vertical_title));
        assertFalse(main.toolbar_search.isShown());

        tap(row(items, 0));
        // folder is polled with the sub-folder's title, because just after the tap the top
        // fragment can still be the parent DocumentsFragment.
        RecyclerView files = folder(main, "Materassi").findViewById(R.id.recycler_documents);
        assertEquals(asList("Scheda Materasso Lattice Comfort", "Scheda Materasso Memory Relax"), texts(files, R.id.text_fav_vertical_title));
        // Row 1 is the second file, the Memory Relax sheet, which is why the loaded URL must end
        // with its PDF name.
        tap(row(files, 1));
        WebView viewer = main.findViewById(R.id.web_view_main);
        assertTrue(viewer.isShown());
        assertTrue(shadowOf(viewer).getLastLoadedUrl().endsWith("/media/scheda-memory-relax.pdf"));

        // The first Back only hides the web view and leaves the folder open; popping folders takes
        // the page's own back image and then a second Back.
        main.onBackPressed();
        assertFalse(viewer.isShown());
        tap(top(main, 1).requireView().findViewById(R.id.image_back_documents_page));
        folder(main, "Schede prodotto");
        main.onBackPressed();
        screen(main, 1, FirstDocumentsPageFragment.class);
        assertTrue(main.toolbar_search.isShown());
    }

    @Test
    public void homeDocumentOpensItsFolderOnTheDocumentsPage() {
        MainActivity main = loginAsGuest();
        tap(row(homeLoaded(main).findViewById(R.id.recycler_read_documents), 1));
        // A read document on home switches the pager to page 1 and opens that folder directly,
        // without passing through the root list.
        assertEquals(1, main.viewPager.getCurrentItem());
        RecyclerView files = folder(main, "Listini prezzi").findViewById(R.id.recycler_documents);
        assertEquals(singletonList("Listino rivenditori 2025"), texts(files, R.id.text_fav_vertical_title));
    }

    @Test
    public void toolbarSearchNarrowsTheFolders() {
        MainActivity main = loginAsGuest();
        selectTab(main, 1);
        rootFolders(main);
        // The search goes through the toolbar with IME_ACTION_SEARCH; an empty query then brings
        // back all three root folders.
        enter(main.et_search, "brochure", EditorInfo.IME_ACTION_SEARCH);
        waitFor("searched folders", () -> foldersAre(main, singletonList("Marketing")));
        enter(main.et_search, "", EditorInfo.IME_ACTION_SEARCH);
        waitFor("all folders", () -> foldersAre(main, ROOT_FOLDERS));
    }

    @Test
    public void foldersArrivingAfterTheAppWentAwayAreShownOnReturn() {
        MainActivity main = loginAsGuest();
        selectTab(main, 1);
        rootFolders(main);
        // The latch holds the get-categories reply until it is counted down, which happens only
        // after the activity has been paused and stopped.
        CountDownLatch late = new CountDownLatch(1);
        Proxy.nextReplyWaits("get-categories", late);
        enter(main.et_search, "brochure", EditorInfo.IME_ACTION_SEARCH);
        mainScreen.pause().stop();
        late.countDown();
        View page = main.sectionPagerAdapter.getItem(1).requireView();
        // The page's parent layout turning visible while stopped shows the reply was bound in the
        // background; after resume the list must still show the searched result.
        waitFor("reply taken in the background", () -> page.findViewById(R.id.linear_documents_parent).getVisibility() == View.VISIBLE);
        mainScreen.start().resume();
        waitFor("searched folders", () -> foldersAre(main, singletonList("Marketing")));
    }

    /** The root folders once loaded. */
    private static RecyclerView rootFolders(MainActivity main) {
        screen(main, 1, FirstDocumentsPageFragment.class);
        waitFor("root folders", () -> foldersAre(main, ROOT_FOLDERS));
        return top(main, 1).requireView().findViewById(R.id.recycler_first_document);
    }

    /**
     * Returns false instead of throwing while page 1's top is another fragment or has no view yet,
     * so it can be polled by waitFor.
     */
    private static boolean foldersAre(MainActivity main, List<String> titles) {
        Fragment first = top(main, 1);
        return first instanceof FirstDocumentsPageFragment && first.getView() != null
                && titles.equals(texts(first.requireView().findViewById(R.id.recycler_first_document), R.id.text_document_title));
    }

    /** The view of the open folder, once it is the one with this title. */
    static View folder(MainActivity main, String title) {
        waitFor("folder " + title, () -> top(main, 1) instanceof DocumentsFragment && top(main, 1).getView() != null
                && title.equals(text(top(main, 1), R.id.text_documents_page_title)));
        return top(main, 1).requireView();
    }
}
