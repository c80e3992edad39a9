/*
 * Sends Google Analytics hits for screens, events, card payments, purchases and the signed-in
 * user. Most methods build an EventBuilder with a fixed category and action, add a label or value
 * taken from the arguments, and send it. Purchase and checkout instead send screen-view hits that
 * carry enhanced-ecommerce products and a product action. Every send goes through the tracker
 * property, which reads the shared TrackerHolder.tracker on each access, so nothing is sent while
 * it is null. Values put on the tracker with set or setScreenName stay on it and are attached to
 * later hits as well.
 */
package analytics

import android.app.Activity
import app.util.android.centsToDecimal
import tracking.BaseAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.analytics.ecommerce.Product
import com.google.android.gms.analytics.ecommerce.ProductAction
import net.zalrenia.core.domain.model.Deal
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.User
import net.zalrenia.core.domain.request.sale.Order

class AnalyticsTracker2 : BaseAnalytics(), ScreenTracker, EventTracker, PurchaseTracker, UserTracker, ActivityFeedTracker {
    override fun release() {
    }

    override fun trackNotificationClick(notificationId: Long) {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Notification")
        eventBuilder.setAction("Click")
        eventBuilder.setLabel(notificationId.toString())
        tracker?.send(eventBuilder.build());
    }

    override fun trackElementUnlike(type: String) {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("ActivityFeed")
        eventBuilder.setAction("ElementUnlike").setLabel(type)
        tracker?.send(eventBuilder.build())
    }

    override fun trackUserVisit(activity: Activity, screenType: String, value: String?, duration: Long) {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("UserVisit")
        eventBuilder.setAction(screenType)
        // A null value becomes an empty label rather than leaving the label unset.
        eventBuilder.setLabel(if (value == null) "" else value)
        // Only a positive duration is sent as the event value; a zero or negative duration leaves
        // the value unset.
        if (duration > 0) {
            eventBuilder.setValue(duration)
        }
        tracker?.send(eventBuilder.build());
    }

    /**
     * The item type is the action and the item id the label, so (7, "event") sends Share / event /
     * "7".
     */
    override fun trackShare(itemId: Long, itemType: String) {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Share")
        eventBuilder.setAction(itemType)
        eventBuilder.setLabel(itemId.toString())
        tracker?.send(eventBuilder.build());
    }

    override fun trackLogin(method: String) {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Authentication")
        eventBuilder.setAction("Logged in")
        eventBuilder.setLabel(method)
        tracker?.send(eventBuilder.build())
    }


    override fun trackGoOutShare() {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Share")
        eventBuilder.setAction("GoOut")
        tracker?.send(eventBuilder.build());
    }

    /**
     * The screen name stays on the tracker, so later event hits also carry this class's simple
     * name until another screen, or trackPurchase with "SaleForm", replaces it.
     */
    override fun trackScreenView(name: Class<*>) {
        tracker?.setScreenName(name.simpleName)
        tracker?.send(HitBuilders.ScreenViewBuilder().build());
    }

    override fun trackAddCard(cardType: String) {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Payment")
        eventBuilder.setAction("AddCard")
        eventBuilder.setLabel(cardType)
        tracker?.send(eventBuilder.build());
    }

    override fun trackPkPassClick() {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("User")
        eventBuilder.setAction("Click")
        eventBuilder.setLabel("PkPass ticket")
        tracker?.send(eventBuilder.build());
    }

    override fun trackFollowersShown(type: String) {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("ActivityFeed")
        eventBuilder.setAction("ViewElementFollowers").setLabel(type)
        tracker?.send(eventBuilder.build())
    }

    override fun trackSignUpFinished() {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Authentication")
        eventBuilder.setAction("Sign up finished")
        eventBuilder.setLabel("email")
        tracker?.send(eventBuilder.build())
    }

    /**
     * Only "email" counts as a start; any other method logs the finish at once, e.g. "facebook"
     * sends Authentication / Sign up finished / facebook. trackSignUpFinished sends the finished
     * action with the label "email".
     */
    override fun trackSignUp(method: String) {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Authentication")
        if (method == "email") {
            eventBuilder.setAction("Sign up started")
        } else {
            eventBuilder.setAction("Sign up finished")
        }
        eventBuilder.setLabel(method)
        tracker?.send(eventBuilder.build())
    }

    override fun trackFeedLoadMore() {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("ActivityFeed")
        eventBuilder.setAction("LoadMoreContent")
        tracker?.send(eventBuilder.build())
    }

    override fun trackTermsShown() {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Purchase")
        eventBuilder.setAction("ShowTermsAndConditions")
        tracker?.send(eventBuilder.build());
    }

    override fun trackTicketsOpened() {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("ActivityFeed")
        eventBuilder.setAction("Tickets")
        tracker?.send(eventBuilder.build())
    }

