/*
 * Drives the sign-up, login and home screens against the server that WithServer provides, by
 * typing into fields and clicking buttons. It then checks what the user would see (toasts,
 * snackbars, field errors and the next screen started) and what was stored in the users table and
 * UserSession.
 */
package com.prilevex.marchand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;
import com.prilevex.marchand.activities.HomeActivity;
import com.prilevex.marchand.activities.LoginActivity;
import com.prilevex.marchand.activities.PrivacyPolicyActivity;
import com.prilevex.marchand.activities.RegisterActivity;
import com.prilevex.marchand.activities.TermsConditionsActivity;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.model.UserSession;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Sign up, read the terms, sign in, sign out.
 */
public class AccountTest extends WithServer {

    /**
     * Null when the screen has no such view, for example when no snackbar is shown, so
     * assertEquals reports a mismatch instead of throwing.
     */
    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Opens a new sign-up screen, fills all five fields with a fixed name and e-mail and ticks the
     * terms box, but leaves the submit click to the caller.
     */
    private RegisterActivity fillSignUp(String userName, String password, String phone) {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.name, "Bob Atangana");
        type(register, R.id.username, userName);
        type(register, R.id.email, "bob@example.cm");
        type(register, R.id.phoneNumber, phone);
        type(register, R.id.password, password);
        ((CheckBox) register.findViewById(R.id.agree_box)).setChecked(true);
        return register;
    }

    @Test
    public void signUpOpensLoginWhoseSnackbarFillsTheNewCredentials() throws Exception {
        RegisterActivity register = fillSignUp("bobby", "pass12", "699123456");
        register.findViewById(R.id.regbtn).performClick();
        // peek leaves the started intent in place, so next can still take it once it exists.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        Activity login = next(register);
        settle();
        assertEquals("Welcome bobby, your account is ready: log in now",
                text(login, com.google.android.material.R.id.snackbar_text));
        // Tapping the snackbar's action is expected to copy the new username and password into the
        // login fields.
        login.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("bobby", text(login, R.id.username));
        assertEquals("pass12", text(login, R.id.password));
    }

    @Test
    public void refusedSignUpShowsTheServersMessageAndUnlocksTheForm() throws Exception {
        // amina is expected to exist already on the server, so this sign-up is refused.
        RegisterActivity register = fillSignUp("amina", "pass12", "699123456");
        register.findViewById(R.id.regbtn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("The user name amina is already taken", ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.regbtn).isEnabled());
        assertNull(shadowOf(register).getNextStartedActivity());

        // From here every reply is a 500 with an empty object. The toast is expected to carry the
        // HTTP reason phrase, and the button must unlock after this failure too.
        answerAll(500, "{}");
        register.findViewById(R.id.regbtn).performClick();
        waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.findViewById(R.id.regbtn).isEnabled());
    }

    @Test
    public void signUpFlagsEachInvalidField() {
        // The name is left empty, the agree box is left unticked and each other field holds a
        // value the form is expected to reject, so one click must flag all five fields and raise
        // the terms snackbar.
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.username, "abcd");
        type(register, R.id.email, "not-a-mail");
        type(register, R.id.phoneNumber, "6991");
        type(register, R.id.password, "1234");
        register.findViewById(R.id.regbtn).performClick();
        settle();

        for (int field : new int[] {R.id.name, R.id.username, R.id.email, R.id.phoneNumber, R.id.password}) {
            assertNotNull(((EditText) register.findViewById(field)).getError());
        }
        assertEquals("Vous d\u00e9viez cocher les conditions d'utilisation",
                text(register, com.google.android.material.R.id.snackbar_text));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aNinePhoneDigitsFormWithANineCharacterPasswordIsSent() throws Exception {
        // The phone is typed with spaces, as the masked field shows it; the test expects no error
        // on it and expects a nine-character password to pass.
        RegisterActivity register = fillSignUp("carla", "123456789", "699 123 456");
        register.findViewById(R.id.regbtn).performClick();

        assertNull(((EditText) register.findViewById(R.id.phoneNumber)).getError());
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void termsLinksOpenTheBundledPages() throws Exception {
        String[][] links = {{"terms_and_conditions", TermsConditionsActivity.class.getName()},
                {"privacy_policy", PrivacyPolicyActivity.class.getName()}};
        for (String[] link : links) {
            RegisterActivity register = open(RegisterActivity.class, new Intent());
            // Taps the link in agree_text for the first entry of the pair; the second entry names
            // the activity that must open.
            tapLink(register.findViewById(R.id.agree_text), link[0]);

            Activity page = next(register);
            assertEquals(link[1], page.getClass().getName());
            String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals("file:///android_asset/" + link[0] + ".html", url);
            // Opening the asset throws if the page isn't bundled, so the test also proves the
            // loaded URL points at a real file.
            context.getAssets().open(link[0] + ".html").close();
        }
    }

    @Test
    public void signInStoresTheUserConnectedAndOpensHome() throws Exception {
        HomeActivity home = signIn();

        // The connected user is read back from the database, not from the screen, and must carry
        // the merchant id M001.
        UserSession user = new UserDao(FlashDatabaseHelper.getInstance(context)).getConnectedUser();
        assertEquals("M001", user.getMarchandId());
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertEquals("Amina Mbarga", ((TextView) drawer.getHeaderView(0).findViewById(R.id.nav_full_name)).getText().toString());
    }

    @Test
    public void aSignInReplyWithoutTheErrorFlagSignsIn() throws Exception {
        // The path is relative to the working directory the tests run in.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
        // Every reply becomes just the first seeded user's account object, with no error field,
        // and sign-in must still succeed.
        answerAll(200, "{\"account\": " + new JsonParser().parse(seed).getAsJsonObject()
                .getAsJsonArray("users").get(0).getAsJsonObject().get("account") + "}");

        signIn();

        assertEquals("M001", new UserDao(FlashDatabaseHelper.getInstance(context)).getConnectedUser().getMarchandId());
    }

    /**
     * Signs in, signs out through the drawer and signs in again; the users table must then hold
     * one row, not one per sign-in.
     */
    @Test
    public void signInAfterSignOutKeepsOneUserRow() throws Exception {
        ((NavigationView) signIn().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_signout, 0);
        signIn();

        // try-with-resources closes the cursor even when the count check fails.
        try (Cursor users = FlashDatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT * FROM users", null)) {
            assertEquals(1, users.getCount());
        }
    }

    @Test
    public void signInErrorsAreShown() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.username, "amina");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.signbtn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.username, "nobody");
        login.findViewById(R.id.signbtn).performClick();
        // An unknown username is expected to come back as an error on the username field rather
        // than as a toast.
        waitFor(() -> ((EditText) login.findViewById(R.id.username)).getError() != null);
        assertTrue(login.findViewById(R.id.signbtn).isEnabled());

        // A blank username and an empty password are checked on the spot: the error is asserted
        // with no wait, and the screen stays open.
        type(login, R.id.username, " ");
        type(login, R.id.password, "");
        login.findViewById(R.id.signbtn).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signOutDisconnectsTheUserAndOpensLogin() throws Exception {
        HomeActivity home = signIn();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_signout, 0);

        // Sign-out must clear both the stored connected user and the in-memory session.
        assertNull(new UserDao(FlashDatabaseHelper.getInstance(context)).getConnectedUser());
        assertFalse(UserSession.getInstance().isConnected());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class, next(home).getClass());
    }
}
