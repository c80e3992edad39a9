package app.util

/**
 * Listener interface for view positions changes.
 *
 */
interface OnSnapPositionListener {
    /**
     * Method to be invoked when snap position is changed of [RecyclerView].
     *
     * @param position The snap position, `RecyclerView.NO_POSITION` if it's undefined.
     */
    fun onSnapPositionChanged(position: Int)
}
