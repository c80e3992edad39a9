/*
 * The callback takes no arguments, so the listener itself must track which page comes next.
 */
package app.ui

/**
 * Told when a paged list is scrolled near its end and the next page should load.
 */
interface LoadMoreListener {
    fun onLoadMore()
}
