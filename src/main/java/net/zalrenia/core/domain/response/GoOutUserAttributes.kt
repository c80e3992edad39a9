/*
 * Wraps a user's counts object bound from the "counts" JSON key.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

data class GoOutUserAttributes(

        @JsonProperty("counts")
        var counts: GoOutUserCounts)
