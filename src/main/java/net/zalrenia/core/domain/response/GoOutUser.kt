/*
 * Binds a user's JSON id and attributes to non-null properties.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

data class GoOutUser(
        @JsonProperty("id") var id: Int,
        @JsonProperty("attributes") var attributes: GoOutUserAttributes)
