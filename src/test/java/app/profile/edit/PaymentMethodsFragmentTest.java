/*
 * Drives the settings screen's payment list as a user does, against the backend started for the
 * class. One test signs in, waits for a saved card to show, deletes it through the row's confirm
 * dialog, then polls the backend until the card list is empty. The other test checks three things:
 * the wallet row appears only once PaymentsClient reports ready, tapping the row selects it, and
 * the sale form then opens with that method. The ready flag is shared static state, so the @After
 * hook clears it after every test.
 */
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
import android.view.View;
import app.deeplink.IntentFactory;
import com.google.android.gms.wallet.PaymentsClient;
import net.zalrenia.app.feature.all.ui.activity.sale.SaleActivity;
import org.junit.After;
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
        // Waiting for the card's last digits proves the list has loaded before its first row is
        // touched.
        assertTrue(Screens.await(() -> Screens.texts(a).contains("1111")));
        RecyclerView list = a.findViewById(ViewIds.recyclerView);
        list.getChildAt(0).findViewById(ViewIds.deleteButton).performClick();
        // Running the main looper lets the confirm dialog show before it is looked up.
        Screens.idle();
        Dialog d = Screens.dialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The check asks the backend itself, not the screen, so it passes only once the deletion
        // has reached the server.
        assertTrue(Screens.await(() -> CoreApp.component().backendApi2().getPaymentCards().blockingGet().getCardList().isEmpty()));
    }

    @After
    public void googlePayOff() {
        PaymentsClient.setReadyToPay(false);
    }

    /** The Google Pay row of the list, or null. */
    private static View googlePayRow(RecyclerView list) {
        // Only rows currently attached to the RecyclerView are searched; the first one whose
        // holder has view type 105 is returned.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == 105) return list.getChildAt(i);
        return null;
    }

    @Test
    public void googlePayIsOfferedWhenReadyAndBecomesTheDefault() {
        Purchases.login("carol@example.com", "carol123");
        UserSettingsActivity before = Screens.open(UserSettingsActivity.Companion.createIntentForItem(CoreApp.getInstance(), 4));
        // The second card's digits show that loading has finished, so the null row below means
        // there is no row rather than a row not loaded yet.
        assertTrue(Screens.await(() -> Screens.texts(before).contains("0002")));
        assertNull(googlePayRow(before.findViewById(ViewIds.recyclerView)));
        PaymentsClient.setReadyToPay(true);
        // A second screen is opened after the flag is set, so this list is built while the wallet
        // reports ready.
        UserSettingsActivity a = Screens.open(UserSettingsActivity.Companion.createIntentForItem(CoreApp.getInstance(), 4));
        RecyclerView list = a.findViewById(ViewIds.recyclerView);
        assertTrue(Screens.await(() -> googlePayRow(list) != null));
        assertFalse(googlePayRow(list).isSelected());
        googlePayRow(list).performClick();
        assertTrue(Screens.await(() -> googlePayRow(list).isSelected()));
        // the sale form now starts with Google Pay
        SaleActivity sale = Screens.open(IntentFactory.INSTANCE.scheduledItemIntent(CoreApp.getInstance(), 500, null));
        assertTrue(Screens.await(() -> Screens.texts(sale).contains(sale.getString(res.R.string.payment_google_pay))));
    }
}
