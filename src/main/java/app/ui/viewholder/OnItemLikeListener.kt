/*
 * Callback through which a list row reports a like toggle with its new state.
 */
package app.ui.viewholder

/**
 * Told by a list row when the user toggles the like button of the item it shows. The item is null
 * when the row was never bound.
 */
interface OnItemLikeListener<in T> {
    fun onItemLikeChanged(item: T?, liked: Boolean)
}
