/*
 * Drives the login screen against the local backend, which every request reaches through Proxy.
 * Each test either logs in through the AppTest helpers and reads the stored user back from
 * Preferences, or launches LoginActivity, taps the guest or reseller button and checks the dialog
 * that follows. Checks the form makes on the device are asserted straight after the tap. Refusals
 * that come from the server arrive on another thread, so they are awaited with waitFor. A refused
 * login must leave no next activity started.
 */
package com.elnetro.dunlopillo;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.elnetro.dunlopillo.activities.LoginActivity;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: guest login, reseller login with its checks, password recovery. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void guestLogsInWithTheFixedCredentials() {
        // The guest account is stored as user type 1 with ID 1, and these numbers are what the
        // rest of the suite relies on.
        MainActivity main = loginAsGuest();
        User user = Preferences.getUserData(main);
        assertEquals(1, user.getType());
        assertEquals(1, Preferences.getUserID(main));
    }

    @Test
    public void resellerLogsInAndKeepsDiscounts() {
        MainActivity main = loginAs(RESELLER, RESELLER_PASSWORD);
        User user = Preferences.getUserData(main);
        // A reseller is type 2, and both discounts sent at login have to survive into Preferences.
        assertEquals(2, user.getType());
        assertEquals(2, user.getDiscounts().size());
        assertEquals(2, Preferences.getUserID(main));
    }

    @Test
    public void resellerFormRefusesBadInputBeforeAnyRequest() {
        LoginActivity login = launch();
        // The reseller button has to be tapped first, because the email and password form only
        // belongs to that path.
        tap(login, R.id.btn_reseller);
        submitResellerForm(login, "not-an-email", "x");
        assertEquals(login.getString(R.string.incorrect_data), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // A password made only of spaces is refused like an empty one, with the same dialog as a
        // malformed email.
        submitResellerForm(login, RESELLER, "   ");
        assertEquals(login.getString(R.string.incorrect_data), dialogMessage());
        // The login button still shows its plain label, which the test takes as a sign that no
        // request was started.
        assertEquals(login.getString(R.string.login), text(login, R.id.btn_login));
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        LoginActivity login = launch();
        tap(login, R.id.btn_reseller);
        submitResellerForm(login, RESELLER, "wrong");
        // The 401 comes back from the server asynchronously, so the dialog is polled for rather
        // than read at once.
        waitFor("401 dialog", () -> login.getString(R.string.incorrect_data).equals(dialogMessage()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void inactiveAndExpiredAccountsDoNotGetIn() {
        LoginActivity login = launch();
        tap(login, R.id.btn_reseller);
        submitResellerForm(login, "paolo.verdi@example.com", "Inattivo4!");
        // The inactive and the expired accounts are told apart by their dialogs: a fixed string
        // for the first, the server's own message for the second.
        waitFor("not-active dialog", () -> login.getString(R.string.user_not_active).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        submitResellerForm(login, "anna.neri@example.com", "Scaduto5!");
        waitFor("expired dialog", () -> dialogMessage() != null && dialogMessage().contains("scaduto"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused user stays on the login screen: nothing is started and the activity is not
        // finishing.
        assertFalse(login.isFinishing());
    }

    @Test
    public void notActiveDialogResendsTheConfirmationMail() {
        LoginActivity login = launch();
        tap(login, R.id.btn_reseller);
        submitResellerForm(login, "paolo.verdi@example.com", "Inattivo4!");
        waitFor("not-active dialog", () -> login.getString(R.string.user_not_active).equals(dialogMessage()));
        // The negative button of the not-active dialog is the one that asks the server to send the
        // confirmation mail again.
        answer(AlertDialog.BUTTON_NEGATIVE);
        waitFor("resend snackbar", () -> login.getString(R.string.confirmation_mail_sent).equals(snackbar(login)));
    }

    @Test
    public void guestRefusedByTheServerIsToldWhy() {
        String expired = "Abbonamento scaduto il 31-12-2025";
        // This builds a brand new object rather than changing the one passed in, so the backend's
        // real reply is discarded and only success false and the message reach the app.
        Proxy.nextReply("login", reply -> Proxy.put(Proxy.put(new JSONObject(), "success", false), "message", expired));
        LoginActivity login = launch();
        tap(login, R.id.btn_client);
        waitFor("refusal dialog", () -> expired.equals(dialogMessage()));
        // After a refusal the guest button goes back to its own label, rather than staying in a
        // waiting state.
        assertEquals(login.getString(R.string.client), text(login, R.id.btn_client));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenSendsIt() {
        LoginActivity login = launch();
        tap(login, R.id.btn_reseller);
        tap(login, R.id.text_forgot_pass);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button send = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The input field is found by its type within the dialog's view tree.
        TextInputLayout field = (TextInputLayout) find(dialog.getWindow().getDecorView(), TextInputLayout.class::isInstance);
        send.performClick();
        // The positive button checks the field first: an empty field gives the required error, and
        // the dialog stays open.
        assertEquals(login.getString(R.string.this_field_obb), field.getError().toString());
        field.getEditText().setText("mario.rossi@");
        send.performClick();
        assertEquals(login.getString(R.string.email_invalid), field.getError().toString());
        field.getEditText().setText(RESELLER);
        send.performClick();
        // The dialog closes only once the address is well formed. The server's answer then arrives
        // in a separate dialog.
        assertFalse(dialog.isShowing());
        waitFor("recover answer", () -> login.getString(R.string.recover_email_sent).equals(dialogMessage()));
    }
}
