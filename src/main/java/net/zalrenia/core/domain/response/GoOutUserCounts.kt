/*
 * Holds a user's follower, following, performer, venue, event and future-event counts, each a
 * non-null Int bound from the JSON field of the same name.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

data class GoOutUserCounts(

        @JsonProperty("followers")
        var followers: Int,

        @JsonProperty("following")
        var following: Int,

        @JsonProperty("performers")
        var performers: Int,

        @JsonProperty("venues")
        var venues: Int,

        @JsonProperty("events")
        var events: Int,

        @JsonProperty("eventsFuture")
        var eventsFuture: Int)
