/*
 * Forwards app analytics callbacks to the Facebook App Events SDK through one AppEventsLogger,
 * built from the constructor's Context and kept for the tracker's lifetime. Callbacks with no
 * arguments log a fixed event name. Those taking a relation string first put it into a fresh
 * Bundle under the SDK's content-type key. Checkout and purchase report amounts taken from the
 * order or the sale. Event names are literal strings sent exactly as written, so reports treat a
 * changed name as a different event, and a method's name does not predict which string it sends.
 */
package analytics

import android.content.Context
import android.os.Bundle
import app.util.android.centsToDecimal
import tracking.BaseAnalytics
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import java.util.Currency
import net.zalrenia.core.domain.model.Deal
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.User
import net.zalrenia.core.domain.request.sale.Order

class FacebookAnalyticsTracker(context: Context) : BaseAnalytics(), PurchaseTracker, UserTracker, ActivityEvents {

    /**
     * Every method below logs through this one instance, so no call order is needed beyond
     * construction.
     */
    private val logger = AppEventsLogger.newLogger(context)

    override fun trackUser(user: User) {
        // setUserID is static on AppEventsLogger, so the email applies to events from any logger
        // in the process, not only this one; the Firebase tracker keys users by numeric ID
        // instead.
        AppEventsLogger.setUserID(user.email)
    }

    override fun onMapOpened() {
        // Reports are keyed by this string rather than by the method name, so keep the string if
        // the method is renamed.
        logger.logEvent("LegalShown")
    }

    override fun onNotificationsShown() {
        logger.logEvent("MenuNotificationsShown")
    }

    override fun trackNotificationsEnabled() {
        logger.logEvent("PrivateProfileOn")
    }

    override fun trackLauncherLogin() {
        logger.logEvent("AppLoginStart")
    }

    override fun onMenuOpened() {
        logger.logEvent("ToolTipCity")
    }

    override fun onDestroyed() {
        logger.logEvent("HomeView")
    }

    override fun onCollapsed() {
        logger.logEvent("FriendRequestAccepted")
    }

    override fun onSearchQueried(relation: String) {
        val params = Bundle()
        // The relation text becomes the content-type parameter; the single-string callbacks below
        // repeat this Bundle pattern with their own event names.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, relation)
        logger.logEvent("UserProfileVenues", params)
    }

    override fun onDialogDismissed() {
        logger.logEvent("PushNotificationDelivered")
    }

    override fun trackCitiesClick() {
        logger.logEvent("onBarCity")
    }

    override fun onItemOpened(relation: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, relation)
        logger.logEvent("UserProfilePerformers", params)
    }

    override fun onLinkOpened(relation: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, relation)
        logger.logEvent("UserProfileEvents", params)
    }

    override fun onVenueSelected(relation: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, relation)
        logger.logEvent("UserProfileFollowers", params)
    }

    override fun onAccepted() {
        logger.logEvent("SearchUsersClosed")
    }

    override fun onPairSelected(relation: String, method: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, relation)
        // The second parameter uses a literal key rather than an AppEventsConstants constant, and
        // reports show it under exactly this text.
        params.putString("fb_mobile_launch_source", method)
        logger.logEvent("InviteScreenShown", params)
    }

    override fun onDialogShown() {
        logger.logEvent("FriendRequestDeclined")
    }

    override fun onLoginShown() {
        logger.logEvent("SignInGoogle")
    }

    override fun onCategoryOpened(relation: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, relation)
        logger.logEvent("LikeElementInvite", params)
    }

    override fun trackNotificationsDisabled() {
        logger.logEvent("PrivateProfileOff")
    }

    override fun onHelpOpened() {
        logger.logEvent("SignInMoreOptions")
    }

    override fun trackCityChange() {
        logger.logEvent("onBarCityChosen")
    }

    override fun onCardListShown() {
        logger.logEvent("UserBlocked")
    }

    override fun onCheckoutStarted() {
        logger.logEvent("PushNotificationOpened")
    }

    override fun onShareOpened(relation: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, relation)
        logger.logEvent("ViewElementList", params)
    }

    override fun trackSource(relation: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, relation)
        logger.logEvent("ElementDetailShown", params)
    }

    override fun trackEmailExists() {
        logger.logEvent("SignInEmail")
    }

    override fun onDeclined() {
        logger.logEvent("MenuHomeShown")
    }

    override fun onStopped() {
        logger.logEvent("CheckInboxView")
    }

    override fun onSignUpShown() {
        logger.logEvent("MenuProfileShown")
    }

    override fun onProfileOpened(relation: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, relation)
        logger.logEvent("UserProfileFollowings", params)
    }

    override fun trackPasswordResetRequested() {
        logger.logEvent("ForgotPassword")
    }

    override fun onCreated() {
        logger.logEvent("SearchUsers")
    }

    override fun onStarted() {
        logger.logEvent("MenuSearchShown")
    }

    override fun onRetry() {
        logger.logEvent("SkipLogin")
    }

    override fun onEventListShown() {
        logger.logEvent("SignInFB")
    }

    override fun onTabChanged() {
        logger.logEvent("UserUnblocked")
    }

    override fun trackSignUpStarted() {
        logger.logEvent("SignUpEmail")
    }

    override fun onFilterChanged(relation: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, relation)
        logger.logEvent("ViewElementFollowers", params)
    }

    override fun onPaused() {
        logger.logEvent("SignInFBfront")
    }

    override fun trackInAppLogin() {
        logger.logEvent("AppLoginRequired")
    }

    override fun trackTermsShown() {
        logger.logEvent("PurchaseShowTermsAndConditions")
    }

    override fun onPullRefresh() {
        logger.logEvent("EmailVerified")
    }

    override fun trackCheckout(order: Order, sale: Sale, cart: Map<Deal, List<Long>>) {
        val params = Bundle()
        // The purchase hash identifies the checkout, and the content type here is "order" while
        // trackPurchase uses "product".
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, order.purchaseHash)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "order")
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, order.ticketPriceCents.centsToDecimal().toDouble(), params)
    }

    override fun trackPurchase(event: Event, amount: Int, sale: Sale, orderId: Long, cart: Map<Deal, List<Long>>) {
        val params = Bundle()
        // orderId is turned into text because the content-ID parameter is stored as a String.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderId.toString())
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
        // Counts every ticket ID across all deals and stores the total as text: deal A with [11,
        // 12] and deal B with [13] give "3", and an empty cart gives "0".
        params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, cart.map { it.value.size }.sum().toString())

        // logPurchase takes a BigDecimal and a Currency. Currency.getInstance throws for a
        // currency string that is not an ISO 4217 code, and then nothing is logged and the
        // exception leaves trackPurchase.
        logger.logPurchase(
                amount.centsToDecimal(),
                Currency.getInstance(sale.currency),
                params
        )
    }

    companion object {

    }

}
