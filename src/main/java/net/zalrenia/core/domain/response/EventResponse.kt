/*
 * List response whose data is its events list; the second constructor can mark the result as not
 * modified.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.Event

class EventResponse : BaseObjectListResponse<Event>, NotModifiable {

    override var notModified: Boolean = false

    constructor()

    constructor(notModified: Boolean) {
        this.notModified = notModified
    }

    override fun data(): List<Event> {
        return events
    }

    companion object {

        const val TAG = "EventResponse"
    }

}
