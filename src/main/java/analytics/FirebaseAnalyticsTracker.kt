/*
 * Forwards app analytics callbacks to Firebase Analytics through the single FirebaseAnalytics
 * instance passed in. Most event-logging methods start from categoryBundle, which gives a fresh
 * Bundle that is either empty or tagged with a category. Simple callbacks go through
 * logScreenEvent, while the others add content type, IDs or method before calling logEvent
 * themselves. Checkout and purchase turn the cart, a map from each deal to its ticket IDs, into
 * per-deal item Bundles with buildItemList. trackUser and trackUserVisit set user and screen state
 * on the Firebase instance, and no other state is kept between calls.
 */
package analytics

import android.app.Activity
import android.os.Bundle
import tracking.BaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import net.zalrenia.core.domain.model.Deal
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.User
import net.zalrenia.core.domain.request.sale.Order

/**
 * Suppresses Kotlin's name-shadowing warning for the whole class; the class holds no fields
 * besides analytics.
 */
@Suppress("NAME_SHADOWING")
class FirebaseAnalyticsTracker(private val analytics: FirebaseAnalytics) : BaseAnalytics(), EventTracker, ScreenTracker, UserTracker, ActivityFeedTracker, PurchaseTracker, ActivityEvents {

    /**
     * Each call returns a new Bundle, so callers can add keys without affecting other events. A
     * null category leaves it empty; otherwise item_category holds the text, such as
     * "ActivityFeed" for the feed events.
     */
    private fun categoryBundle(category: String?): Bundle {
        val params = Bundle()
        if (category != null) {
            params.putString("item_category", category)
        }
        return params
    }

    /**
     * Makes one item Bundle per cart entry, in the map's iteration order, holding the deal's ID as
     * text, its name, its price, the sale currency and a quantity equal to its ticket count. Price
     * is priceCents as a Double with no conversion: a 1250-cent deal with two tickets gives PRICE
     * 1250.0 and QUANTITY 2, and an empty cart gives an empty list.
     */
    private fun buildItemList(cart: Map<Deal, List<Long>>, sale: Sale): ArrayList<Bundle> {
        val items = ArrayList<Bundle>()
        for ((deal, tickets) in cart) {
            val itemParams = Bundle()
            itemParams.putString(FirebaseAnalytics.Param.ITEM_ID, deal.id.toString())
            itemParams.putString(FirebaseAnalytics.Param.ITEM_NAME, deal.name)
            itemParams.putDouble(FirebaseAnalytics.Param.PRICE, deal.priceCents.toDouble())
            itemParams.putString(FirebaseAnalytics.Param.CURRENCY, sale.currency)
            itemParams.putLong(FirebaseAnalytics.Param.QUANTITY, tickets.size.toLong())
            items.add(itemParams)
        }
        return items
    }

    /**
     * Sends an event whose only possible parameter is the category; with the default null, the
     * Bundle is empty but is still passed.
     */
    private fun logScreenEvent(event: String, category: String? = null) {
        analytics.logEvent(event, categoryBundle(category))
    }

    override fun trackScreenView(fragment: Class<*>) {
    }

    override fun trackNotificationClick(id: Long) {
        val params = categoryBundle(null)
        // ITEM_ID is put as a Long here, while trackShare puts it as a String, so the two events
        // carry different value types under the same key.
        params.putLong(FirebaseAnalytics.Param.ITEM_ID, id)
        analytics.logEvent("notification_click", params)
    }

    override fun trackUserVisit(activity: Activity, type: String, name: String?, id: Long) {
        // Reports name, which may be null, as the current screen for the given activity, with no
        // class override.
        analytics.setCurrentScreen(activity, name, null)
    }

    override fun onLoginShown() {
        logScreenEvent("SignInGoogle")
    }

    override fun trackShare(id: Long, type: String) {
        val params = categoryBundle(null)
        // Uses Firebase's standard share event with the caller's type; trackGoOutShare below sends
        // the same event with a fixed content type and no item ID.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id.toString())
        analytics.logEvent(FirebaseAnalytics.Event.SHARE, params)
    }

    override fun onSignUpShown() {
        logScreenEvent("MenuProfileShown")
    }

    override fun trackCityChange() {
        logScreenEvent("onBarCityChosen")
    }

