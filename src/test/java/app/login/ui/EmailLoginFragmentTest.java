/*
 * Tests the e-mail form of the login screen against the backend replacement, which starts once
 * when the class loads and also exposes an outbox of sent mails. Before each test the launcher is
 * built, its started intent opens the login screen, and two clicks lead to the e-mail form; the
 * helpers work on that form's root view. A submission clicks continue and polls the main looper
 * until the progress overlay hides. Mail checks read the outbox over HTTP, so each test can assert
 * both the form's state and what the backend sent.
 */
package app.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import host.Screens;
import host.TestBackend;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import net.zalrenia.app.R;
import net.zalrenia.app.feature.all.ui.activity.LauncherActivity;
import net.zalrenia.app.feature.all.ui.activity.LoginActivity;
import net.zalrenia.app.feature.all.ui.activity.MainActivity;
import net.zalrenia.core.CoreApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The e-mail form of the login screen: e-mail check, password login, sign-up and reset request. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginFragmentTest {
    private static final backend.Backend BACKEND = TestBackend.start();

    private LoginActivity login;
    private View form;

    /**
     * Runs up to 50 rounds of idling the main looper and sleeping 100 ms, about five seconds in
     * all, then idles once more. It returns without failing when the condition never holds, so
     * callers assert afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mails the backend sent to the address (its outbox stands in for the mailbox). */
    static String outbox(String to) throws Exception {
        // The query is the plain address appended to the backend URL, and the whole reply is read
        // as UTF-8 text.
        try (InputStream in = new URL(BACKEND.url() + "_outbox?to=" + to).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The launcher opens the login screen; "More options" shows the options and "Continue with e-mail" the form. */
    @Before
    public void openForm() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.skipButton).performClick();
        // Each click is followed by idling the main looper so the fragment change it posts is
        // applied before the next view lookup.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.forgotPasswordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // requireView throws if the e-mail fragment has no view yet, so setup fails early when the
        // two clicks did not open the form.
        form = login.getSupportFragmentManager().findFragmentByTag("EmailLoginFragment").requireView();
    }

    private void submit() throws InterruptedException {
        form.findViewById(R.id.continueButton).performClick();
        // progressWrap going to GONE marks the end of the backend round trip the click started.
        waitFor(() -> form.findViewById(R.id.progressWrap).getVisibility() == View.GONE);
    }

    private void enterEmail(String email) throws InterruptedException {
        ((TextView) form.findViewById(R.id.emailEdit)).setText(email);
        submit();
    }

    private String continueText() {
        return ((Button) form.findViewById(R.id.continueButton)).getText().toString();
    }

    private CharSequence emailError() {
        return ((TextInputLayout) form.findViewById(R.id.emailLayout)).getError();
    }

    @Test
    public void knownEmailAsksForPasswordUnknownOffersSignUp() throws Exception {
        enterEmail("alice@example.com");
        assertEquals(View.VISIBLE, form.findViewById(R.id.passwordLayout).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.forgotPasswordButton).getVisibility());
        // A known address switches the continue button to the login label and shows the password
        // field.
        assertEquals(login.getString(R.string.log_in), continueText());

        form.findViewById(R.id.emailEdit).requestFocus();   // editing the e-mail starts over
        enterEmail("nobody@example.com");
        // An unknown address turns the button into sign-up, hides the password field and sets no
        // e-mail error.
        assertEquals(login.getString(R.string.signUp), continueText());
        assertEquals(View.GONE, form.findViewById(R.id.passwordLayout).getVisibility());
        assertNull(emailError());
    }

    @Test
    public void mistypedEmailGetsValidatorMessage() throws Exception {
        enterEmail("alice@gmial.com");
        // A misspelt domain gets the suggestion message with the corrected address filled in, and
        // the button keeps its continue label.
        assertEquals(login.getString(R.string.emailSuggestion, "alice@gmail.com"), String.valueOf(emailError()));
        assertEquals(login.getString(R.string.continueButton), continueText());

        enterEmail("alice-at-example");
        assertEquals(login.getString(R.string.email_not_valid), String.valueOf(emailError()));
    }

    @Test
    public void loginWithPasswordStoresUserAndOpensMainTabs() throws Exception {
        enterEmail("bob@example.com");
        ((TextView) form.findViewById(R.id.passwordEditText)).setText("bob12345");
        form.findViewById(R.id.continueButton).performClick();
        // A successful login finishes the login screen, so the test waits on isFinishing instead
        // of on the progress overlay.
        waitFor(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        storage.UserStore user = CoreApp.getInstance().userStore;
        assertTrue(user.isLogged());
        // Bob is user 2 in the backend data, and his e-mail is stored as the username.
        assertEquals(2L, user.getUserId());
        assertEquals("bob@example.com", user.getUsername());
    }

    @Test
    public void wrongOrShortPasswordIsRefused() throws Exception {
        enterEmail("alice@example.com");
        TextView password = form.findViewById(R.id.passwordEditText);
        password.setText("abc");
        form.findViewById(R.id.continueButton).performClick();
        // Asserted right after the click with no wait, so a three-letter password is refused by
        // the form before any request is sent.
        assertEquals(login.getString(R.string.passwordTooShort),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.passwordLayout)).getError()));

        password.setText("not-her-password");
        form.findViewById(R.id.continueButton).performClick();
        // A wrong password of valid length reaches the backend, and the refusal comes back as an
        // alert dialog.
        waitFor(() -> Screens.dialog() != null);
        AlertDialog dialog = (AlertDialog) Screens.dialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.loginErrorMessage),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(CoreApp.getInstance().userStore.isLogged());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpMailsTheRegistrationLink() throws Exception {
        enterEmail("newcomer@example.com");
        // This second click, now on the sign-up button, sends the registration request.
        form.findViewById(R.id.continueButton).performClick();
        waitFor(() -> form.findViewById(R.id.progressView).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, form.findViewById(R.id.formWrap).getVisibility());
        // The progress text is the loading string, a line break, and the address the link was sent
        // to.
        assertEquals(login.getString(R.string.loading) + "\nnewcomer@example.com",
                ((TextView) form.findViewById(R.id.progressView)).getText().toString());
        assertTrue(outbox("newcomer@example.com").contains("/signUp?hash="));
    }

    @Test
    public void forgottenPasswordMailsTheResetLink() throws Exception {
        enterEmail("carol@example.com");
        form.findViewById(R.id.forgotPasswordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        AlertDialog dialog = (AlertDialog) confirm.getDialog();
        assertEquals(login.getString(R.string.really_forgotten_password, "carol@example.com"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // outbox throws checked exceptions, which a BooleanSupplier cannot, so a failed read
        // counts as not yet sent.
        waitFor(() -> {
            try {
                return outbox("carol@example.com").contains("/passwordReset?hash=");
            } catch (Exception e) {
                return false;
            }
        });
        // waitFor never fails by itself, so the outbox is read once more to assert the reset link.
        assertTrue(outbox("carol@example.com").contains("/passwordReset?hash="));
    }
}
