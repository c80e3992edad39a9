/*
 * Pairs a featured reason with a count that defaults to zero.
 */
package net.zalrenia.core.domain.response

data class FeaturedProfileAttributes(var featuredReason: FeaturedReason? = null, var reasonCount: Int = 0)
