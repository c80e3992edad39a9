/*
 * Contract for replies: status, message, paging state and whether content is empty.
 */
package net.zalrenia.core.domain.response

interface Response {
  var status: Int
  var message: String?
  var hasNext: Boolean
  var page: Int
  val isEmpty: Boolean
}
