/*
 * Holds a page of notifications plus id-keyed maps of the events, schedules, venues, performers
 * and users they refer to. Jackson fills the list through setNotifications, and data() exposes it
 * to ListResponse. eligibleNotifications filters that list against the lookup maps.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import app.model.ListResponse

import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Venue

class NotificationResponse : ListResponse<Notification>() {

    var offset: Int = 0

    var unseen: Long = 0

    var events: Map<Long, Event> = emptyMap()

    var schedules: Map<Long, Schedule> = emptyMap()

    /**
     * The setter is hidden from Jackson, so the map-taking setNotifications is used to bind this
     * field.
     */
    @set:JsonIgnore
    var notifications: List<Notification> = emptyList()

    var venues: Map<Long, Venue> = emptyMap()

    var performers: Map<Long, Performer> = emptyMap()

    var users: Map<Long, Follower> = emptyMap()

    /**
     * Event and schedule ids are both looked up in schedules, and any other unmapped type yields
     * false.
     */
    private fun hasItem(itemId: Long, itemType: ObjectType): Boolean =
            when (itemType) {
                ObjectType.EVENT,
                ObjectType.SCHEDULE -> schedules.get(itemId)
                ObjectType.PERFORMER -> performers.get(itemId)
                ObjectType.VENUE -> venues.get(itemId)
                ObjectType.USER -> users.get(itemId)
                else -> null
            } != null

    override fun data(): List<Notification> = notifications

    /**
     * Keeps translated notifications that target a user or whose item is present, and USER types
     * skip the users map. For example, a VENUE with itemId 7 is dropped when venues lacks key 7.
     */
    fun eligibleNotifications(): MutableList<Notification> {

        val result = mutableListOf<Notification>()

        notifications.forEach {

            if (it.hasTranslation()) {
                val itemId = it.itemId
                val itemType = it.itemType

                if (itemType == ObjectType.USER || hasItem(itemId, itemType)) {
                    result.add(it)
                }
            }
        }

        return result
    }

    @JsonProperty
    fun setNotifications(notifications: Map<Long, Notification>) {
        // Keeps only the map's values, in its iteration order, and discards the keys.
        this.notifications = ArrayList(notifications.values)
    }
}
