/*
 * Logs a user in and makes two purchases through the Purchases helper, then opens the tickets list
 * and checks that both events and the venue are listed. Tapping the row of the card-paid purchase
 * must start TicketDetailActivity carrying that purchase's id.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.account.TicketsPresenter;
import host.Purchases;
import host.Screens;
import host.TestBackend;
import net.zalrenia.core.CoreApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTicketsActivityTest {
    @BeforeClass
    public static void backend() {
        // in @BeforeClass (run before each test's Application is made), so the app is pointed at it
        TestBackend.start();
    }

    @Test
    public void listsBoughtPurchasesAndOpensTheirDetail() {
        Purchases.login("alice@example.com", "alice123");
        // buy returns the new purchase's id, kept to compare with the detail intent; the second
        // purchase is free and needs no card.
        long kolpaks = Purchases.buy(500, 601, 2, "payu", "card-a1");
        Purchases.buy(501, 611, 1, "free", null);
        MyTicketsActivity a = Screens.open(TicketsPresenter.Companion.createIntent(CoreApp.getInstance()));
        RecyclerView list = a.findViewById(resources.R.id.recycler_view);
        // Waiting for the second event's text makes sure the list has loaded before it is read.
        assertTrue(Screens.await(() -> Screens.texts(list).contains("Pulse Night")));
        String texts = Screens.texts(list);
        assertTrue(texts, texts.contains("The Kolpaks: Spring Tour"));
        assertTrue(texts, texts.contains("Lucerna Music Bar"));
        // Rows follow the text order, with the section title at row 0. If the card-paid event's
        // text comes first, its row is 1; otherwise it is 2.
        int row = texts.indexOf("The Kolpaks") < texts.indexOf("Pulse Night") ? 1 : 2; // row 0: section title
        list.getChildAt(row).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The long extra must carry exactly the id that buy returned.
        assertEquals(kolpaks, detail.getLongExtra("extra_purchase_id", 0));
    }
}
