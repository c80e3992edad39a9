package net.zalrenia.app.feature.all.ui.activity.sale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.deeplink.IntentFactory;
import app.ids.ViewIds;
import host.Purchases;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.feature.all.ui.activity.TicketDetailActivity;
import net.zalrenia.app.feature.all.ui.widget.ErrorEditText;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.model.Purchase;
import net.zalrenia.core.ui.widget.QuickMenuSheet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaleActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** The sale screen as the event's buy button opens it. */
    private static SaleActivity openSale(long saleId, String shown) {
        SaleActivity a = Screens.open(IntentFactory.INSTANCE.scheduledItemIntent(CoreApp.getInstance(), saleId, null));
        assertTrue(Screens.texts(a), Screens.await(() -> Screens.texts(a).contains(shown)));
        return a;
    }

    @Test
    public void buysTicketsInAppWithTheSavedCard() {
        Purchases.login("alice@example.com", "alice123");
        SaleActivity a = openSale(500, "VIP");
        String form = Screens.texts(a);
        assertTrue(form, form.contains("The Kolpaks: Spring Tour") && form.contains("Standing") && form.contains("CZK390") && form.contains("CZK990"));
        View page = a.getSupportFragmentManager().findFragmentByTag("in_app_sale_fragment").getView();
        RecyclerView deals = page.findViewById(res.R.id.ticketsRecycler);
        for (int i = 0; i < 2; i++) {
            deals.getChildAt(0).findViewById(res.R.id.addDealButton).performClick();
            Screens.await(() -> false);
        }
        assertEquals("2", ((TextView) deals.getChildAt(0).findViewById(res.R.id.ticketNumberView)).getText().toString());
        assertTrue(Screens.texts(page), Screens.texts(page).contains("CZK780"));   // 2 x 390
        ((ErrorEditText) page.findViewById(res.R.id.phoneEdit)).setText("+420601000001");
        ((QuickMenuSheet) page.findViewById(res.R.id.quickMenu)).getButton(0).performClick();
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        assertTrue(Screens.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(TicketDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("sale_form", next[0].getAction());
        long id = next[0].getLongExtra("extra_purchase_id", 0);
        Purchase bought = CoreApp.component().apiService().getPurchase(id).blockingFirst();
        assertEquals(2, bought.getTicketCount());
        assertEquals("The Kolpaks: Spring Tour", bought.getEventName());
    }

    @Test
    public void passcodeSaleOpensOnlyWithItsCode() {
        Purchases.login("alice@example.com", "alice123");
        SaleActivity a = openSale(502, "Hamlet");
        View page = a.getSupportFragmentManager().findFragmentByTag("password_protect_fragment_tag").getView();
        TextView code = page.findViewById(ViewIds.passcodeInput);
        QuickMenuSheet submit = page.findViewById(ViewIds.quickMenuSheet);
        code.setText("othello");
        submit.getButton(0).performClick();
        assertTrue(Screens.await(() -> Screens.texts(a).contains("Passcode invalid")));
        code.setText("hamlet");
        submit.getButton(0).performClick();
        assertTrue(Screens.await(() -> Screens.texts(a).contains("Parterre")));
    }
}
