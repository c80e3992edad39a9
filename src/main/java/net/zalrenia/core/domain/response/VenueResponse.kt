/*
 * Venue list response that exposes its venues property through data().
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.Venue

class VenueResponse : BaseObjectListResponse<Venue>() {
    override fun data(): List<Venue> {
        return venues
    }

    companion object {
        const val TAG = "VenueResponse"
    }
}
