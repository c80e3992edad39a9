/*
 * Has one constant, DESC, whose toString returns the stored string "desc" instead of the enum name
 * "DESC".
 */
package app.sort

/**
 * Sort order for the sortByRelativeFollowers query parameter. Retrofit writes a query value with
 * toString, so the constant is sent in the lower-case form the API takes.
 */
enum class PerformerSort(private val value: String) {
    DESC("desc");

    override fun toString(): String = value
}
