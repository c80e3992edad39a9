/*
 * Header entry in a list of notification items: JSON "name" fills key(), "nameLocalized" fills
 * title(), and items holds the entries under it.
 */
package net.zalrenia.core.domain.model

import com.fasterxml.jackson.annotation.JsonProperty

class NotificationCategory : NotificationItemWrapper {

    var items: List<NotificationItem>? = null

    @field:JsonProperty("name")
    var key: String? = null

    @field:JsonProperty("nameLocalized")
    var name: String? = null

    override fun key() = key

    override fun title() = name

    override fun type() = NotificationItemWrapper.TYPE_HEADER
}
