/*
 * Drives the shopping cart end to end as a user would: each test logs in through the shared base,
 * goes to the cart page, opens the add screen, picks a category and a product row, picks a size
 * and taps add. Three helpers at the bottom build that path: product waits for a catalogue row,
 * chooseProduct opens the add screen on it, and addFromCatalogue finishes the add and returns
 * whatever the cart page's container then shows on top. Assertions read the cart rows, the totals,
 * the dialogs, toasts and snackbar, and the shared Constants.shoppingCartProducts list that backs
 * the cart.
 */
package com.elnetro.dunlopillo;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.fragments.ShoppingCartFragment;
import com.elnetro.dunlopillo.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 17-19: adding catalogue products, managing the cart, sending the order; then the cart rules. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTest {

    /**
     * The size as the spinner lists it; the cart row shows the same size reformatted, as "80 x 190
     * x 22 cm".
     */
    static final String LATTICE_80_190 = "80(cm) x 190(cm) x 22(cm)";
    /**
     * Asked both by the empty-cart button and right after a successful send, so both tests check
     * for it.
     */
    private static final String EMPTY_QUESTION = "Cancellare i prodotti dal carrello?";

    @Test
    public void addsACatalogueProductToTheCart() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment cart = addFromCatalogue(main, "Materassi", 0, LATTICE_80_190);
        // After adding, the cart page's container pops back to the cart itself rather than staying
        // on the add screen.
        assertTrue(cart instanceof ShoppingCartFragment);
        waitForRows(cart, R.id.rvShoppingCartProducts, 1);
        assertEquals("Materasso Lattice Comfort", text(row(cart, R.id.rvShoppingCartProducts, 0), R.id.tvShoppingCartProductName));
        assertEquals("80 x 190 x 22 cm", text(row(cart, R.id.rvShoppingCartProducts, 0), R.id.tvShopProductDimensions));
        assertEquals("690.00 €", text(row(cart, R.id.rvShoppingCartProducts, 0), R.id.tvShoppingCartProductPrice));
        assertEquals(View.GONE, cart.requireView().findViewById(R.id.tvNoProducts).getVisibility());
    }

    @Test
    public void managesQuantitiesRemovesAndEmpties() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        addFromCatalogue(main, "Materassi", 0, LATTICE_80_190);
        // Two adds in a row: each call reopens the add screen from the cart page, so the cart then
        // holds two rows in order of adding.
        Fragment cart = addFromCatalogue(main, "Guanciali", 1, "40(cm) x 70(cm)");
        waitForRows(cart, R.id.rvShoppingCartProducts, 2);
        assertEquals("40 x 70 cm", text(row(cart, R.id.rvShoppingCartProducts, 1), R.id.tvShopProductDimensions));
        tap(row(cart, R.id.rvShoppingCartProducts, 1).findViewById(R.id.tvPlusQuantity));
        assertEquals("2", text(row(cart, R.id.rvShoppingCartProducts, 1), R.id.etQuantityNumber));
        // 690 + 2 x 75 = 840, less 10% and then 5%.
        assertEquals("718,20 €", text(cart, R.id.tvTotalOrderNumberDiscounted));
        // Rows are fetched again after each tap because a tap can rebind the list and replace the
        // previous row view.
        tap(row(cart, R.id.rvShoppingCartProducts, 1).findViewById(R.id.tvMinusQuantity));
        assertEquals("1", text(row(cart, R.id.rvShoppingCartProducts, 1), R.id.etQuantityNumber));
        tap(row(cart, R.id.rvShoppingCartProducts, 1).findViewById(R.id.imgEliminateProduct));
        assertEquals("Attenzione", dialogTitle());
        assertEquals("Vuoi cancellare il prodotto dal carrello?", dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForRows(cart, R.id.rvShoppingCartProducts, 1);
        // With the pillow gone only 690 remains: 690 less 10% is 621, less 5% is 589.95.
        assertEquals("589,95 €", text(cart, R.id.tvTotalOrderNumberDiscounted));
        tap(cart, R.id.btnEmptyCart);
        assertEquals(EMPTY_QUESTION, dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Constants.shoppingCartProducts.isEmpty());
        assertEquals(View.VISIBLE, cart.requireView().findViewById(R.id.tvNoProducts).getVisibility());
        // On an already empty cart the button shows a toast instead of a dialog.
        tap(cart, R.id.btnEmptyCart);
        assertEquals("Non hai prodotti nel carrello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsTheOrder() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment cart = addFromCatalogue(main, "Materassi", 0, LATTICE_80_190);
        tap(cart, R.id.btnSendOrder);
        assertEquals("Conferma invio ordine", dialogTitle());
        assertEquals("Sei sicuro di voler inviare l'ordine?", dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        // The send reply comes from the server on another thread, so the test polls the main
        // looper until the success dialog's title appears.
        waitFor("order sent", () -> "ORDINE INVIATO CON SUCCESSO!".equals(dialogTitle()));
        assertEquals(EMPTY_QUESTION, dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Constants.shoppingCartProducts.isEmpty());
        assertEquals(View.VISIBLE, cart.requireView().findViewById(R.id.tvNoProducts).getVisibility());
        // The cart screen stays in place after the send; only its rows are cleared.
        assertEquals(View.VISIBLE, cart.requireView().findViewById(R.id.cnstShoppingCartRoot).getVisibility());
    }

    @Test
    public void resellerTotalTakesTheDiscountsInCascade() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        addFromCatalogue(main, "Reti e basi", 0, "80(cm) x 190(cm)");
        // Product 2 of the mattresses is chosen so that the two prices add up to a round 1000 and
        // the cascade is easy to check.
        Fragment cart = addFromCatalogue(main, "Materassi", 2, "80(cm) x 190(cm) x 24(cm)");
        // 260 + 740 = 1000, less 10% = 900, less 5% = 855.
        assertEquals("855,00 €", text(cart, R.id.tvTotalOrderNumberDiscounted));
        assertEquals("1000,00 €", text(cart, R.id.tvTotalOrderNumberOriginal));
        assertEquals(View.VISIBLE, cart.requireView().findViewById(R.id.tvTotalOrderNumberOriginal).getVisibility());
        assertEquals("Sconti applicati: 10% + 5%", text(cart, R.id.tvDiscounts));
    }

    @Test
    public void otherUserTypesSeeNoTotal() {
        // A type-3 seller sees no price anywhere.
        MainActivity seller = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        // User type 3 is the second reseller account, which shows Constants.noPrice on each row
        // and a placeholder total.
        Fragment cart = addFromCatalogue(seller, "Materassi", 0, LATTICE_80_190);
        waitForRows(cart, R.id.rvShoppingCartProducts, 1);
        assertEquals(Constants.noPrice, text(row(cart, R.id.rvShoppingCartProducts, 0), R.id.tvShoppingCartProductPrice));
        assertEquals("-- €", text(cart, R.id.tvTotalOrderNumberDiscounted));
        assertEquals(View.GONE, cart.requireView().findViewById(R.id.tvTotalOrderNumberOriginal).getVisibility());
        assertEquals(View.GONE, cart.requireView().findViewById(R.id.tvDiscounts).getVisibility());

        // The guest client sees the row prices but no total at all.
        Constants.shoppingCartProducts.clear();
        // The @Before reset runs once per test, so the cart is cleared by hand before the second
        // login in the same test.
        MainActivity guest = loginAsGuest();
        cart = addFromCatalogue(guest, "Materassi", 0, LATTICE_80_190);
        waitForRows(cart, R.id.rvShoppingCartProducts, 1);
        assertEquals("690.00 €", text(row(cart, R.id.rvShoppingCartProducts, 0), R.id.tvShoppingCartProductPrice));
        // Unlike the type-3 seller's "-- €", the guest's total field is left empty.
        assertEquals("", text(cart, R.id.tvTotalOrderNumberDiscounted));
    }

    @Test
    public void quantityStaysBetweenOneAndNinetyNine() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment cart = addFromCatalogue(main, "Guanciali", 0, "40(cm) x 70(cm)");
        waitForRows(cart, R.id.rvShoppingCartProducts, 1);
        // Starting from quantity 1, i runs from 1 to 98, so 98 taps reach 99; each tap waits out
        // the 500 ms tap guard, which moves the clock on.
        for (int i = 1; i < 99; i++) {
            tap(row(cart, R.id.rvShoppingCartProducts, 0).findViewById(R.id.tvPlusQuantity));
        }
        assertEquals("99", text(row(cart, R.id.rvShoppingCartProducts, 0), R.id.etQuantityNumber));
        tap(row(cart, R.id.rvShoppingCartProducts, 0).findViewById(R.id.tvPlusQuantity));
        assertEquals("La quantità massima ordinabile è 99 per pezzo", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the cart entry's own quantity at 99, not just the text on screen.
        assertEquals("99", Constants.shoppingCartProducts.get(0).getQuantitative());
        // i runs from 99 down to 2, so 98 taps bring 99 back to 1.
        for (int i = 99; i > 1; i--) {
            tap(row(cart, R.id.rvShoppingCartProducts, 0).findViewById(R.id.tvMinusQuantity));
        }
        assertEquals("1", text(row(cart, R.id.rvShoppingCartProducts, 0), R.id.etQuantityNumber));
        // Going below 1 asks whether to remove the product: the negative answer keeps quantity 1,
        // and the positive answer on the next tap removes the row.
        tap(row(cart, R.id.rvShoppingCartProducts, 0).findViewById(R.id.tvMinusQuantity));
        assertEquals("La quantità deve essere maggiore di 0", dialogTitle());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", Constants.shoppingCartProducts.get(0).getQuantitative());
        tap(row(cart, R.id.rvShoppingCartProducts, 0).findViewById(R.id.tvMinusQuantity));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Constants.shoppingCartProducts.isEmpty());
        assertEquals(View.VISIBLE, cart.requireView().findViewById(R.id.tvNoProducts).getVisibility());
    }

    @Test
    public void customSizeNeedsWidthAndLength() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment add = chooseProduct(main, "Topper", 0);
        pick(add, R.id.spinner_product_dimensions, "Dimensioni personalizzate");
        type(add, R.id.etDimensionWidth, "150");
        tap(add, R.id.btnAddToCart);
        // With only the width typed, the add is refused with a snackbar and nothing reaches the
        // cart.
        assertEquals("Inserire le misure personalizzate", snackbar(main));
        assertTrue(Constants.shoppingCartProducts.isEmpty());
        type(add, R.id.etDimensionLength, "195");
        tap(add, R.id.btnAddToCart);
        // Once both fields are filled, the typed length is stored on the cart entry as a string.
        assertEquals("195", Constants.shoppingCartProducts.get(0).getLength());
    }

    @Test
    public void aRefusedSizeListOffersNoSizeOfTheProductBefore() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment add = chooseProduct(main, "Materassi", 0);
        pick(add, R.id.spinner_product_dimensions, LATTICE_80_190);
        noSizeOfTheProductBeforeIsOffered(add, product(add, 1), R.id.btnAddToCart);
    }

    /**
     * On a screen that shows product 0's sizes, the server refuses those of the next product
     * tapped: none of product 0's sizes stay on offer.
     */
    static void noSizeOfTheProductBeforeIsOffered(Fragment screen, View nextProduct, int addButton) {
        Spinner sizes = screen.requireView().findViewById(R.id.spinner_product_dimensions);
        View loading = screen.requireView().findViewById(R.id.progressBarDimensions);
        // Set before the tap, so the sizes request that this tap sends is the one refused.
        Proxy.nextReplyRefuses("get-products-dimensions");
        tap(nextProduct);
        // The progress bar going away marks that the refused reply has been handled; only then can
        // the spinner be checked.
        waitFor("sizes answered", () -> loading.getVisibility() == View.GONE);
        // An empty spinner shows that the previous product's sizes were cleared rather than kept.
        assertEquals(0, sizes.getCount());
        assertFalse(screen.requireView().findViewById(addButton).isShown());
    }

    /** From the cart page: adds a product of the catalogue in a listed size and returns the cart shown after. */
    static Fragment addFromCatalogue(MainActivity main, String category, int product, String size) {
        Fragment add = chooseProduct(main, category, product);
        pick(add, R.id.spinner_product_dimensions, size);
        tap(add, R.id.btnAddToCart);
        // Reads the top of the cart page's container rather than the add screen, because adding
        // replaces what that page shows.
        return top(main, CART_PAGE);
    }

    /** From the cart page: opens the add screen, picks the category and taps the product; returns the add screen. */
    private static Fragment chooseProduct(MainActivity main, String category, int product) {
        // selectTab returns the cart screen, whose add button pushes the add screen onto the cart
        // container's own fragment manager; top then finds that screen.
        tap(selectTab(main, CART_PAGE), R.id.btnAddProducts);
        Fragment add = top(main, CART_PAGE);
        pick(add, R.id.spinner_product_categories, category);
        tap(product(add, product));
        return add;
    }

    private static View product(Fragment add, int position) {
        RecyclerView products = add.requireView().findViewById(R.id.rvProducts);
        // Catalogue rows are bound only after the category's reply arrives, so the test waits
        // until the list has laid out more children than the position asked for before scrolling
        // to it.
        waitFor("products", () -> products.getChildCount() > position);
        return row(products, position);
    }
}
