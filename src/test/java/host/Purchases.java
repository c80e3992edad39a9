/*
 * Sets up server state through the app's own dependency graph rather than the UI. login signs in
 * and stores the profile, and buy chains select and pay: the hash from select identifies the
 * purchase that pay completes. Every call blocks until the backend answers.
 */
package host;

import app.core.SaleCheckout;
import app.di.AppComponent;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.request.sale.Order;

/** Test set-up through the app's own API layer: sign in as the app does, buy tickets of a sale. */
public final class Purchases {
    private Purchases() {
    }

    /** Signs in (session cookie kept by the app) and stores the user's profile as the profile tab does. */
    public static void login(String email, String password) {
        AppComponent c = CoreApp.component();
        // Sign-in must finish first, because the profile request below runs with the session it
        // sets.
        c.backendApi().login(email, password).blockingGet();
        c.apiService().saveFollower(c.backendApi().getFollowerCount().blockingGet()).blockingGet();
    }

    /** Selects count tickets of a deal and pays them (type "payu" with a saved card id, or "free"); the purchase id. */
    public static long buy(long saleId, long dealId, int count, String type, String token) {
        return pay(select(saleId, dealId, count), type, token);
    }

    /** Selects count tickets of a deal into a new purchase; its purchase hash. */
    public static String select(long saleId, long dealId, int count) {
        SaleCheckout sc = CoreApp.component().saleCheckout();
        String hash = null;
        // The first call passes a null hash to start a purchase, and each later call passes the
        // hash returned so far. So count 3 gives one purchase holding three tickets, and count 0
        // returns null.
        for (int i = 0; i < count; i++) hash = sc.selectTicket(saleId, hash, null, dealId, null).blockingGet().getPurchaseHash();
        return hash;
    }

    /** Pays the selected tickets of a purchase; the purchase id. */
    public static long pay(String hash, String type, String token) {
        SaleCheckout sc = CoreApp.component().saleCheckout();
        Order o = new Order();
        o.setPurchaseHash(hash);
        o.setType(type);
        o.setCardId(token);
        // The buyer's contact details are the same fixed values whoever is signed in.
        o.setEmail("alice@example.com");
        o.setFirstName("Alice");
        return sc.queryPurchase(o).blockingGet().getPurchaseId();
    }
}
