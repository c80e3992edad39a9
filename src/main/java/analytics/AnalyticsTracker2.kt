package analytics

import android.app.Activity
import app.util.android.centsToDecimal
import base.BaseAnalytics
import net.zalrenia.core.domain.model.Deal
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.User
import net.zalrenia.core.domain.request.sale.Order

/**
 * Every method here reads the shared tracker at call time, so each call does nothing while
 * TrackerHolder.tracker is null.
 */
class AnalyticsTracker2 : BaseAnalytics(), ScreenTracker, EventTracker, PurchaseTracker, UserTracker, ActivityFeedTracker {
    /**
     * Intentionally empty: this class keeps no state of its own to release.
     */
    override fun release() {
    }

    override fun trackNotificationClick(notificationId: Long) {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Notification")
        eventBuilder.e("Click")
        eventBuilder.g(notificationId.toString())
        tracker?.d(eventBuilder.b());
    }

    override fun trackElementUnlike(type: String) {
        val eventBuilder = p4.b_2()
        eventBuilder.f("ActivityFeed")
        eventBuilder.e("ElementUnlike").g(type)
        tracker?.d(eventBuilder.b())
    }

    override fun trackUserVisit(activity: Activity, screenType: String, value: String?, duration: Long) {
        val eventBuilder = p4.b_2()
        eventBuilder.f("UserVisit")
        eventBuilder.e(screenType)
        // A null value is sent as an empty label rather than omitted.
        eventBuilder.g(if (value == null) "" else value)
        // Zero and negative durations are left out, so only a positive duration is attached.
        if (duration > 0) {
            eventBuilder.h(duration)
        }
        tracker?.d(eventBuilder.b());
    }

    override fun trackShare(itemId: Long, itemType: String) {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Share")
        eventBuilder.e(itemType)
        eventBuilder.g(itemId.toString())
        tracker?.d(eventBuilder.b());
    }

    override fun trackLogin(method: String) {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Authentication")
        eventBuilder.e("Logged in")
        eventBuilder.g(method)
        tracker?.d(eventBuilder.b())
    }


    override fun trackGoOutShare() {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Share")
        eventBuilder.e("GoOut")
        tracker?.d(eventBuilder.b());
    }

    /**
     * For an anonymous class, simpleName is an empty string, so the screen name is empty.
     */
    override fun trackScreenView(name: Class<*>) {
        // The screen name is set on the shared tracker before the hit is built and sent.
        tracker?.g(name.simpleName)
        tracker?.d(p4.d_2().b());
    }

    override fun trackAddCard(cardType: String) {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Payment")
        eventBuilder.e("AddCard")
        eventBuilder.g(cardType)
        tracker?.d(eventBuilder.b());
    }

    override fun trackPkPassClick() {
        val eventBuilder = p4.b_2()
        eventBuilder.f("User")
        eventBuilder.e("Click")
        eventBuilder.g("PkPass ticket")
        tracker?.d(eventBuilder.b());
    }

    override fun trackFollowersShown(type: String) {
        val eventBuilder = p4.b_2()
        eventBuilder.f("ActivityFeed")
        eventBuilder.e("ViewElementFollowers").g(type)
        tracker?.d(eventBuilder.b())
    }

    override fun trackSignUpFinished() {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Authentication")
        eventBuilder.e("Sign up finished")
        // Always labelled "email"; other sign-up methods are recorded by trackSignUp instead.
        eventBuilder.g("email")
        tracker?.d(eventBuilder.b())
    }

    override fun trackSignUp(method: String) {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Authentication")
        // Only "email" counts as a start here; any other method is recorded straight away as
        // finished.
        if (method == "email") {
            eventBuilder.e("Sign up started")
        } else {
            eventBuilder.e("Sign up finished")
        }
        eventBuilder.g(method)
        tracker?.d(eventBuilder.b())
    }

    override fun trackFeedLoadMore() {
        val eventBuilder = p4.b_2()
        eventBuilder.f("ActivityFeed")
        eventBuilder.e("LoadMoreContent")
        tracker?.d(eventBuilder.b())
    }

