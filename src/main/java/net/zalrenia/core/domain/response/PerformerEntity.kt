/*
 * Holds one performer record bound from JSON by Jackson; id, type, url and locales default to
 * empty values, while attributes and relationships have no defaults.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

data class PerformerEntity(
  @JsonProperty("id") var id: Long = 0L,
  @JsonProperty("attributes") var attributes: PerformerAttributes,
  @JsonProperty("relationships") var relationships: PerformerRelationships,
  @JsonProperty("locales") var locales: Map<String, PerformerLocale> = emptyMap(),
  @JsonProperty("type") var type: String = "",
  @JsonProperty("url") var url: String = ""
)
