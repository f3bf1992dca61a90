package com.elnetro.dunlopillo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnetro.dunlopillo.activities.LoginActivity;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.fragments.AllProductsContainer;
import com.elnetro.dunlopillo.fragments.DocumentsContainerFragment;
import com.elnetro.dunlopillo.fragments.HomeContainerFragment;
import com.elnetro.dunlopillo.fragments.IdealProductsContainer;
import com.elnetro.dunlopillo.fragments.OrderHistoryContainerFragment;
import com.elnetro.dunlopillo.utils.Constants;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in, waiting for its replies on the main looper, the user's
 * way into the app (the launcher, then a login) and the user's acts on its screens.
 */
public abstract class AppTest {

    public static final String RESELLER = "mario.rossi@example.com";
    public static final String RESELLER_PASSWORD = "Rivenditore2!";
    public static final String RESELLER_3 = "laura.bianchi@example.com";
    public static final String RESELLER_3_PASSWORD = "Rivenditore3!";
    public static final int IDEAL_PAGE = 4, CART_PAGE = 5, ORDERS_PAGE = 6;

    /** Clock time of the latest tap: the lists drop a tap within 500 ms of their last one, kept in statics. */
    private static long lastTap;

    /** The main screen that the latest login started, for the system's part in its life (pause, stop, recreate). */
    public static ActivityController<MainActivity> mainScreen;
    private static ActivityController<LoginActivity> loginScreen;

    @BeforeClass
    public static void startStandIn() throws IOException {
        Proxy.start();
    }

    /**
     * Starts as a fresh app does: an empty cart, and no tap in the lists' last 500 ms. Robolectric sets
     * the clock back at each test while the lists keep an earlier test's tap time; a device's clock never
     * goes back, so it is moved past that time.
     */
    @Before
    public void startAsAFreshApp() {
        Constants.shoppingCartProducts.clear();
        Proxy.reset();
        waitOutTapGuard();
    }

