/*
 * Robolectric tests of the profile form reached from the settings screen, run against the test
 * backend. Every test starts in openForm, which signs in, walks from settings to the form and
 * waits until the first-name field is filled. Field edits go through type, Save is found by its
 * label inside the quick menu sheet, and photo actions go through the avatar's PickPhotoDialog.
 * The results are read back on two levels: field errors and dialogs on screen, and the stored
 * profile fetched with profile() straight from the backend API.
 */
package app.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import api.GooutApi;
import host.Camera;
import host.Screens;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import net.zalrenia.app.R;
import net.zalrenia.app.feature.all.ui.activity.profile.ChangeUserAvatarActivity;
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest;
import net.zalrenia.app.feature.all.ui.activity.profile.UserSettingsActivity;
import net.zalrenia.app.feature.all.ui.activity.profile.UserSettingsActivityTest;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.model.Follower;
import net.zalrenia.core.ui.activity.FragmentActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing the own profile, opened from the settings screen: the form, its field checks, the avatar. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {
    /**
     * Kept for the class's lifetime; TestBackend.start must run before the Application reads its
     * backend setting.
     */
    private static backend.Backend server;

    @BeforeClass
    public static void backend() {
        server = host.TestBackend.start();
    }

    /**
     * Blocks on the API call, so it returns the profile as the backend holds it at that moment,
     * not the form's view of it.
     */
    private static Follower profile() {
        GooutApi api = CoreApp.component().backendApi();
        return api.getFollowerCount().blockingGet().getUser();
    }

    /** Signs in, opens the settings and from there the profile form, once it shows the user's name. */
    private static FragmentActivity openForm(String email, String password, String firstName, String lastName) {
        // The helper is given the full name so it can wait until the settings screen shows the
        // user, e.g. "Bob Svoboda".
        UserSettingsActivity settings = UserSettingsActivityTest.openFromProfileTab(email, password, firstName + " " + lastName);
        settings.findViewById(R.id.termsButton).performClick();
        FragmentActivity form = Screens.open(shadowOf(settings).getNextStartedActivity());
        EditText first = form.findViewById(R.id.firstNameInput);
        // contentEquals compares the Editable's characters directly; the wait ends once the form
        // has loaded the profile into the field.
        assertTrue(Screens.await(() -> firstName.contentEquals(first.getText())));
        return form;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        // Returns null when the field shows no error. The callers wrap it in String.valueOf, which
        // turns null into "null", so an awaited message comparison stays false until the error
        // appears.
        return ((EditText) a.findViewById(id)).getError();
    }

    /**
     * Depth-first search that returns the first TextView whose text exactly equals the given
     * string, or null when none does. Visibility is not checked.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void save(Activity form) {
        // Save has no id of its own here; it is found by its label under the quick menu sheet. If
        // no such view exists, withText returns null and the click throws.
        withText(form.findViewById(R.id.quickMenuSheet), form.getString(R.string.save)).performClick();
        Screens.idle();
    }

    /** Taps the avatar and one of the photo options (R.id.button_primary camera, secondary gallery, tertiary delete). */
    private static void photoOption(FragmentActivity form, int button) {
        form.findViewById(R.id.avatarView).performClick();
        Screens.idle();
        // The picker is found by tag after the looper has run, since the dialog fragment is only
        // added when its transaction executes.
        Dialog sheet = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("PickPhotoDialog")).getDialog();
        sheet.findViewById(button).performClick();
        Screens.idle();
    }

    @Test
    public void formShowsTheProfileChecksItsFieldsAndSaves() {
        FragmentActivity form = openForm("bob@example.com", "bob12345", "Bob", "Svoboda");
        assertEquals("Svoboda", ((EditText) form.findViewById(R.id.lastNameInput)).getText().toString());
        assertEquals("bob@example.com", ((EditText) form.findViewById(R.id.emailInput)).getText().toString());

        type(form, R.id.phoneInput, "call me");
        save(form);
        // Free text in the phone field must produce the invalid-phone error. The wait runs until
        // the message appears.
        assertTrue(Screens.await(() -> form.getString(R.string.errorInvalidPhone).equals(String.valueOf(error(form, R.id.phoneInput)))));

        type(form, R.id.phoneInput, "+420 777 123 456");
        type(form, R.id.firstNameInput, " ");
        save(form);
        assertTrue(Screens.await(() -> form.getString(R.string.errorFieldEmpty).equals(String.valueOf(error(form, R.id.firstNameInput)))));
        // The corrected phone's error is cleared, while the blank first name, which is only a
        // space, counts as empty.
        assertNull(error(form, R.id.phoneInput));

        type(form, R.id.firstNameInput, "Robert");
        type(form, R.id.bioInput, "Folk and blues.");
        save(form);
        // shown waits up to about 10 s for the confirmation and returns every visible text, so
        // contains only checks that it arrived.
        assertTrue(Screens.shown(form, form.getString(R.string.profileSaved)).contains(form.getString(R.string.profileSaved)));
        // The backend copy must hold every value typed before the last save.
        Follower saved = profile();
        assertEquals("Robert", saved.getFirstName());
        assertEquals("+420 777 123 456", saved.getPhone());
        assertEquals("Folk and blues.", saved.getBio());
    }

    @Test
    public void saveAfterTheSessionLapsedOnlyClosesTheSavingDialog() {
        FragmentActivity form = openForm("dan@example.com", "dan12345", "Dan", "Černý");
        CoreApp.getInstance().getCookieStore().resetSession();   // the backend no longer knows this session: it answers 401
        save(form);
        // Screens.dialog skips plain android.app.AlertDialog instances, so it returns the app's
        // saving dialog even if a Play services error dialog lies over it.
        Dialog saving = Screens.dialog();
        assertTrue(Screens.await(() -> !saving.isShowing()));
        // After the 401 the dialog closes without showing the save-failed message.
        assertFalse(Screens.texts(form).contains(form.getString(R.string.profileSaveFailed)));
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedAndUploaded() throws Exception {
        FragmentActivity form = openForm("carol@example.com", "carol123", "Carol", "Dvořák");
        // no camera on this device: the code's own message
        photoOption(form, R.id.button_primary);
        // No Camera.install call in this test, so the camera option finds no camera and the
        // ErrorDialogFragment appears instead.
        Dialog error = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment")).getDialog();
        assertTrue(Screens.texts(error.getWindow().getDecorView()).contains(form.getString(R.string.error_no_camera)));
        error.dismiss();

        photoOption(form, R.id.button_secondary);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves the JPEG file's bytes for the fake gallery uri, so the picker
        // result can be read as a real image.
        shadowOf(form.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Screens.idle();

        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        // The crop intent is fed to a freshly built avatar activity, as the system would start it.
        ChangeUserAvatarActivity avatar = Robolectric.buildActivity(ChangeUserAvatarActivity.class, crop).setup().get();
        avatar.findViewById(R.id.upload_button).performClick();
        assertTrue(Screens.await(avatar::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
        String image = profile().getImageTemplate();
        // The stored image template must contain the user's image path segment; the template
        // itself serves as the failure message.
        assertTrue(image, image != null && image.contains("_img/user/3/"));
    }

    @Test
    public void deletingThePictureRemovesItFromTheProfile() {
        FragmentActivity form = openForm("alice@example.com", "alice123", "Alice", "Nováková");
        assertTrue(profile().getImageTemplate() != null);   // data.json: Alice has a picture
        photoOption(form, R.id.button_tertiary);
        // Deletion goes to the backend asynchronously, so the test polls until the stored template
        // is null.
        assertTrue(Screens.await(() -> profile().getImageTemplate() == null));
    }

    @Test
    public void photoTakenWithTheCameraGoesToTheCropScreen() throws Exception {
        FragmentActivity form = openForm("dan@example.com", "dan12345", "Dan", "Černý");
        Camera.install(form);

        photoOption(form, R.id.button_primary);
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo where the picker asked (the provider's "cache" root is the cache dir)
        assertTrue(output.toString(), output.getPath().startsWith("/cache/"));
        Camera.takePhoto(form, output);
        // The camera returns no data intent, so the app must rely on the output uri it chose
        // itself.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        Screens.idle();

        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ChangeUserAvatarActivity.class.getName(), crop.getComponent().getClassName());
        File taken = new File(crop.getStringExtra("x_image"));
        // The file must exist with content and carry the same name as the uri's last segment.
        assertTrue(taken.getPath(), taken.length() > 0 && output.getLastPathSegment().equals(taken.getName()));
    }
}
