/*
 * As a fun interface it accepts a Kotlin lambda taking both positions and wasSelected.
 */
package app.ui

/**
 * Asked when a bottom bar tab is clicked; returning false keeps the current tab selected.
 */
fun interface OnTabSelectedListener {
    fun onTabSelected(position: Int, oldPosition: Int, wasSelected: Boolean): Boolean
}
