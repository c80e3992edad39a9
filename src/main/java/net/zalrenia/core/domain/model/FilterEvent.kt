/*
 * Filter option with a title and an integer performer-or-venue type.
 */
package net.zalrenia.core.domain.model

data class FilterEvent(val title: String, val type: Int) : FilterOption {

    companion object {
        const val TYPE_PERFORMER = 1

        const val TYPE_VENUE = 2
    }
}
