/*
 * Drives the advice screen end to end under Robolectric. Each test logs in through the AppTest
 * helpers, opens the ideal-product tab, fills the mattress, base and habit lists plus weight and
 * height, then moves to the suggestions screen and checks what it shows. The private helpers
 * follow that path in order: choose fills the first person, fillPersonalData fills the contact
 * fields that a logged-in reseller is asked for, and suggestions waits until the first suggestion
 * list has laid-out rows so later row lookups find something. Cart checks read the static
 * Constants cart as well as the cart tab.
 */
package com.elnetro.dunlopillo;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.fragments.AdviceFragment;
import com.elnetro.dunlopillo.fragments.IdealProductsFragment;
import com.elnetro.dunlopillo.fragments.ShoppingCartFragment;
import com.elnetro.dunlopillo.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 14-16: the ideal-product advice, its suggestions, sizes, saved search and cart; then the advice checks. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest extends AppTest {

    /**
     * Name of the first suggested row for mattress 0, base 1 and habit 0; both the BMI test and
     * the cart test expect it.
     */
    private static final String LATTICE_COMFORT = "Materasso Lattice Comfort";
    private static final String SIZE_80_190 = "80(cm) x 190(cm) x 22(cm)";

    @Test
    public void composesTheAdviceWithBmi() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment advice = selectTab(main, IDEAL_PAGE);
        assertTrue(advice instanceof AdviceFragment);
        choose(advice, 0, 1, 0, "70", "175");
        // BMI is weight over height in metres squared: 70 / 1.75² = 70 / 3.0625 = 22.857…, shown
        // to two decimals as 22.86.
        tap(advice, R.id.btnCalculateBMI);
        assertEquals("22.86", text(advice, R.id.tvFirstPersonICM));
        fillPersonalData(advice);
        tap(advice, R.id.bntSaveIdeal);
        Fragment ideal = suggestions(main);
        assertEquals("70 kg", text(ideal, R.id.tvPer1WeightValue));
        // The 175 cm typed on the advice screen is shown in metres, so it reads 1.75 m.
        assertEquals("1.75 m", text(ideal, R.id.tvPer1HeightValue));
        assertEquals("Supino", text(ideal, R.id.tvPer1HabitsValue));
        assertEquals(LATTICE_COMFORT, text(row(ideal, R.id.rvPer1IdealProd, 0), R.id.tvCellName));
    }

    @Test
    public void picksASizeAndSavesTheSearch() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        Fragment ideal = adviceFor(main, 0, 1, 0);
        tap(row(ideal, R.id.rvPer1IdealProd, 0));
        // Both image rows must exist before the second one can be tapped, and that tap opens a
        // dialog with a negative button.
        waitForRows(ideal, R.id.rvImagesProduct1, 2);
        tap(row(ideal, R.id.rvImagesProduct1, 1));
        AlertDialog image = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing() && image.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        image.dismiss();
        pick(ideal, R.id.spinner_product_dimensions, SIZE_80_190);
        // Once a size is picked, the dimensions label changes to dimensions_all and the button
        // offers add_cart.
        assertEquals(main.getString(R.string.dimensions_all), text(ideal, R.id.tvDimensions));
        assertEquals(main.getString(R.string.add_cart), text(ideal, R.id.btnAddIdealProductToCart));
        tap(ideal, R.id.btnSaveProductSendMail);
        // The save finishes later, so the test waits for the snackbar text instead of asserting at
        // once; after that the button reads save_search again.
        waitFor("snackbar", () -> main.getString(R.string.saved_search).equals(snackbar(main)));
        assertEquals(main.getString(R.string.save_search), text(ideal, R.id.btnSaveProductSendMail));
        // Going back must reach the AdviceFragment with the earlier weight still in its field.
        tap(ideal, R.id.imgIdealProductGoBack);
        Fragment advice = top(main, IDEAL_PAGE);
        assertTrue(advice instanceof AdviceFragment);
        assertEquals("70", text(advice, R.id.etFirstPersonKG));
    }

    @Test
    public void putsTheSuggestedProductInTheCart() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment ideal = adviceFor(main, 0, 1, 0);
        tap(row(ideal, R.id.rvPer1IdealProd, 0));
        pick(ideal, R.id.spinner_product_dimensions, SIZE_80_190);
        tap(ideal, R.id.btnAddIdealProductToCart);
        // Adding switches the pager to the cart page, and the product becomes the cart's first
        // row.
        assertEquals(CART_PAGE, main.viewPager.getCurrentItem());
        Fragment cart = top(main, CART_PAGE);
        assertTrue(cart instanceof ShoppingCartFragment);
        assertEquals(LATTICE_COMFORT, text(row(cart, R.id.rvShoppingCartProducts, 0), R.id.tvShoppingCartProductName));
        // The total uses a comma as the decimal separator and ends with the euro sign.
        assertEquals("589,95 €", text(cart, R.id.tvTotalOrderNumberDiscounted));
    }

    @Test
    public void guestIsSentToFindShops() {
        MainActivity main = loginAsGuest();
        Fragment advice = selectTab(main, IDEAL_PAGE);
        // A guest gets no personal-data block, so the save goes through without fillPersonalData.
        assertEquals(View.GONE, advice.requireView().findViewById(R.id.cnstUserData).getVisibility());
        choose(advice, 0, 1, 0, "70", "175");
        tap(advice, R.id.bntSaveIdeal);
        Fragment ideal = suggestions(main);
        tap(row(ideal, R.id.rvPer1IdealProd, 0));
        assertEquals(main.getString(R.string.find_shops), text(ideal, R.id.btnAddIdealProductToCart));
        assertEquals(View.GONE, ideal.requireView().findViewById(R.id.btnSaveProductSendMail).getVisibility());
        // For a guest the button reads find_shops and the save button is hidden; tapping it moves
        // the pager to item 3 and adds nothing to the cart.
        tap(ideal, R.id.btnAddIdealProductToCart);
        assertEquals(3, main.viewPager.getCurrentItem());
        assertTrue(Constants.shoppingCartProducts.isEmpty());
    }

    @Test
    public void adviceAsksForWhatIsMissingAndComputesBmi() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment advice = selectTab(main, IDEAL_PAGE);
        // With nothing filled in, each button answers with its own toast about the missing
        // first-person data.
        tap(advice, R.id.btnCalculateBMI);
        assertEquals("Inserisci altezza e peso della prima persona", ShadowToast.getTextOfLatestToast());
        tap(advice, R.id.bntSaveIdeal);
        assertEquals("Compilare tutti i campi", ShadowToast.getTextOfLatestToast());
        // Choosing two persons makes the second person's weight, height and habit required too.
        tap(advice, R.id.rbTwoPerson);
        choose(advice, 1, 0, 1, "60", "160");
        tap(advice, R.id.btnCalculateBMI);
        // 60 / 1.6² = 60 / 2.56 = 23.4375, shown as 23.44; the first BMI is still computed, and
        // the toast then asks for the second person's data.
        assertEquals("23.44", text(advice, R.id.tvFirstPersonICM));
        assertEquals("Inserisci il peso e l'altezza della seconda persona", ShadowToast.getTextOfLatestToast());
        tap(advice, R.id.bntSaveIdeal);
        assertEquals("Compilare tutti i campi per la seconda persona", ShadowToast.getTextOfLatestToast());
        // Row 2 of the second person's habit list is the one the suggestions later label
        // Qualsiasi.
        tap(row(advice, R.id.rvSecondPersonHabits, 2));
        type(advice, R.id.etSecondPersonKG, "90");
        // A lone "." is no height: refused with a message.
        type(advice, R.id.etSecondPersonCM, ".");
        tap(advice, R.id.btnCalculateBMI);
        assertEquals("Inserisci altezza e peso validi", ShadowToast.getTextOfLatestToast());
        tap(advice, R.id.bntSaveIdeal);
        assertEquals("Compilare tutti i campi per la seconda persona", ShadowToast.getTextOfLatestToast());
        type(advice, R.id.etSecondPersonCM, "180");
        tap(advice, R.id.btnCalculateBMI);
        // 90 / 1.8² = 90 / 3.24 = 27.777…, shown as 27.78.
        assertEquals("27.78", text(advice, R.id.tvSecondPersonICM));
        tap(advice, R.id.bntSaveIdeal);
        // With both persons complete, the save now stops only at the missing personal data.
        assertEquals("Compilare tutti i campi anagrafica", ShadowToast.getTextOfLatestToast());
        fillPersonalData(advice);
        tap(advice, R.id.bntSaveIdeal);
        Fragment ideal = suggestions(main);
        assertEquals("90 kg", text(ideal, R.id.tvPer2WeightValue));
        assertEquals("Qualsiasi", text(ideal, R.id.tvPer2HabitsValue));
    }

    @Test
    public void customAndListedSizesDoNotMix() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        // Memory on slats for a back sleeper: the made-to-measure mattress comes first.
        Fragment ideal = adviceFor(main, 1, 1, 0);
        tap(row(ideal, R.id.rvPer1IdealProd, 0));
        pick(ideal, R.id.spinner_product_dimensions, "Dimensioni personalizzate");
        tap(ideal, R.id.btnAddIdealProductToCart);
        // With the custom size chosen and no measurements typed, adding is refused with a
        // snackbar.
        assertEquals("Inserire le misure personalizzate", snackbar(main));
        type(ideal, R.id.etDimensionWidth, "150");
        tap(ideal, R.id.btnAddIdealProductToCart);
        // Width alone is still not enough, and the cart stays empty.
        assertTrue(Constants.shoppingCartProducts.isEmpty());
        type(ideal, R.id.etDimensionLength, "195");
        tap(ideal, R.id.btnAddIdealProductToCart);
        // With both width and length given, the custom item is added priced as Constants.noPrice,
        // so the cart total reads -- €.
        assertEquals(Constants.noPrice, Constants.shoppingCartProducts.get(0).getPrice());
        assertEquals("-- €", text(top(main, CART_PAGE), R.id.tvTotalOrderNumberDiscounted));
        selectTab(main, IDEAL_PAGE);
        // Back on the same suggestion, a listed size clashes with the custom item already in the
        // cart; the refusal arrives as a snackbar and the cart keeps its single line.
        pick(ideal, R.id.spinner_product_dimensions, "90(cm) x 200(cm) x 25(cm)");
        tap(ideal, R.id.btnAddIdealProductToCart);
        String mixed = "Non è possibile creare un ordine contenente sia prodotti personalizzati che prodotti normali";
        waitFor("snackbar", () -> mixed.equals(snackbar(main)));
        assertEquals(1, Constants.shoppingCartProducts.size());
    }

    @Test
    public void aRefusedSizeListOffersNoSizeOfTheSuggestionBefore() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        Fragment ideal = adviceFor(main, 0, 1, 0);
        tap(row(ideal, R.id.rvPer1IdealProd, 0));
        pick(ideal, R.id.spinner_product_dimensions, SIZE_80_190);
        // After a size of the first suggestion was picked, the shared CartTest check looks at the
        // second suggestion row and expects none of the first suggestion's sizes to be offered
        // there.
        CartTest.noSizeOfTheProductBeforeIsOffered(ideal, row(ideal, R.id.rvPer1IdealProd, 1), R.id.btnAddIdealProductToCart);
    }

    /** Fills the advice for one person (positions in the mattress, base and habit lists) and shows the suggestions. */
    private static Fragment adviceFor(MainActivity main, int mattress, int base, int habit) {
        Fragment advice = selectTab(main, IDEAL_PAGE);
        choose(advice, mattress, base, habit, "70", "175");
        fillPersonalData(advice);
        tap(advice, R.id.bntSaveIdeal);
        return suggestions(main);
    }

    private static void choose(Fragment advice, int mattress, int base, int habit, String kg, String cm) {
        tap(row(advice, R.id.rvMaterassi, mattress));
        tap(row(advice, R.id.rvRete, base));
        tap(row(advice, R.id.rvFirstPersonHabits, habit));
        // Kilograms and centimetres go into the first person's fields only; a second person is
        // typed in by the test itself.
        type(advice, R.id.etFirstPersonKG, kg);
        type(advice, R.id.etFirstPersonCM, cm);
    }

    private static void fillPersonalData(Fragment advice) {
        type(advice, R.id.etUserName, "Giulia");
        type(advice, R.id.etUserSurname, "Conti");
        type(advice, R.id.etUserCell, "3201234567");
        type(advice, R.id.etUserEmail, "giulia.conti@example.com");
    }

    private static Fragment suggestions(MainActivity main) {
        // The ideal page must show IdealProductsFragment before the top fragment is taken, and
        // waiting for laid-out rows keeps the later row lookups from reading an empty list.
        screen(main, IDEAL_PAGE, IdealProductsFragment.class);
        Fragment ideal = top(main, IDEAL_PAGE);
        waitFor("laid-out rows", () -> ((RecyclerView) ideal.requireView().findViewById(R.id.rvPer1IdealProd)).getChildCount() > 0);
        return ideal;
    }
}
