/*
 * Venue list response whose items are built by VenueDeserializer rather than by default Jackson
 * binding, with unknown JSON keys ignored.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties


import net.zalrenia.core.domain.model.Venue

import com.fasterxml.jackson.databind.annotation.JsonDeserialize as DeserializeWith

import json.VenueDeserializer

@JsonIgnoreProperties(ignoreUnknown = true)
class VenueModelResponse : BaseObjectListResponse<Venue>() {

    @DeserializeWith(using = VenueDeserializer::class)
    var items: List<Venue> = emptyList()

    override fun data(): List<Venue> {
        return items
    }
}
