/*
 * Wraps search hits as a ListResponse; data() returns payload, empty by default.
 */
package net.zalrenia.core.domain.response

import app.model.ListResponse
import net.zalrenia.core.domain.model.SearchItem

class SearchResponse(var payload: List<SearchItem> = emptyList()) : ListResponse<SearchItem>() {
  override fun data(): List<SearchItem> = payload
}
