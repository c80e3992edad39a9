/*
 * Holds a tag's enum key and display name, plus string constants for the enum keys.
 */
package net.zalrenia.core.domain.model

class Tag {
    var enumString: String? = null
    var name: String? = null

    companion object {
        const val FOR_ME = "FOR_ME"
        const val NEWLY_ANNOUNCED = "NEWLY_ANNOUNCED"
        const val POPULAR = "POPULAR"
        const val RECOMMENDED = "RECOMMENDED"
        const val ORDER_BY_START = "ORDER_BY_START"
        const val ORDER_BY_FRIENDS = "ORDER_BY_FRIENDS"
    }
}