    /**
     * Revenue comes from ticketPrice, not from the cart, so it need not equal the sum of product
     * prices times quantities.
     */
    override fun trackPurchase(event: Event, ticketPrice: Int, sale: Sale, transactionId: Long, cart: Map<Deal, List<Long>>) {
        val productActionBuilder = ProductAction("purchase").setTransactionId(transactionId.toString())
        // Only the first schedule's venue is used; with no schedule or no venue, toString gives
        // the text "null", which is then used as the affiliation here and as dimension4 below.
        val venue = event.schedules?.firstOrNull()?.venue
        productActionBuilder.setTransactionAffiliation(venue.toString()).setTransactionRevenue(ticketPrice.centsToDecimal().toDouble())
        val builder = HitBuilders.ScreenViewBuilder()
        builder.setProductAction(productActionBuilder)

        // One product per deal: its quantity is the number of ticket ids in the deal's list, e.g.
        // a deal mapped to [11, 12, 13] gives quantity 3. Every product uses the transaction id as
        // its id.
        for ((deal, value) in cart) {
//Add the product for which the sales transaction to be tracked
            val builder1 = Product().setId(transactionId.toString())
            .setName("${sale.eventName} / ${deal.name}")
                    .setPrice(deal.priceCents.centsToDecimal().toDouble())
                    .setQuantity(value.size)
            // A sale with no contact gets an empty brand.
            val product = builder1.setBrand(sale.contact?.name ?: "")
            builder.addProduct(product)
        }


        // Currency, dimensions and screen name are all set before send is called, so they are in
        // place when the purchase hit is sent.
        tracker?.let { tracker ->
            tracker.set("&cu", sale.currency)

            // These dimensions are set on the tracker itself rather than on the hit, so they also
            // stay on later hits, as do the currency and the "SaleForm" screen name.
            tracker.set("dimension1", "test")
            tracker.set("dimension2", "Android")
            tracker.set("dimension3", sale.contact?.name)
            tracker.set("dimension4", event.schedules?.firstOrNull()?.venue.toString())
            tracker.set("dimension5", false.toString())

            tracker.setScreenName("SaleForm")

            // The purchase goes out as a screen view hit carrying the product action and the
            // products built above.
            tracker.send(builder.build());

        }
    }

    override fun trackCheckout(order: Order, sale: Sale, cart: Map<Deal, List<Long>>) {
        // Nothing runs without a tracker; the currency set here stays on the tracker for later
        // hits.
        tracker?.let { tracker ->
            tracker.set("&cu", sale.currency)

            // A single product with quantity 1 stands for the whole order. It is keyed by the sale
            // id and priced from order.ticketPriceCents; a null event name becomes an empty name.
            val product = Product()
                    .setId(sale.id.toString())
                    .setName(sale.eventName ?: "")
                    .setPrice(order.ticketPriceCents.centsToDecimal().toDouble())
                    .setQuantity(1)
            // The text form of the card type is the checkout option.
            val productActionBuilder = ProductAction("checkout").setCheckoutOptions(order.cardType.toString())

            tracker.send(
                    HitBuilders.ScreenViewBuilder()
                            .addProduct(product)
                            .setProductAction(productActionBuilder)
                            .build())
        }
    }

    /**
     * The Int argument is widened to Long and always sent as the event value, even when it is
     * zero.
     */
    override fun trackSearch(query: String, value: Int) {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Content")
        eventBuilder.setAction("Search")
        eventBuilder.setLabel(query)
        eventBuilder.setValue(value.toLong())
        tracker?.send(eventBuilder.build());
    }

    override fun trackFindFriends() {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("ActivityFeed")
        eventBuilder.setAction("FindFriendsShown")
        tracker?.send(eventBuilder.build())
    }

    override fun trackElementLike(type: String) {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("ActivityFeed")
        eventBuilder.setAction("ElementLike").setLabel(type)
        tracker?.send(eventBuilder.build())
    }

    /**
     * "&uid" sets the user id on the tracker, so it is attached to every later hit rather than
     * being sent as a hit of its own.
     */
    override fun trackUser(user: User) {
        tracker?.set("&uid", user.id.toString());
    }

    override fun trackRemoveCard() {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Payment")
        eventBuilder.setAction("RemoveCard")
        tracker?.send(eventBuilder.build());
    }

    override fun trackSetDefaultCard() {
        val eventBuilder = HitBuilders.EventBuilder()
        eventBuilder.setCategory("Payment")
        eventBuilder.setAction("SetAsDefault")
        tracker?.send(eventBuilder.build());
    }

    /**
     * Read from TrackerHolder on every access, so a tracker assigned later is picked up. Each
     * tracker?. call does nothing while the holder is null.
     */
    private val tracker: Tracker?
        get() = TrackerHolder.tracker

    companion object

}
