/*
 * Mutable holder implementing ActivityFeedItem: each field is filled through its setter, and most
 * are read back through a matching getter.
 */
package app.model

import net.zalrenia.core.domain.model.ActivityFeedItem
import net.zalrenia.core.domain.model.ActivityState
import net.zalrenia.core.domain.response.WelcomeMessageButtonType

class ActivityFeedEntry : ActivityFeedItem {
    /**
     * Stays 0 until setItemId is called.
     */
    private var itemId: Long = 0

    private var title: String? = null
    private var subtitle: String? = null
    private var body: String? = null
    private var url: String? = null

    /**
     * Defaults to CLOSE until setButtonType changes it; null is accepted here and returned as null
     * by getButtonType.
     */
    private var buttonType: WelcomeMessageButtonType? = WelcomeMessageButtonType.CLOSE
    /**
     * Unlike the text fields, state can never be null and starts as ACTIVE.
     */
    private var state: ActivityState = ActivityState.ACTIVE

    fun getState(): ActivityState {
        return state
    }

    fun getBody(): String? {
        return body
    }

    fun getButtonType(): WelcomeMessageButtonType? {
        return buttonType
    }

    fun getSubtitle(): String? {
        return subtitle
    }

    fun getTitle(): String? {
        return title
    }

    fun setState(state: ActivityState) {
        this.state = state
    }

    fun setBody(body: String?) {
        this.body = body
    }

    fun setButtonType(buttonType: WelcomeMessageButtonType?) {
        this.buttonType = buttonType
    }

    fun setSubtitle(subtitle: String?) {
        this.subtitle = subtitle
    }

    fun setItemId(itemId: Long) {
        this.itemId = itemId
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setTitle(title: String?) {
        this.title = title
    }
}
