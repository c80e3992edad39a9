/*
 * Lists a performer's related image references, empty when JSON omits them.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

data class PerformerRelationships(
  @JsonProperty("images") var images: List<RelationshipItem> = emptyList()
)
