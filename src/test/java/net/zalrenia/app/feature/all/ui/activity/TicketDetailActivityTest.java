/*
 * Tests of a purchase's ticket page, opened by purchase id with an optional intent action, against
 * the local backend. Purchases are made through the Purchases helper. open waits until the ticket
 * pager holds the expected number of tickets and the deal name shows, so the assertions run on
 * loaded data. The tests cover the barcode text and the calendar insert intent, a linear barcode
 * image with a valid check digit, the web page loaded for the "sale_form" action, and the
 * reservation block that only an unpaid purchase shows.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
        // The defaults match the purchases that buy(500, 601, 2, …) makes in these tests: two
        // tickets of the Standing deal.
        return open(purchaseId, action, 2, "Standing");
    }

    /** The purchase's page once its ticket pager shows the count of tickets of the deal. */
    private static TicketDetailActivity open(long purchaseId, String action, int tickets, String deal) {
        // A null action leaves the intent without one, which opens the plain ticket page.
        Intent intent = TicketDetailPresenter.Companion.createIntentById(CoreApp.getInstance(), purchaseId).setAction(action);
        TicketDetailActivity a = Screens.open(intent);
        RecyclerView pager = a.findViewById(resources.R.id.ticket_list);
        // Both conditions must hold: the adapter is filled and the deal text is bound.
        assertTrue(Screens.await(() -> pager.getAdapter().getItemCount() == tickets && Screens.texts(a).contains(deal)));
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
        // Button 0 of the quick menu is the calendar action; its intent carries the title and the
        // location as CalendarContract extras.
        menu.getButton(0).performClick();
        Intent insert = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("The Kolpaks: Spring Tour", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Lucerna Music Bar", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void linearCodeOfABarcodeSaleIsDrawn() {
        Purchases.login("alice@example.com", "alice123");
        // Hamlet's sale (data.json 502) gives linear codes and opens with its passcode
        String hash = CoreApp.component().saleCheckout().selectTicket(502, null, "HAMLET", 621, null).blockingGet().getPurchaseHash();
        TicketDetailActivity a = open(Purchases.pay(hash, "payu", "card-a1"), null, 1, "Parterre");
        RecyclerView pager = a.findViewById(resources.R.id.ticket_list);
        // Position 0 is already bound, because open waited until the pager held its one ticket.
        ImageView code = pager.findViewHolderForAdapterPosition(0).itemView.findViewById(resources.R.id.img_barcode);
        Bitmap drawn = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Wider than tall means a linear code, not a square one.
        assertTrue(drawn.getWidth() > drawn.getHeight());
        // an EAN-13: twelve digits and their check digit
        Matcher shown = Pattern.compile("\\n(\\d{13})\\n").matcher(Screens.texts(a));
        assertTrue(Screens.texts(a), shown.find());
        int sum = 0;
        // EAN-13 check: digits at even positions weigh 1 and digits at odd positions weigh 3, and
        // a valid code sums to a multiple of ten. For example, 4006381333931 sums to 90.
        for (int i = 0; i < 13; i++) sum += (shown.group(1).charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        assertEquals(0, sum % 10);
    }

    @Test
    public void afterSaleFormLoadsTheConversionPage() {
        Purchases.login("alice@example.com", "alice123");
        long id = Purchases.buy(500, 601, 2, "payu", "card-a1");
        TicketDetailActivity a = open(id, "sale_form");
        ViewGroup coordinator = a.findViewById(resources.R.id.coordinator);
        // With the "sale_form" action, the coordinator's first child is a WebView loaded with this
        // purchase's conversion URL.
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
        // The reservation number shown is the purchase id itself.
        assertEquals(String.valueOf(id), ((TextView) a.findViewById(resources.R.id.reservation_id)).getText().toString());
        // held until the date starts: data.json's 20:00 in Prague two days on, shown in the phone's zone
        ZoneId prague = ZoneId.of("Europe/Prague");
        // Worked example: if the phone's zone is UTC while Prague is on UTC+2, 20:00 in Prague
        // becomes 18:00, so the expiry must end with " 18:00".
        String starts = DateTimeFormatter.ofPattern("H:mm").format(LocalDate.now(prague).plusDays(2).atTime(20, 0).atZone(prague).withZoneSameInstant(ZoneId.systemDefault()));
        String expiry = ((TextView) a.findViewById(resources.R.id.reservation_expiration)).getText().toString();
        assertTrue(expiry, expiry.endsWith(" " + starts));
        a.findViewById(resources.R.id.pay_reservation_button).performClick();
        WebViewActivity pay = Screens.open(shadowOf(a).getNextStartedActivity());
        // Paying opens WebViewActivity on this purchase's pay page.
        assertEquals("https://app.example/en/purchase/" + id + "/pay", shadowOf((WebView) pay.findViewById(resources.R.id.webView)).getLastLoadedUrl());
        // a paid purchase has nothing to pay
        TicketDetailActivity other = open(paid, null);
        // A paid purchase keeps the reservation block hidden.
        assertEquals(View.GONE, other.findViewById(resources.R.id.reservation_layout).getVisibility());
    }
}
