/*
 * Declares the event-tracking calls for notifications, sharing, sign-in, sign-up, search and
 * payment cards, which AnalyticsTracker2 implements.
 */
package analytics

interface EventTracker {
    fun trackNotificationClick(notificationId: Long)
    fun release()
    fun trackShare(itemId: Long, itemType: String)
    fun trackLogin(method: String)
    fun trackGoOutShare()
    fun trackAddCard(cardType: String)
    fun trackPkPassClick()
    fun trackSignUpFinished()
    fun trackSignUp(signUpMethod: String)
    fun trackSearch(text: String, type: Int)
    fun trackRemoveCard()
    fun trackSetDefaultCard()
}
