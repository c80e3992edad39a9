/*
 * Carries a search query together with the page to fetch, starting at page 1.
 */
package net.zalrenia.core.domain.model

data class Search(val query: CharSequence,
                  val page: Int = 1)
