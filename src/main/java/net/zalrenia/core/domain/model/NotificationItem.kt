/*
 * Data entry in the same list as NotificationCategory, with key and title filled from JSON "name"
 * and "nameLocalized". value defaults to NONE, and the companion also defines EMAIL, PUSH and
 * BOTH.
 */
package net.zalrenia.core.domain.model

import com.fasterxml.jackson.annotation.JsonProperty

class NotificationItem : NotificationItemWrapper {

    @field:JsonProperty("name")
    var key: String? = null

    @field:JsonProperty("nameLocalized")
    var name: String? = null

    var value: String = NONE

    override fun key(): String? = key

    override fun title(): String? = name

    override fun type() = NotificationItemWrapper.TYPE_DATA

    companion object {
        const val EMAIL = "EMAIL"
        const val PUSH = "PUSH"
        const val BOTH = "BOTH"
        const val NONE = "NONE"
    }
}
