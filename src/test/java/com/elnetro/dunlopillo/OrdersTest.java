/*
 * Checks the order history page of MainActivity in two steps. First the list: its last row is the
 * oldest order and row 0 the newest. Then the detail fragment, which replaces the list on the same
 * page when a row is tapped. The second test sends an order from the cart and logs in again to see
 * it come back. orderCount waits for the list's progress view to go before reading the adapter.
 */
package com.elnetro.dunlopillo;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.fragments.OrderHistoryDetailFragment;
import com.elnetro.dunlopillo.fragments.OrderHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 20: the order history and an order's detail, and an order sent from the cart coming back there. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTest {

    @Test
    public void seesTheHistoryAndAnOrdersDetail() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment history = selectTab(main, ORDERS_PAGE);
        assertTrue(history instanceof OrderHistoryFragment);
        // Rows run newest first, so the oldest order is at the last index.
        int oldest = orderCount(history) - 1;
        assertEquals("10-02-2025", text(row(history, R.id.rvOrderHistory, oldest), R.id.tvOrderDate));
        // History totals use a comma for the decimal point and a trailing euro sign, unlike the
        // dot used in the detail's line prices.
        assertEquals("1231,20 €", text(row(history, R.id.rvOrderHistory, oldest), R.id.tvTotalOrderNumberEuro));
        tap(row(history, R.id.rvOrderHistory, oldest));
        Fragment detail = top(main, ORDERS_PAGE);
        assertTrue(detail instanceof OrderHistoryDetailFragment);
        assertEquals("Ordine del 10-02-2025", text(detail, R.id.tvHistoryOrderDate));
        assertEquals("1231,20 €", text(detail, R.id.tvTotalOrderNumberEuro));
        // The detail loads its cart lines separately from the header, so its rows are awaited
        // before being read.
        waitForRows(detail, R.id.rvOrderHistoryCart, 2);
        assertEquals("Materasso Lattice Comfort", text(row(detail, R.id.rvOrderHistoryCart, 0), R.id.tvShoppingCartProductName));
        assertEquals("1290.00 €", text(row(detail, R.id.rvOrderHistoryCart, 0), R.id.tvShoppingCartProductPrice));
        assertEquals("2", text(row(detail, R.id.rvOrderHistoryCart, 1), R.id.etQuantityNumber));
        // Tapping the date header of the detail takes the page back to the history list.
        tap(detail, R.id.tvHistoryOrderDate);
        assertTrue(top(main, ORDERS_PAGE) instanceof OrderHistoryFragment);
    }

    @Test
    public void anOrderSentFromTheCartShowsUpInTheHistory() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        // The count is taken before ordering, so the check below can expect exactly one more row.
        int before = orderCount(selectTab(main, ORDERS_PAGE));
        Fragment cart = CartTest.addFromCatalogue(main, "Materassi", 0, CartTest.LATTICE_80_190);
        tap(cart, R.id.btnSendOrder);
        // The positive button confirms the send; the negative one later closes the success dialog.
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor("order sent", () -> "ORDINE INVIATO CON SUCCESSO!".equals(dialogTitle()));
        answer(AlertDialog.BUTTON_NEGATIVE);

        // The history is read when the app starts.
        MainActivity again = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment history = selectTab(again, ORDERS_PAGE);
        // A second order in the same run would also raise the count, so only the difference from
        // the first count is checked.
        waitFor("new order", () -> orderCount(history) == before + 1);
        // The date is built in the same day-month-year form the list uses, from the JVM's clock.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals(today, text(row(history, R.id.rvOrderHistory, 0), R.id.tvOrderDate));
        // The total sent is the discounted one: 690 less 10% and then 5%.
        assertEquals("589,95 €", text(row(history, R.id.rvOrderHistory, 0), R.id.tvTotalOrderNumberEuro));
        tap(row(history, R.id.rvOrderHistory, 0));
        Fragment detail = top(again, ORDERS_PAGE);
        waitForRows(detail, R.id.rvOrderHistoryCart, 1);
        assertEquals("Ordine del " + today, text(detail, R.id.tvHistoryOrderDate));
        assertEquals("Materasso Lattice Comfort", text(row(detail, R.id.rvOrderHistoryCart, 0), R.id.tvShoppingCartProductName));
        assertEquals("80 x 190 x 22 cm", text(row(detail, R.id.rvOrderHistoryCart, 0), R.id.tvShopProductDimensions));
        // The line price is the undiscounted list price, while the history total above carries
        // both discounts.
        assertEquals("690.00 €", text(row(detail, R.id.rvOrderHistoryCart, 0), R.id.tvShoppingCartProductPrice));
    }

    /** Waits for the history to be read and returns how many orders it lists. */
    private static int orderCount(Fragment history) {
        // Any state other than VISIBLE, whether gone or invisible, counts as loaded.
        waitFor("history", () -> history.requireView().findViewById(R.id.container_progress).getVisibility() != android.view.View.VISIBLE);
        // The adapter's count also includes rows that are not laid out on screen.
        return ((RecyclerView) history.requireView().findViewById(R.id.rvOrderHistory)).getAdapter().getItemCount();
    }
}
