/*
 * Groups one event with its venues, performers and videos so they travel together as a single
 * value.
 */
package ui.event

import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.model.Video

data class EventDetailWrapper(
    val event: Event,
    val venues: List<Venue>,
    val performers: List<Performer>,
    val videos: List<Video>
)
