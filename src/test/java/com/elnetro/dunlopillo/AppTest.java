package com.elnetro.dunlopillo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnetro.dunlopillo.activities.LoginActivity;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in, waiting for its replies on the main looper, and the
 * user's way into the app (the launcher, then a login).
 */
public abstract class AppTest {

    public static final String RESELLER = "mario.rossi@example.com";
    public static final String RESELLER_PASSWORD = "Rivenditore2!";

    @BeforeClass
    public static void startStandIn() throws IOException {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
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
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in from the launcher through the reseller form and returns the MainActivity it starts. */
    public static MainActivity loginAs(String email, String password) {
        LoginActivity login = launch();
        click(login, R.id.btn_reseller);
        type(login, R.id.edit_text_username, email);
        type(login, R.id.edit_text_password, password);
        click(login, R.id.btn_login);
        return mainActivityStartedBy(login);
    }

    public static MainActivity loginAsGuest() {
        LoginActivity login = launch();
        click(login, R.id.btn_client);
        return mainActivityStartedBy(login);
    }

    private static MainActivity mainActivityStartedBy(LoginActivity login) {
        waitFor("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("clickable " + activity.getResources().getResourceEntryName(id), view != null && view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog shown, or null. */
    public static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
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