    /** Lets the clock pass the lists' 500 ms guard since the latest tap. */
    private static void waitOutTapGuard() {
        long wait = lastTap + 500 - SystemClock.elapsedRealtime();
        if (wait > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        }
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on other threads), letting the
     * clock run too (animations, Picasso and list layouts wait on it).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Does what the device does at the app's start and Robolectric leaves out: creates the providers. */
    public static void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.elnetro.dunlopillo.com.squareup.picasso");
    }

    public static LoginActivity launch() {
        installProviders();
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        return loginScreen.get();
    }

    /** Logs in from the launcher through the reseller form and returns the MainActivity it starts. */
    public static MainActivity loginAs(String email, String password) {
        LoginActivity login = launch();
        tap(login, R.id.btn_reseller);
        submitResellerForm(login, email, password);
        return mainActivityStartedBy(login);
    }

    /** Fills the reseller form on screen and taps its login button. */
    public static void submitResellerForm(LoginActivity login, String email, String password) {
        type(login, R.id.edit_text_username, email);
        type(login, R.id.edit_text_password, password);
        tap(login, R.id.btn_login);
    }

    public static MainActivity loginAsGuest() {
        LoginActivity login = launch();
        tap(login, R.id.btn_client);
        return mainActivityStartedBy(login);
    }

    private static MainActivity mainActivityStartedBy(LoginActivity login) {
        waitFor("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        mainScreen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The system then destroys the finished login screen.
        loginScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        return mainScreen.get();
    }

    /** Taps a tab of the main screen and returns the screen its page shows then. */
    public static Fragment selectTab(MainActivity main, int page) {
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(page).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(page, main.viewPager.getCurrentItem());
        return top(main, page);
    }

    /** The screen on top of a page of the main screen (in a container page, the one its own fragment manager shows). */
    public static Fragment top(MainActivity main, int page) {
        Fragment fragment = main.sectionPagerAdapter.getItem(page);
        FragmentManager manager = fragment instanceof HomeContainerFragment ? ((HomeContainerFragment) fragment).fragmentManager
                : fragment instanceof DocumentsContainerFragment ? ((DocumentsContainerFragment) fragment).fragmentManager
                : fragment instanceof IdealProductsContainer ? ((IdealProductsContainer) fragment).fragmentManager
                : fragment instanceof AllProductsContainer ? ((AllProductsContainer) fragment).fragmentManager
                : fragment instanceof OrderHistoryContainerFragment ? ((OrderHistoryContainerFragment) fragment).fragmentManager
                : null;
        if (manager == null) {
            return fragment;
        }
        List<Fragment> shown = manager.getFragments();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The view of the screen on top of a page, once it is of the given class. */
    public static View screen(MainActivity main, int page, Class<? extends Fragment> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(top(main, page)) && top(main, page).getView() != null);
        return top(main, page).requireView();
    }

    /**
     * Refreshes the list as the user's pull does: the spinner turns and the layout's listener runs.
     * (The pull's end is a view animation, which Robolectric does not finish, so its listener is
     * called here.)
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as the user does, never within 500 ms of the previous tap (the lists' guard against double taps). */
    public static void tap(View view) {
        waitOutTapGuard();
        assertTrue("tappable " + view, view != null && view.isShown());
        view.performClick();
        lastTap = SystemClock.elapsedRealtime();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(Fragment screen, int id) {
        tap(screen.requireView().findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void type(Fragment screen, int id, String text) {
        ((TextView) screen.requireView().findViewById(id)).setText(text);
    }

    /** Types the text and presses the keyboard's action key. */
    public static void enter(TextView field, String text, int imeAction) {
        field.setText(text);
        field.onEditorAction(imeAction);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Fragment screen, int id) {
        return text(screen.requireView(), id);
    }

    /** The item view at a position, scrolled into view; null if the list gets shorter meanwhile. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> position >= list.getAdapter().getItemCount()
                || list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static View row(Fragment screen, int listId, int position) {
        return row((RecyclerView) screen.requireView().findViewById(listId), position);
    }

    /** Waits for the row of a list of the activity that shows this text. */
    public static View row(Activity activity, int listId, String text) {
        View[] found = new View[1];
        waitFor("row " + text, () -> (found[0] = rowShowing(activity.findViewById(listId), text)) != null);
        return found[0];
    }

    /** The row of a list that shows this text, or null. */
    public static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    public static void waitForRows(Fragment screen, int listId, int count) {
        RecyclerView list = screen.requireView().findViewById(listId);
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** The texts with this id in every row that has one, in list order; none when the list is hidden. */
    public static List<String> texts(RecyclerView list, int id) {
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

    /** The texts with this id in the rows the list shows now, as they are bound, without scrolling it. */
    public static List<String> shownTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Chooses an entry of the popup menu on screen. */
    public static void pick(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("popup menu shown", popup != null && popup.isShowing());
        ListView list = (ListView) find(popup.getContentView(), ListView.class::isInstance);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            if (item != null && title.contentEquals(item.getTitle())) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu entry " + title);
    }

    /** Waits for the spinner's entry with this text and picks it. */
    public static void pick(Fragment screen, int spinnerId, String entry) {
        Spinner spinner = screen.requireView().findViewById(spinnerId);
        waitFor("spinner entry " + entry, () -> indexOf(spinner, entry) >= 0);
        spinner.setSelection(indexOf(spinner, entry));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int indexOf(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** The message of the latest dialog shown, or null. */
    public static String dialogMessage() {
        return textOfLatestDialog(android.R.id.message);
    }

    /** The title of the latest dialog shown, or null. */
    public static String dialogTitle() {
        return textOfLatestDialog(androidx.appcompat.R.id.alertTitle);
    }

    private static String textOfLatestDialog(int id) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Presses a button (AlertDialog.BUTTON_POSITIVE / NEGATIVE) of the latest dialog. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the Snackbar showing now, or null. */
    public static String snackbar(Activity activity) {
        View view = find(activity.getWindow().getDecorView(),
                v -> v.getId() == com.google.android.material.R.id.snackbar_text && v.isShown());
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The first view under root (root included) that passes the test, or null. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** True when a visible TextView under root shows exactly this text. */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
