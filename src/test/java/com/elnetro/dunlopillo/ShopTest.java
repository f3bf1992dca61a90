package com.elnetro.dunlopillo;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.fragments.AllProductsContainer;
import com.elnetro.dunlopillo.fragments.IdealProductsContainer;
import com.elnetro.dunlopillo.fragments.OrderHistoryContainerFragment;
import com.elnetro.dunlopillo.utils.Constants;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the advice, cart and order tests share: the tabs, the screen shown in a page, taps on list
 * rows, spinner picks, dialog answers and the Snackbar text.
 */
public abstract class ShopTest extends AppTest {

    public static final int IDEAL_PAGE = 4, CART_PAGE = 5, ORDERS_PAGE = 6;
    public static final String RESELLER_3 = "laura.bianchi@example.com";
    public static final String RESELLER_3_PASSWORD = "Rivenditore3!";

    /** Highest clock reached by an earlier test: the row adapters keep their last tap time in statics. */
    private static long clockSeen;

    @Before
    public void emptyCartAndClock() {
        Constants.shoppingCartProducts.clear();
        long behind = clockSeen + 1000 - SystemClock.elapsedRealtime();
        if (behind > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
        }
    }

    @After
    public void rememberClock() {
        clockSeen = Math.max(clockSeen, SystemClock.elapsedRealtime());
    }

    /** Taps the tab of a page and returns the screen that page shows now. */
    public static Fragment openPage(MainActivity main, int page) {
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(page).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen(main, page);
    }

    /** The screen on top in a page's own fragment manager. */
    public static Fragment screen(MainActivity main, int page) {
        Fragment container = main.sectionPagerAdapter.getItem(page);
        FragmentManager manager = container instanceof IdealProductsContainer ? ((IdealProductsContainer) container).fragmentManager
                : container instanceof AllProductsContainer ? ((AllProductsContainer) container).fragmentManager
                : ((OrderHistoryContainerFragment) container).fragmentManager;
        return manager.getFragments().get(manager.getFragments().size() - 1);
    }

    /** Taps a view of a screen, as the user does. */
    public static void press(Fragment screen, int id) {
        View view = screen.requireView().findViewById(id);
        assertTrue("shown " + screen.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Fragment screen, int id, String text) {
        ((TextView) screen.requireView().findViewById(id)).setText(text);
    }

    public static String text(Fragment screen, int id) {
        return ((TextView) screen.requireView().findViewById(id)).getText().toString();
    }

    /** Taps a row of a list (or the view childId inside it) once the rows are laid out. */
    public static void tapRow(Fragment screen, int listId, int position, int childId) {
        RecyclerView list = screen.requireView().findViewById(listId);
        list.scrollToPosition(position);
        // The rows ignore a tap within 500 ms of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, row != null);
        (childId == 0 ? row.itemView : row.itemView.findViewById(childId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tapRow(Fragment screen, int listId, int position) {
        tapRow(screen, listId, position, 0);
    }

    /** The text of the view textId in a laid-out row of a list. */
    public static String rowText(Fragment screen, int listId, int position, int textId) {
        RecyclerView list = screen.requireView().findViewById(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, row != null);
        return ((TextView) row.itemView.findViewById(textId)).getText().toString();
    }

    public static void waitForRows(Fragment screen, int listId, int count) {
        RecyclerView list = screen.requireView().findViewById(listId);
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** From the cart page: adds a product of the catalogue in a listed size and returns the cart shown after. */
    public static Fragment addFromCatalogue(MainActivity main, String category, int product, String size) {
        press(openPage(main, CART_PAGE), R.id.btnAddProducts);
        Fragment add = screen(main, CART_PAGE);
        pick(add, R.id.spinner_product_categories, category);
        RecyclerView products = add.requireView().findViewById(R.id.rvProducts);
        waitFor("products", () -> products.getChildCount() > product);
        tapRow(add, R.id.rvProducts, product);
        pick(add, R.id.spinner_product_dimensions, size);
        press(add, R.id.btnAddToCart);
        return screen(main, CART_PAGE);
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

    /** Presses a button (AlertDialog.BUTTON_POSITIVE / NEGATIVE) of the latest dialog. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String dialogTitle() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /** The text of the Snackbar showing now, or null. */
    public static String snackbar(Activity activity) {
        TextView view = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    private static TextView find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void waitForSnackbar(Activity activity, String text) {
        waitFor("snackbar " + text, () -> text.equals(snackbar(activity)));
    }
}
