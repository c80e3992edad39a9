/*
 * Walks the add-card flow from the sale form. A tap on the form's button starts CardActivity for a
 * result, and the form's fields are checked locally before anything is sent. A CardService
 * tokenizer set by the test decides whether tokenising succeeds: the first attempt runs with none
 * set and is refused. Once one is installed, the screen finishes with the card in its result,
 * which is fed back to the sale activity. The @After hook clears the tokenizer so the next test
 * starts without one.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import app.deeplink.IntentFactory;
import app.ids.StringIds2;
import app.ids.ViewIds;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.model.TokenizedCardData;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.service.CardService;
import host.Purchases;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.feature.all.ui.activity.sale.SaleActivity;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.model.payment.PaymentOption;
import net.zalrenia.payment.model.PaymentDetailType;
import net.zalrenia.payment.ui.widget.CardEditText;
import net.zalrenia.payment.ui.widget.CreditCardExpirationEditText;
import net.zalrenia.payment.ui.widget.CvvEditText;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @After
    public void payuOff() {
        CardService.setTokenizer(null);
    }

    @Test
    public void addedCardIsCheckedLocallyAndTokenisedThroughPayU() {
        Purchases.login("bob@example.com", "bob12345");
        // Bob has no saved card: the sale form's payment button opens the add-card screen
        SaleActivity sale = Screens.open(IntentFactory.INSTANCE.scheduledItemIntent(CoreApp.getInstance(), 500, null));
        assertTrue(Screens.await(() -> Screens.texts(sale).contains("VIP")));
        View page = sale.getSupportFragmentManager().findFragmentByTag("in_app_sale_fragment").getView();
        // The sale screen starts the add-card screen for a result, so the intent is read from the
        // for-result queue.
        page.findViewById(res.R.id.addCardButton).performClick();
        Intent add = shadowOf(sale).getNextStartedActivityForResult().intent;
        assertEquals("payment.card.ui.AddCardFragment", add.getStringExtra("extra_fragment"));
        CardActivity a = Screens.open(add);
        assertEquals(a.getString(StringIds2.addCardTitle), String.valueOf(a.getSupportActionBar().getTitle()));
        CardEditText number = a.findViewById(ViewIds.cardIdView);
        CreditCardExpirationEditText expiry = a.findViewById(ViewIds.expirationView);
        CvvEditText cvv = a.findViewById(ViewIds.cvvView);
        // The save action is the first button of the screen's quick menu sheet.
        View save = a.getQuickMenuSheet().getButton(0);
        number.setText("4111111111111112");        // fails the Luhn check
        expiry.setText("12/30");
        cvv.setText("123");
        save.performClick();
        // A failed check disables save until a field changes.
        assertFalse(save.isEnabled());
        number.setText("4111111111111111");
        assertTrue(save.isEnabled());               // a corrected field takes taps again
        expiry.setText("01/20");                    // expired
        save.performClick();
        // A valid number with a past expiry date fails the same way.
        assertFalse(save.isEnabled());
        expiry.setText("12/30");
        // the PayU stand-in refuses to tokenise: the form stays, with its notice
        save.performClick();
        // A refused tokenise leaves save enabled for another try.
        assertTrue(save.isEnabled());
        assertTrue(Screens.await(() -> a.getString(StringIds2.cardFormNotice).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        CardService.setTokenizer(card -> {
            // Non-digits are stripped first. For 4111111111111111 this gives token tok-1111 and
            // masked number 411111******1111, which is the first six and the last four digits.
            String digits = card.getCard().getNumber().replaceAll("\\D", "");
            return new TokenizedCardData("tok-" + digits.substring(12), digits.substring(0, 6) + "******" + digits.substring(12));
        });
        save.performClick();
        assertTrue(Screens.await(a::isFinishing));
        // The result code and the card extra are what the sale form reads back below.
        assertEquals(12, shadowOf(a).getResultCode());
        PaymentOption card = shadowOf(a).getResultIntent().getParcelableExtra("extra_card");
        assertEquals("tok-1111", card.getCard().getCardId());
        assertEquals(PaymentDetailType.VISA, card.getCard().getType());
        // back in the sale form the new card is the payment option
        shadowOf(sale).receiveResult(add, 12, shadowOf(a).getResultIntent());
        assertTrue(Screens.await(() -> Screens.texts(page).contains("1111")));
    }
}
