/*
 * Links from a venue to related records as RelationshipItem references. City and parentVenue are
 * single values and stay null when absent, while the list relations default to empty, so iterating
 * them needs no null check.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

data class VenueRelationships (

    @JsonProperty("city")
    var city: RelationshipItem? = null,

    @JsonProperty("parentVenue")
    var parentVenue: RelationshipItem? = null,

    @JsonProperty("childVenues")
    var childVenues: ArrayList<RelationshipItem> = arrayListOf(),

    @JsonProperty("images")
    var images: ArrayList<RelationshipItem> = arrayListOf(),

    @JsonProperty("videos")
    var videos: ArrayList<RelationshipItem> = arrayListOf()
)