    override fun onCardListShown() {
        logScreenEvent("UserBlocked")
    }

    override fun onSearchQueried(relation: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, relation)
        analytics.logEvent("UserProfileVenues", params)
    }

    override fun trackSignUpStarted() {
        logScreenEvent("SignUpEmail")
    }

    override fun trackLogin(context: String) {
        val params = categoryBundle(null)
        // Content type is the literal "Social", and the standard LOGIN event name comes from
        // FirebaseAnalytics.Event.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Social")
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, params)
    }

    override fun onProfileOpened(relation: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, relation)
        analytics.logEvent("UserProfileFollowings", params)
    }

    override fun onMapOpened() {
        logScreenEvent("LegalShown")
    }

    override fun trackGoOutShare() {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Nightbird")
        analytics.logEvent(FirebaseAnalytics.Event.SHARE, params)
    }

    override fun trackNotificationsDisabled() {
        logScreenEvent("PrivateProfileOff")
    }

    override fun onHelpOpened() {
        logScreenEvent("SignInMoreOptions")
    }

    override fun onNotificationsShown() {
        logScreenEvent("MenuNotificationsShown")
    }

    override fun trackAddCard(type: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
        // The card type goes out as the content type on Firebase's standard add-payment-info
        // event, while card removal and default-card changes below use custom names.
        analytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, params)
    }

    override fun trackRemoveCard() {
        // A null Bundle means the event carries no parameters, not even an empty category.
        analytics.logEvent("remove_payment_info", null)
    }

    override fun trackPkPassClick() {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "pkpass")
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }

    override fun trackFollowersShown(eventType: String) {
        // Feed events carry item_category "ActivityFeed" next to the caller's type, so they can be
        // filtered as one group.
        val params = categoryBundle("ActivityFeed")
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, eventType)
        analytics.logEvent("event_followers_show", params)
    }

    override fun trackSignUpFinished() {
        logScreenEvent("RegistrationCompleted")
    }

    override fun onFilterChanged(relation: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, relation)
        analytics.logEvent("ViewElementFollowers", params)
    }

    override fun onCheckoutStarted() {
        logScreenEvent("PushNotificationOpened")
    }

    override fun onVenueSelected(relation: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, relation)
        analytics.logEvent("UserProfileFollowers", params)
    }

    override fun onEventListShown() {
        logScreenEvent("SignInFB")
    }

    override fun trackSignUp(context: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Social")
        // Content type is fixed to "Social" and the caller's context goes under METHOD, so
        // sign-ups can be split by how they were made.
        params.putString(FirebaseAnalytics.Param.METHOD, context)
        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params)
    }

    override fun trackFeedLoadMore() {
        // Passing a category to logScreenEvent makes item_category "ActivityFeed" the event's only
        // parameter.
        logScreenEvent("event_feed_load_more", "ActivityFeed")
    }

    override fun trackPasswordResetRequested() {
        logScreenEvent("ForgotPassword")
    }

    override fun onTabChanged() {
        logScreenEvent("UserUnblocked")
    }

    override fun onDialogShown() {
        logScreenEvent("FriendRequestDeclined")
    }

    override fun onDialogDismissed() {
        logScreenEvent("PushNotificationDelivered")
    }

    override fun onStarted() {
        logScreenEvent("MenuSearchShown")
    }

    override fun onCategoryOpened(relation: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, relation)
        analytics.logEvent("LikeElementInvite", params)
    }

    override fun onStopped() {
        logScreenEvent("CheckInboxView")
    }

    override fun trackTermsShown() {
        logScreenEvent("PurchaseShowTermsAndConditions")
    }

    override fun trackTicketsOpened() {
        logScreenEvent("tickets", "ActivityFeed")
    }

    override fun trackInAppLogin() {
        logScreenEvent("AppLoginRequired")
    }

    override fun trackPurchase(event: Event, amount: Int, sale: Sale, orderId: Long, cart: Map<Deal, List<Long>>) {
        val items = buildItemList(cart, sale)

        val params = categoryBundle(null)
        params.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items)

        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId.toString())
        // VALUE is amount as a Double with no cents conversion, so an amount of 2500 is reported
        // as 2500.0 in sale.currency; each item's PRICE comes from priceCents in the same way.
        params.putDouble(FirebaseAnalytics.Param.VALUE, amount.toDouble())
        // Affiliation is the literal "Android" for every purchase logged by this tracker.
        params.putString(FirebaseAnalytics.Param.AFFILIATION, "Android")
        params.putString(FirebaseAnalytics.Param.CURRENCY, sale.currency)

        analytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, params)
    }

    override fun onRetry() {
        logScreenEvent("SkipLogin")
    }

    override fun trackSearch(query: String, results: Int) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.SEARCH_TERM, query)
        // VALUE holds the result count as a Long, so a query with 12 results logs 12, and a query
        // with zero results still logs the search.
        params.putLong(FirebaseAnalytics.Param.VALUE, results.toLong())
        analytics.logEvent(FirebaseAnalytics.Event.SEARCH, params)
    }

    override fun onItemOpened(relation: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, relation)
        analytics.logEvent("UserProfilePerformers", params)
    }

    override fun trackCheckout(order: Order, sale: Sale, cart: Map<Deal, List<Long>>) {
        val items = buildItemList(cart, sale)

        val params = categoryBundle(null)
        params.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items)

        // The checkout option is "free" only when order.type equals "free" exactly, case included;
        // any other type reports cardType turned into text.
        params.putString(FirebaseAnalytics.Param.CHECKOUT_OPTION, if (order.type == "free") "free" else order.cardType.toString())

        analytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params)
    }

    override fun trackEmailExists() {
        logScreenEvent("SignInEmail")
    }

    override fun onPaused() {
        logScreenEvent("SignInFBfront")
    }

    override fun onPullRefresh() {
        logScreenEvent("EmailVerified")
    }

    override fun trackFindFriends() {
        logScreenEvent("event_find_friends", "ActivityFeed")
    }

    override fun trackElementUnlike(objectType: String) {
        val params = categoryBundle("ActivityFeed")
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, objectType)
        // Like and unlike share the same category and content-type layout and differ only in event
        // name.
        analytics.logEvent("event_element_unlike", params)
    }

    override fun trackElementLike(objectType: String) {
        val params = categoryBundle("ActivityFeed")
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, objectType)
        analytics.logEvent("event_element_like", params)
    }

    /**
     * Nothing to release, as in AnalyticsTracker2.
     */
    override fun release() {
    }

    override fun onMenuOpened() {
        logScreenEvent("ToolTipCity")
    }

    override fun onCreated() {
        logScreenEvent("SearchUsers")
    }

    override fun onDestroyed() {
        logScreenEvent("HomeView")
    }

    override fun onShareOpened(relation: String) {
        // Sends the same event name as onMapOpened, with no parameters beyond the empty category
        // Bundle.
        logScreenEvent("LegalShown")
    }

    override fun trackUser(user: User) {
        // Firebase gets the numeric user ID as text, and it applies to events logged after this
        // call; the Facebook tracker uses the email instead.
        analytics.setUserId(user.id.toString())
    }

    override fun onLinkOpened(relation: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, relation)
        analytics.logEvent("UserProfileEvents", params)
    }

    override fun trackSource(relation: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, relation)
        analytics.logEvent("ElementDetailShown", params)
    }

    override fun trackNotificationsEnabled() {
        logScreenEvent("PrivateProfileOn")
    }

    override fun trackCitiesClick() {
        logScreenEvent("onBarCity")
    }

    override fun trackLauncherLogin() {
        logScreenEvent("AppLoginStart")
    }

    override fun onCollapsed() {
        logScreenEvent("FriendRequestAccepted")
    }

    override fun onPairSelected(relation: String, method: String) {
        val params = categoryBundle(null)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, relation)
        // Method goes under Firebase's standard METHOD parameter here, where the Facebook tracker
        // uses a literal key.
        params.putString(FirebaseAnalytics.Param.METHOD, method)
        analytics.logEvent("InviteScreenShown", params)
    }

    override fun onAccepted() {
        logScreenEvent("SearchUsersClosed")
    }

    override fun onDeclined() {
        logScreenEvent("MenuHomeShown")
    }

    override fun trackSetDefaultCard() {
        // Logged with a null Bundle, like trackRemoveCard, so the event carries no parameters.
        analytics.logEvent("set_default_payment_info", null)
    }

    companion object {

    }
}
