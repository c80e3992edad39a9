package app.profile.edit;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.ids.ViewIds;
import host.Purchases;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.feature.all.ui.activity.profile.UserSettingsActivity;
import net.zalrenia.core.CoreApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsFragmentTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void listsSavedCardsAndDeletesOne() {
        Purchases.login("alice@example.com", "alice123");
        UserSettingsActivity a = Screens.open(UserSettingsActivity.Companion.createIntentForItem(CoreApp.getInstance(), 4));
        assertTrue(Screens.await(() -> Screens.texts(a).contains("1111")));
        RecyclerView list = a.findViewById(ViewIds.recyclerView);
        list.getChildAt(0).findViewById(ViewIds.deleteButton).performClick();
        Screens.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.await(() -> CoreApp.component().backendApi2().getPaymentCards().blockingGet().getCardList().isEmpty()));
    }
}
