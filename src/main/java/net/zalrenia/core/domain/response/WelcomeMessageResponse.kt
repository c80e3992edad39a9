/*
 * Welcome message payload that toWelcomeMessage turns into an ActivityFeedEntry; fallbackResponse
 * builds one already marked dismissed.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.ActivityState

import app.model.ActivityFeedEntry

class WelcomeMessageResponse : BaseResponse() {
    var id: Long = 0
    override var message: String? = null
    var headline: String? = null
    var ctaButtonText: String? = null
    var ctaButtonType: WelcomeMessageButtonType? = WelcomeMessageButtonType.CLOSE
    var imageUrl: String? = null
    var activityState: ActivityState = ActivityState.ACTIVE

    /**
     * The field names do not line up: message becomes the title, headline the subtitle,
     * ctaButtonText the body and imageUrl the URL.
     */
    fun toWelcomeMessage(): ActivityFeedEntry {
        val welcomeMessage = ActivityFeedEntry()

        welcomeMessage.setItemId(id)
        welcomeMessage.setTitle(message)
        welcomeMessage.setSubtitle(headline)
        welcomeMessage.setBody(ctaButtonText)
        welcomeMessage.setButtonType(ctaButtonType)
        welcomeMessage.setUrl(imageUrl)
        welcomeMessage.setState(activityState)

        return welcomeMessage
    }

    companion object {
        /**
         * Only the state differs from a new instance, so id is 0, the texts are null and the
         * button type is CLOSE.
         */
        fun fallbackResponse(): WelcomeMessageResponse {
            val response = WelcomeMessageResponse()
            response.activityState = ActivityState.DISMISSED
            return response
        }
    }
}
