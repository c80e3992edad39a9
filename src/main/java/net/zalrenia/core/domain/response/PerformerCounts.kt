/*
 * Event and follower totals bound from JSON, each defaulting to zero.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

data class PerformerCounts(
        @JsonProperty("events") var events: Int = 0,
        @JsonProperty("followers") var followers: Int = 0
)