    override fun trackTermsShown() {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Purchase")
        eventBuilder.e("ShowTermsAndConditions")
        tracker?.d(eventBuilder.b());
    }

    override fun trackTicketsOpened() {
        val eventBuilder = p4.b_2()
        eventBuilder.f("ActivityFeed")
        eventBuilder.e("Tickets")
        tracker?.d(eventBuilder.b())
    }

    override fun trackPurchase(event: Event, ticketPrice: Int, sale: Sale, transactionId: Long, cart: Map<Deal, List<Long?>>) {
        val productActionBuilder = q4.b_2("purchase").c(transactionId.toString())
        val venue = event.schedules?.firstOrNull()?.venue
        productActionBuilder.b(venue.toString()).d(ticketPrice.toDouble())
        val builder = p4.d_2()
        builder.d(productActionBuilder)

        // Each deal becomes one product; its quantity is the size of its ticket list, and null
        // entries count too.
        for ((deal, value) in cart) {
//Add the product for which the sales transaction to be tracked
            val builder1 = q4.a_2().b(transactionId.toString())
            .c("${sale.eventName} / ${deal.name}")
                    .d(deal.priceCents.toDouble())
                    .e(value.size)
            val product = builder1.a(sale.contact?.name ?: "")
            builder.a(product)
        }


        // Currency, dimensions and screen name are all set before d is called, so they are in
        // place when the purchase hit is sent.
        tracker?.let { tracker ->
            tracker.f("&cu", sale.currency)

            tracker.f("dimension1", "test")
            tracker.f("dimension2", "Android")
            // If the sale has no contact, null is passed here, whereas the product entries use an
            // empty string instead.
            tracker.f("dimension3", sale.contact?.name)
            tracker.f("dimension4", event.schedules?.firstOrNull()?.venue.toString())
            tracker.f("dimension5", false.toString())

            tracker.g("SaleForm")

            tracker.d(builder.b());

        }
    }

    override fun trackCheckout(order: Order, sale: Sale, cart: Map<Deal, List<Long?>>) {
        tracker?.let { tracker ->
            tracker.f("&cu", sale.currency)

            // Checkout sends exactly one product, keyed by the sale id, with quantity 1 and the
            // order price converted from cents.
            val product = q4.a_2()
                    .b(sale.id.toString())
                    .c(sale.eventName ?: "")
                    .d(centsToDecimal(order.ticketPriceCents).toDouble())
                    .e(1)
            val productActionBuilder = q4.b_2("checkout").a(order.cardType.toString())

            tracker.d(
                    p4.d_2()
                            .a(product)
                            .d(productActionBuilder)
                            .b())
        }
    }

    override fun trackSearch(query: String, value: Int) {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Content")
        eventBuilder.e("Search")
        eventBuilder.g(query)
        eventBuilder.h(value.toLong())
        tracker?.d(eventBuilder.b());
    }

    override fun trackFindFriends() {
        val eventBuilder = p4.b_2()
        eventBuilder.f("ActivityFeed")
        eventBuilder.e("FindFriendsShown")
        tracker?.d(eventBuilder.b())
    }

    override fun trackElementLike(type: String) {
        val eventBuilder = p4.b_2()
        eventBuilder.f("ActivityFeed")
        eventBuilder.e("ElementLike").g(type)
        tracker?.d(eventBuilder.b())
    }

    /**
     * This only sets a field on the shared tracker and sends no hit of its own.
     */
    override fun trackUser(user: User) {
        tracker?.f("&uid", user.id.toString());
    }

    override fun trackRemoveCard() {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Payment")
        eventBuilder.e("RemoveCard")
        tracker?.d(eventBuilder.b());
    }

    override fun trackSetDefaultCard() {
        val eventBuilder = p4.b_2()
        eventBuilder.f("Payment")
        eventBuilder.e("SetAsDefault")
        tracker?.d(eventBuilder.b());
    }

    /**
     * There is no cached reference, so a tracker assigned later is picked up on the next call.
     */
    private val tracker: p4.f_2?
        get() = TrackerHolder.tracker

    companion object

}
