/*
 * Filter option holding only an integer title resource id.
 */
package net.zalrenia.core.domain.model

data class FilterHeader(val titleRes: Int) : FilterOption
