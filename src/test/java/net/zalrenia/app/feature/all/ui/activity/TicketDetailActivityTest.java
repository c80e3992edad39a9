package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import net.zalrenia.core.ui.activity.WebViewActivity;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.TicketDetailPresenter;
import host.Purchases;
import host.Screens;
import host.TestBackend;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.ui.widget.QuickMenuSheet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketDetailActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static TicketDetailActivity open(long purchaseId, String action) {
        Intent intent = TicketDetailPresenter.Companion.createIntentById(CoreApp.getInstance(), purchaseId).setAction(action);
        TicketDetailActivity a = Screens.open(intent);
        RecyclerView pager = a.findViewById(resources.R.id.ticket_list);
        assertTrue(Screens.await(() -> pager.getAdapter().getItemCount() == 2 && Screens.texts(a).contains("Standing")));
        return a;
    }

    @Test
    public void showsTicketsWithBarcodesAndAddsToCalendar() {
        Purchases.login("alice@example.com", "alice123");
        long id = Purchases.buy(500, 601, 2, "payu", "card-a1");
        // a calendar app to take the insert intent
        ResolveInfo calendar = new ResolveInfo();
        calendar.activityInfo = new ActivityInfo();
        calendar.activityInfo.packageName = "com.example.calendar";
        calendar.activityInfo.name = "Insert";
        shadowOf(CoreApp.getInstance().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI), calendar);
        TicketDetailActivity a = open(id, null);
        String texts = Screens.texts(a);
        assertTrue(texts, texts.contains("The Kolpaks: Spring Tour") && texts.contains("Lucerna Music Bar"));
        assertTrue(texts, texts.contains("Ticket 1 of 2"));
        // the first ticket's barcode, as the backend numbers them: purchase id + ticket id
        assertTrue(texts, texts.matches("(?s).*\\n" + id + "\\d{8}\\n.*"));
        QuickMenuSheet menu = a.findViewById(resources.R.id.quick_menu);
        menu.getButton(0).performClick();
        Intent insert = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("The Kolpaks: Spring Tour", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Lucerna Music Bar", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void afterSaleFormLoadsTheConversionPage() {
        Purchases.login("alice@example.com", "alice123");
        long id = Purchases.buy(500, 601, 2, "payu", "card-a1");
        TicketDetailActivity a = open(id, "sale_form");
        ViewGroup coordinator = a.findViewById(resources.R.id.coordinator);
        WebView web = (WebView) coordinator.getChildAt(0);
        assertEquals("https://tickets.example/conversion/purchase/" + id + "/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void reservedTicketIsPaidOnItsPage() {
        Purchases.login("alice@example.com", "alice123");
        // reserved in the web checkout for a bank transfer
        long id = Purchases.pay(Purchases.select(500, 601, 2), "transfer", null);
        long paid = Purchases.buy(500, 601, 2, "payu", "card-a1");
        TicketDetailActivity a = open(id, null);
        assertTrue(Screens.await(() -> a.findViewById(resources.R.id.reservation_layout).getVisibility() == View.VISIBLE));
        assertEquals(String.valueOf(id), ((TextView) a.findViewById(resources.R.id.reservation_id)).getText().toString());
        assertTrue(((TextView) a.findViewById(resources.R.id.reservation_expiration)).getText().length() > 0);
        a.findViewById(resources.R.id.pay_reservation_button).performClick();
        WebViewActivity pay = Screens.open(shadowOf(a).getNextStartedActivity());
        assertEquals("https://app.example/en/purchase/" + id + "/pay", shadowOf((WebView) pay.findViewById(resources.R.id.webView)).getLastLoadedUrl());
        // a paid purchase has nothing to pay
        TicketDetailActivity other = open(paid, null);
        assertEquals(View.GONE, other.findViewById(resources.R.id.reservation_layout).getVisibility());
    }
}
