/*
 * Exercises the ticket sale screen end to end under Robolectric against one test backend shared by
 * the class. In each test a seeded buyer signs in, the sale opens through the item intent, and the
 * test taps deals, fills the form and buys. The helpers find the in-app form by its fragment tag
 * and add tickets until the form shows each expected total. They also send promo or voucher codes
 * from the keyboard and confirm the buy dialog. Success is checked by the ticket detail activity
 * being started with a purchase id, which is then looked up in the backend. Some tests also check
 * the amount charged, or the stock held and released.
 */
package net.zalrenia.app.feature.all.ui.activity.sale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import androidx.fragment.app.Fragment;
import app.saleform.SaleFormFragment;
import app.saleform.TicketWebFragment;
import googlepay.GooglePayHelper;
import com.google.android.gms.wallet.PaymentsClient;
import net.zalrenia.app.feature.all.ui.widget.CustomFieldView;
import net.zalrenia.core.domain.model.payment.PaymentOption;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import retrofit2.HttpException;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaleActivityTest {
    /**
     * Static because it is set before any test instance exists; read for the amount a purchase was
     * charged.
     */
    private static backend.Backend server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    /** The sale screen as the event's buy button opens it. */
    private static SaleActivity openSale(long saleId, String shown) {
        // The sale loads asynchronously, so the helper waits for a text only the loaded sale shows
        // and fails listing the screen's texts otherwise.
        SaleActivity a = Screens.open(IntentFactory.INSTANCE.scheduledItemIntent(CoreApp.getInstance(), saleId, null));
        assertTrue(Screens.texts(a), Screens.await(() -> Screens.texts(a).contains(shown)));
        return a;
    }

    @After
    public void googlePayOff() {
        // Google Pay readiness is a static flag that outlives a test; resetting it after each one
        // keeps the Google Pay test from changing the payment choice of the others.
        PaymentsClient.setReadyToPay(false);
    }

    /** The in-app form of the open sale page. */
    private static View form(SaleActivity a) {
        // Only sales using the in-app form have this fragment; the web-only and passcode tests
        // look up their own tags instead.
        return a.getSupportFragmentManager().findFragmentByTag("in_app_sale_fragment").getView();
    }

    /** Taps the first deal's add button once per total, each time until the backend holds the ticket and the form shows the total. */
    private static void addTickets(View page, String... totals) {
        // Row 0 is the first deal in the list.
        addTickets(page, 0, totals);
    }

    /** The same with the add button of the deal in the given row. */
    private static void addTickets(View page, int row, String... totals) {
        RecyclerView deals = page.findViewById(res.R.id.ticketsRecycler);
        // The label of the total line, used to tell the total apart from a deal's price.
        String label = page.getContext().getString(res.R.string.price_total);
        for (String total : totals) {
            // the bound row (a changed row's old view may still be fading out)
            deals.findViewHolderForAdapterPosition(row).itemView.findViewById(res.R.id.addDealButton).performClick();
            // The total must stand on its own line, directly followed by the total label.
            // Otherwise the first deal's own price, CZK390, would satisfy the first wait before
            // the backend had answered.
            assertTrue(Screens.texts(page), Screens.await(() -> Screens.texts(page).contains("\n" + total + "\n" + label + "\n")));
        }
    }

    /** Types a code into a promo / voucher field and sends it from the keyboard. */
    private static void send(SaleActivity a, int field, String code) {
        SaleFormFragment form = (SaleFormFragment) a.getSupportFragmentManager().findFragmentByTag("in_app_sale_fragment");
        CustomFieldView f = form.getView().findViewById(field);
        // A promo or voucher field that is not shown fails here, before any code is typed.
        assertEquals(View.VISIBLE, f.getVisibility());
        // Focus must be taken; the scroll it causes starts the checks waited for on the next line.
        assertTrue(f.getInput().requestFocus());
        // focusing scrolls the form, which sends what the fields hold: let those checks end
        assertTrue(Screens.await(() -> !form.getPresenter().isPromoCheckActive() && !form.getPresenter().hasVoucherCheckActive()));
        f.getInput().setText(code);
        // The code is submitted through the editor action, as the keyboard's send key would do.
        f.getInput().onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Taps buy and confirms the dialog. */
    private static void buyAndConfirm(View page) {
        ((QuickMenuSheet) page.findViewById(res.R.id.quickMenu)).getButton(0).performClick();
        // Lets the buy click show its confirm dialog before Screens.dialog() looks for it.
        Screens.idle();
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the order request started by confirming before callers wait for its result.
        Screens.idle();
    }

    private static String dialogText() {
        // Texts of the dialog Screens.dialog() returns, used both in checks and as failure
        // messages.
        return Screens.texts(Screens.dialog().getWindow().getDecorView());
    }

    /** The texts of every dialog still showing, oldest first. */
    private static String showingDialogs() {
        StringBuilder out = new StringBuilder();
        // Shown dialogs include dismissed ones, so only those still showing are added; their texts
        // are joined without separators.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) out.append(Screens.texts(d.getWindow().getDecorView()));
        return out.toString();
    }

    @Test
    public void promoCodeAndVoucherLowerThePrice() {
        Purchases.login("alice@example.com", "alice123");
        // Sale 500 has two deals used below: the first at CZK390 and the one in row 1 at CZK990.
        SaleActivity a = openSale(500, "VIP");
        View page = form(a);
        // Two of the first deal: 390, then 780.
        addTickets(page, "CZK390", "CZK780");
        // One of row 1 adds 990: 780 + 990 = 1,770.
        addTickets(page, 1, "CZK1,770");
        send(a, res.R.id.promoCodeField, "NOSUCHCODE");
        // An unknown code is answered with a toast rather than a field error.
        assertTrue(Screens.await(() -> a.getString(res.R.string.promo_code_not_found).equals(ShadowToast.getTextOfLatestToast())));
        send(a, res.R.id.promoCodeField, "student20");
        // Student: 20 % off each ticket of both deals, 2 x 312 + 792
        assertTrue(Screens.texts(page), Screens.await(() -> Screens.texts(page).contains("CZK1,416")));
        // The discount line names the percentage applied.
        assertTrue(Screens.texts(page), Screens.texts(page).contains(a.getString(res.R.string.price_total_discount, "20%")));
        send(a, res.R.id.voucherField, "gift100");
        // the GIFT100 voucher pays CZK100 of it
        assertTrue(Screens.texts(page), Screens.await(() -> Screens.texts(page).contains("CZK1,316")));
        // 1,416 − 100 = 1,316 is what remains to pay.
        assertTrue(Screens.texts(page), Screens.texts(page).contains(a.getString(res.R.string.price_voucher_applied, "CZK100")));
        // the card is charged what the form shows
        ((ErrorEditText) page.findViewById(res.R.id.phoneEdit)).setText("+420601000001");
        buyAndConfirm(page);
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        assertTrue(Screens.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        // The backend records the charge in hundredths, so CZK1,316 is 131_600: the card pays the
        // total after both discount and voucher.
        assertEquals(131_600, server.charged(next[0].getLongExtra("extra_purchase_id", 0)));
    }

    @Test
    public void soldOutDealSaysSo() {
        Purchases.login("alice@example.com", "alice123");
        SaleActivity a = openSale(500, "VIP");
        View page = form(a);
        // meanwhile other buyers hold every VIP ticket left
        List<String> held = new ArrayList<>();
        // Holding one ticket at a time until the backend refuses takes the whole remaining stock;
        // each hold's hash is kept so it can be released.
        try {
            while (true) held.add(Purchases.select(500, 602, 1));
        } catch (HttpException soldOut) {
            // Running out is answered with 404, which ends the loop.
            assertEquals(404, soldOut.code());
        }
        RecyclerView deals = page.findViewById(res.R.id.ticketsRecycler);
        // Row 1's deal is the one whose stock was just held.
        deals.findViewHolderForAdapterPosition(1).itemView.findViewById(res.R.id.addDealButton).performClick();
        // Screens.dialog() is checked for null first because the dialog appears only after the
        // backend refuses.
        assertTrue(Screens.await(() -> Screens.dialog() != null && dialogText().contains(a.getString(res.R.string.error_no_tickets))));
        // Releasing the holds puts the stock back for later tests on the shared backend.
        for (String hash : held) CoreApp.component().saleCheckout().releasePurchase(hash).blockingAwait();
    }

    @Test
    public void buyerDetailsAreCheckedBeforeTheOrder() {
        Purchases.login("alice@example.com", "alice123");
        // Sale 504 has one deal at CZK400 and two additional fields, one of them required.
        SaleActivity a = openSale(504, "Opening seat");
        View page = form(a);
        addTickets(page, "CZK400");
        ((ErrorEditText) page.findViewById(res.R.id.phoneEdit)).setText("+420601000001");
        ErrorEditText email = page.findViewById(res.R.id.yourEmailEdit);
        // The address has a mistyped domain; the validator checks it when the field is left with
        // IME_ACTION_NEXT.
        email.setText("alice@exmaple.com");
        email.getInputView().onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // the e-mail validator suggests the known domain
        String suggestion = a.getString(res.R.string.email_suggestion, "alice@example.com");
        assertTrue(Screens.texts(page), Screens.await(() -> Screens.texts(page).contains(suggestion)));
        // the required custom field is empty
        ((QuickMenuSheet) page.findViewById(res.R.id.quickMenu)).getButton(0).performClick();
        Screens.idle();
        // The empty required custom field is reported first.
        assertTrue(dialogText(), dialogText().contains(a.getString(res.R.string.error_custom_field_empty)));
        Screens.dialog().dismiss();
        ViewGroup fields = page.findViewById(res.R.id.additionalInformationLayout);
        // Two custom fields are shown; filling only the first satisfies the required check.
        assertEquals(2, fields.getChildCount());
        ((CustomFieldView) fields.getChildAt(0)).getInput().setText("ACME");
        // the e-mail is not the checked one
        ((QuickMenuSheet) page.findViewById(res.R.id.quickMenu)).getButton(0).performClick();
        Screens.idle();
        // With the fields filled, the unaccepted e-mail now blocks the order.
        assertTrue(dialogText(), dialogText().contains(a.getString(res.R.string.email_invalid)));
        Screens.dialog().dismiss();
        // checked again, and the suggestion taken
        email.getInputView().onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(Screens.texts(page), Screens.await(() -> Screens.texts(page).contains(suggestion)));
        // Tapping the message view puts the suggested address into the field.
        email.getMessageView().performClick();
        assertEquals("alice@example.com", email.getText().toString());
        // marketing consent: the row's dialog ticks the box
        ((View) page.findViewById(res.R.id.marketingView).getParent()).performClick();
        // The row, the parent of marketingView, opens a consent dialog; idle lets it show.
        Screens.idle();
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Accepting the dialog ticks the checkbox.
        assertTrue(((CheckBox) page.findViewById(res.R.id.marketingCheckBox)).isChecked());
        buyAndConfirm(page);
        Intent[] next = new Intent[1];
        assertTrue(Screens.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(TicketDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // The started screen's purchase id is looked up to check which event was bought.
        Purchase bought = CoreApp.component().apiService().getPurchase(next[0].getLongExtra("extra_purchase_id", 0)).blockingFirst();
        assertEquals("Festival Opening Night", bought.getEventName());
    }

    @Test
    public void refusedCardPaymentIsDeclined() {
        // This seeded buyer and phone lead to a refused card payment on the test backend.
        Purchases.login("carol@example.com", "carol123");
        SaleActivity a = openSale(500, "VIP");
        View page = form(a);
        addTickets(page, "CZK390");
        ((ErrorEditText) page.findViewById(res.R.id.phoneEdit)).setText("+420601000003");
        buyAndConfirm(page);
        // the order is taken, the card's payment is refused: the polled state says so
        String declined = a.getString(res.R.string.payment_declined);
        // The refusal comes from polling the order's state and may follow other dialogs, so every
        // dialog still showing is searched.
        boolean shown = Screens.await(() -> showingDialogs().contains(declined));
        // On failure the message lists the showing dialogs and the screen's texts.
        assertTrue(showingDialogs() + Screens.texts(a), shown);
        // No ticket screen may be started for a declined payment.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void googlePaySheetPaysWhenReady() {
        // Google Pay is reported ready before the sale opens; googlePayOff resets it afterwards.
        PaymentsClient.setReadyToPay(true);
        Purchases.login("alice@example.com", "alice123");
        SaleActivity a = openSale(500, "VIP");
        View page = form(a);
        addTickets(page, "CZK390");
        ((ErrorEditText) page.findViewById(res.R.id.phoneEdit)).setText("+420601000001");
        // the options screen hands back Google Pay
        page.findViewById(res.R.id.addCardButton).performClick();
        // The payment options screen is started for a result; its intent is taken so it can be
        // answered.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The reply carries Google Pay as the chosen option under extra_card.
        shadowOf(a).receiveResult(pick, 12, new Intent().putExtra("extra_card", PaymentOption.Companion.googlePay()));
        // Clearing the started activities removes the options screen, so the later wait sees only
        // the ticket screen.
        shadowOf(a).clearNextStartedActivities();
        // The form must show Google Pay as the payment method before buying.
        assertTrue(Screens.await(() -> Screens.texts(page).contains(a.getString(res.R.string.payment_google_pay))));
        buyAndConfirm(page);
        // the Google Pay sheet answers with the payment's token
        shadowOf(a).callOnActivityResult(GooglePayHelper.LOAD_PAYMENT_DATA_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(
                "com.google.android.gms.wallet.PaymentData", "{\"paymentMethodData\": {\"tokenizationData\": {\"token\": \"gpay-token-1\"}}}"));
        Intent[] next = new Intent[1];
        assertTrue(Screens.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(TicketDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // One CZK390 ticket was added, so the purchase holds one.
        assertEquals(1, CoreApp.component().apiService().getPurchase(next[0].getLongExtra("extra_purchase_id", 0)).blockingFirst().getTicketCount());
    }

    @Test
    public void webOnlySaleRunsInTheCheckoutFrame() {
        Purchases.login("alice@example.com", "alice123");
        // Sale 503 is sold only on the web, so the screen shows a web frame instead of the in-app
        // form and openSale's wait is not used.
        SaleActivity a = Screens.open(IntentFactory.INSTANCE.scheduledItemIntent(CoreApp.getInstance(), 503, null));
        Fragment[] web = new Fragment[1];
        // The fragment and its view are created later; the array keeps the fragment the wait
        // found.
        assertTrue(Screens.await(() -> (web[0] = a.getSupportFragmentManager().findFragmentByTag("web_view_sale_form")) != null && web[0].getView() != null));
        WebView frame = web[0].getView().findViewById(ViewIds.webView);
        // The frame loads the sale's checkout URL with fixed query flags.
        assertEquals("https://app.example/en/sale/503?lessContact=0&min=true&forceAllowVoucher=true", shadowOf(frame).getLastLoadedUrl());
        // the app's session goes with the frame
        for (String cookie : ((TicketWebFragment) web[0]).getPresenter().cookieJar.getCookies())
            assertTrue(CookieManager.getInstance().getCookie(".eventapp.example").contains(cookie.split(";")[0]));
        // a purchase given up: the frame shows the status page
        String released = Purchases.select(503, 631, 1);
        // A held purchase released at once stands for one the buyer gave up.
        CoreApp.component().saleCheckout().releasePurchase(released).blockingAwait();
        String end = "https://app.example/en/tickets/end/" + released;
        // The client takes over the status URL, returning true, instead of letting the web view
        // load it.
        assertTrue(shadowOf(frame).getWebViewClient().shouldOverrideUrlLoading(frame, end));
        // For a released purchase the client then loads the status page itself.
        assertTrue(Screens.await(() -> end.equals(shadowOf(frame).getLastLoadedUrl())));
        // a paid one: its tickets open
        String paid = Purchases.select(503, 631, 2);
        // Paying the held purchase returns its id, which is compared with the started ticket
        // screen's extra.
        long id = Purchases.pay(paid, "payu", "card-a1");
        // For a paid purchase the same interception opens the ticket screen instead of the page.
        assertTrue(shadowOf(frame).getWebViewClient().shouldOverrideUrlLoading(frame, "https://app.example/en/tickets/end/" + paid));
        Intent[] next = new Intent[1];
        assertTrue(Screens.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(TicketDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(id, next[0].getLongExtra("extra_purchase_id", 0));
        // The ticket belongs to the deal selected above.
        assertEquals("Seated", CoreApp.component().apiService().getTickets(id).blockingFirst().get(0).getDealName());
    }

    @Test
    public void buysTicketsInAppWithTheSavedCard() {
        Purchases.login("alice@example.com", "alice123");
        SaleActivity a = openSale(500, "VIP");
        String form = Screens.texts(a);
        // Before anything is added, the form lists the event name, the deal names and both prices.
        assertTrue(form, form.contains("The Kolpaks: Spring Tour") && form.contains("Standing") && form.contains("CZK390") && form.contains("CZK990"));
        View page = form(a);
        addTickets(page, "CZK390", "CZK780");   // 2 x 390
        RecyclerView deals = page.findViewById(res.R.id.ticketsRecycler);
        // The first deal's counter shows the two tickets added.
        assertEquals("2", ((TextView) deals.findViewHolderForAdapterPosition(0).itemView.findViewById(res.R.id.ticketNumberView)).getText().toString());
        ((ErrorEditText) page.findViewById(res.R.id.phoneEdit)).setText("+420601000001");
        buyAndConfirm(page);
        Intent[] next = new Intent[1];
        assertTrue(Screens.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(TicketDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // The ticket screen is started with the sale_form action.
        assertEquals("sale_form", next[0].getAction());
        long id = next[0].getLongExtra("extra_purchase_id", 0);
        Purchase bought = CoreApp.component().apiService().getPurchase(id).blockingFirst();
        assertEquals(2, bought.getTicketCount());
        assertEquals("The Kolpaks: Spring Tour", bought.getEventName());
    }

    @Test
    public void freeTicketsAreOrderedWithoutAPayment() {
        Purchases.login("bob@example.com", "bob12345");   // no saved card
        // Sale 501's deal is free, so one ticket totals CZK0.
        SaleActivity a = openSale(501, "Free entry");
        View page = form(a);
        addTickets(page, "CZK0");
        // the total read CZK0 before the tap too: wait until the backend holds the ticket
        SaleFormFragment form = (SaleFormFragment) a.getSupportFragmentManager().findFragmentByTag("in_app_sale_fragment");
        assertTrue(Screens.await(() -> form.getPresenter().isPurchaseReady()));
        ((ErrorEditText) page.findViewById(res.R.id.phoneEdit)).setText("+420601000002");
        buyAndConfirm(page);
        Intent[] next = new Intent[1];
        assertTrue(Screens.texts(a), Screens.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(TicketDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // One free ticket is ordered without any payment step.
        assertEquals(1, CoreApp.component().apiService().getPurchase(next[0].getLongExtra("extra_purchase_id", 0)).blockingFirst().getTicketCount());
    }

    @Test
    public void passcodeSaleOpensOnlyWithItsCode() {
        Purchases.login("alice@example.com", "alice123");
        SaleActivity a = openSale(502, "Hamlet");
        // A passcode sale shows the passcode fragment first, and the in-app form is not there yet.
        View page = a.getSupportFragmentManager().findFragmentByTag("password_protect_fragment_tag").getView();
        TextView code = page.findViewById(ViewIds.passcodeInput);
        QuickMenuSheet submit = page.findViewById(ViewIds.quickMenuSheet);
        code.setText("othello");
        submit.getButton(0).performClick();
        // A wrong code keeps the sale closed and shows an error text.
        assertTrue(Screens.await(() -> Screens.texts(a).contains("Wrong passcode")));
        code.setText("hamlet");
        submit.getButton(0).performClick();
        // The right code opens the sale, whose Parterre deal is then shown.
        assertTrue(Screens.await(() -> Screens.texts(a).contains("Parterre")));
    }
}
