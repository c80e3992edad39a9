package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A venue from the included section of an API response, in the same shape as PerformerEntity:
 * its id, relationships (city, parent and child venues, images, videos) and localised texts keyed
 * by language.
 */
data class VenueEntity(
        @JsonProperty("id") var id: Long = 0L,
        @JsonProperty("relationships") var relationships: VenueRelationships = VenueRelationships(),
        @JsonProperty("locales") var locales: Map<String, VenueLocales> = emptyMap(),
        @JsonProperty("type") var type: String = "",
        @JsonProperty("url") var url: String = ""
)
