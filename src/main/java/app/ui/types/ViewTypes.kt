package app.ui.types

import app.R

/**
 * Layouts the list adapters use as view types for their fixed rows.
 */
object ViewTypes {
    /** The text row (loading or empty-list text) at the end of a list. */
    @JvmField
    val loaderItem = R.layout.text

    /** The footer row. */
    @JvmField
    val layoutItem = R.layout.footer

    /** One venue of a venue list. */
    @JvmField
    val VENUE = R.layout.item_venue
}
