/*
 * Points to a related record by id and type, defaulting to zero and empty.
 */
package net.zalrenia.core.domain.response

data class RelationshipItem(
  var id: Long = 0L,
  var type: String = ""
)
