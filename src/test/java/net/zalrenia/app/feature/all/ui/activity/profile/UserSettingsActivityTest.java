package net.zalrenia.app.feature.all.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.R;
import net.zalrenia.app.feature.all.ui.activity.LauncherActivity;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.service.PushNotificationService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen: log out (the backend told, the device unregistered, back to the start). */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {
    private static backend.Backend server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Test
    public void logoutUnregistersDeviceClearsUserAndGoesToStart() {
        CoreApp.component().backendApi().login("alice@example.com", "alice123").blockingGet();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // a new push token is registered for the signed-in user
        Robolectric.buildService(PushNotificationService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token)).create().startCommand(0, 1);
        assertTrue(Screens.await(() -> server.devices(1).contains(token)));

        UserSettingsActivity settings = Screens.open(UserSettingsActivity.Companion.createIntent(CoreApp.getInstance()));
        settings.findViewById(R.id.logoutButton).performClick();
        Screens.idle();
        Dialog dialog = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment")).getDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(settings.getString(R.string.logout_dialog_message)));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertFalse(CoreApp.getInstance().userStore.isLogged());
        assertEquals(LauncherActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Screens.await(() -> server.devices(1).isEmpty()));
    }
}
