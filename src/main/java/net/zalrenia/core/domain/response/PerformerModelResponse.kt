/*
 * Wraps a performer list for BaseObjectListResponse: Jackson ignores unknown fields, fills items
 * through PerformerDeserializer, and data() returns that list as it is.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import json.PerformerDeserializer
import net.zalrenia.core.domain.model.Performer

@JsonIgnoreProperties(ignoreUnknown = true)
class PerformerModelResponse : BaseObjectListResponse<Performer>() {

  @JsonDeserialize(using = PerformerDeserializer::class)
  var items: List<Performer> = emptyList()

  override fun data(): List<Performer> = items
}
