/*
 * Exercises the mailed-link flows against one backend shared by all tests. Each test first calls
 * the backend as the web site would, to register an address or reset a password. It then reads the
 * link from the backend's outbox and opens it through DeepLinkingActivity, which must route to the
 * expected form. The form is filled, submitted and waited on with waitFor. Success is checked both
 * in the app's user store and by signing in over HTTP with the new password. Each test uses its
 * own address, so the accounts on the shared backend don't collide.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;
import host.TestBackend;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.zalrenia.app.R;
import net.zalrenia.core.CoreApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Finishing a sign-up and setting a new password from the links the backend mails. */
@RunWith(RobolectricTestRunner.class)
public class CompleteRegistrationActivityTest {
    static final backend.Backend BACKEND = TestBackend.start();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds of idle plus a 100 ms sleep, about 5 s; the loop stops early once done
        // holds.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A final idle runs work posted during the last sleep; callers assert afterwards, so a
        // timeout shows up there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the backend as the web site would; returns the HTTP status. */
    static int call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BACKEND.url() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the status sends the request; error statuses such as 401 come back as numbers
        // here rather than as exceptions.
        return c.getResponseCode();
    }

    /** The link of the last mail to the address. */
    static String mailedLink(String to) throws Exception {
        try (InputStream in = new URL(BACKEND.url() + "_outbox?to=" + to).openStream()) {
            // The body is scanned with a regex for link fields rather than parsed as JSON.
            Matcher m = Pattern.compile("\"link\":\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String link = null;
            while (m.find()) link = m.group(1);
            return link;
        }
    }

    /** Opens the mailed link as the phone does (the deep-link entry) and returns the screen it routes to. */
    static <T extends Activity> T openLink(String link, Class<T> screen) throws Exception {
        Activity entry = Robolectric.buildActivity(DeepLinkingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The entry activity may start the next screen only after background work, so the looper
        // is idled until an intent is queued.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertNotNull("the link opened nothing", next);
        // Routing is checked by class name before the target is built from the very intent the
        // entry produced.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static void type(Activity a, int id, String text) {
        TextView field = a.findViewById(id);
        // Focusing each field before typing means the next type call takes focus away from it,
        // which is how the "checked when left" test triggers each field's check.
        field.requestFocus();
        field.setText(text);
    }

    static String error(Activity a, int layoutId) {
        // String.valueOf turns a missing error into "null", which the tests compare against for
        // fields without an error.
        return String.valueOf(((TextInputLayout) a.findViewById(layoutId)).getError());
    }

    @Test
    public void signUpLinkCompletesRegistrationAndLogsIn() throws Exception {
        assertEquals(200, call("POST", "services/user/v1/registerEmail?email=erin@example.com", null));
        CompleteRegistrationActivity form = openLink(mailedLink("erin@example.com"), CompleteRegistrationActivity.class);
        TextView email = form.findViewById(R.id.email);
        assertEquals("erin@example.com", email.getText().toString());
        // The address comes from the link, and the field is disabled.
        assertFalse(email.isEnabled());

        type(form, R.id.name, "Erin");
        type(form, R.id.surname, "Malá");
        type(form, R.id.password, "erin-secret");
        type(form, R.id.confirmPassword, "erin-secret");
        form.findViewById(R.id.finishButton).performClick();
        waitFor(form::isFinishing);

        assertTrue(form.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CoreApp.getInstance().userStore.isLogged());
        // Signing in over HTTP with the chosen password proves the account was created on the
        // server, not only in the app.
        assertEquals(200, call("POST", "services/user/auth/v1/login", "{\"username\":\"erin@example.com\",\"password\":\"erin-secret\"}"));
    }

    @Test
    public void fieldsNeverLeftAreCheckedOnFinishThenRegistered() throws Exception {
        // Texts are set without focusing, so no field is ever left and all checks run only on
        // finish.
        call("POST", "services/user/v1/registerEmail?email=gina@example.com", null);
        CompleteRegistrationActivity form = openLink(mailedLink("gina@example.com"), CompleteRegistrationActivity.class);
        ((TextView) form.findViewById(R.id.name)).setText("Gina");
        ((TextView) form.findViewById(R.id.surname)).setText("Nová");
        ((TextView) form.findViewById(R.id.password)).setText("gina-secret");
        ((TextView) form.findViewById(R.id.confirmPassword)).setText("gina-secret");
        form.findViewById(R.id.finishButton).performClick();
        waitFor(form::isFinishing);

        assertTrue(form.isFinishing());
        assertEquals(200, call("POST", "services/user/auth/v1/login", "{\"username\":\"gina@example.com\",\"password\":\"gina-secret\"}"));
    }

    @Test
    public void eachFieldIsCheckedWhenLeftAndErrorsStopTheSubmit() throws Exception {
        call("POST", "services/user/v1/registerEmail?email=finn@example.com", null);
        CompleteRegistrationActivity form = openLink(mailedLink("finn@example.com"), CompleteRegistrationActivity.class);
        type(form, R.id.name, "Finn");
        // An empty surname, a three-character password and a differing confirmation must each
        // produce their own error.
        type(form, R.id.surname, "");
        type(form, R.id.password, "abc");
        type(form, R.id.confirmPassword, "abd");
        form.findViewById(R.id.finishButton).performClick();
        // Waits until both the surname and password errors are set; the string "null" means not
        // yet.
        waitFor(() -> !error(form, R.id.surnameLayout).equals("null") && !error(form, R.id.passwordLayout).equals("null"));

        assertEquals(form.getString(R.string.confirm_password_not_equal), error(form, R.id.confirmPasswordLayout));
        assertEquals("Fill this in", error(form, R.id.surnameLayout));
        assertEquals("The password needs at least 6 characters", error(form, R.id.passwordLayout));
        // The valid name keeps no error.
        assertEquals("null", error(form, R.id.nameLayout));
        assertFalse(form.isFinishing());
        // The errors stopped the submit, so no sign-in happened.
        assertFalse(CoreApp.getInstance().userStore.isLogged());
    }

    @Test
    public void passwordResetLinkSetsTheNewPassword() throws Exception {
        assertEquals(200, call("GET", "services/user/v1/lostPassword?email=dan@example.com", null));
        ResetPasswordActivity form = openLink(mailedLink("dan@example.com"), ResetPasswordActivity.class);
        assertEquals("dan@example.com", ((TextView) form.findViewById(R.id.email)).getText().toString());

        type(form, R.id.password, "dan-new-pass");
        type(form, R.id.confirmPassword, "dan-new-pass");
        form.findViewById(R.id.submitButton).performClick();
        waitFor(form::isFinishing);

        assertTrue(form.isFinishing());
        assertTrue(CoreApp.getInstance().userStore.isLogged());
        assertEquals(200, call("POST", "services/user/auth/v1/login", "{\"username\":\"dan@example.com\",\"password\":\"dan-new-pass\"}"));
        // After the reset, the previous password is refused with 401.
        assertEquals(401, call("POST", "services/user/auth/v1/login", "{\"username\":\"dan@example.com\",\"password\":\"dan12345\"}"));
    }
}
