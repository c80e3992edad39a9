/*
 * Implemented by tab fragments; only onTabChanged has a default body, so every tab must implement
 * the other three.
 */
package ui.fragment

/**
 * A fragment shown as a main-screen tab: it scrolls to its top when its tab is tapped again,
 * reloads on request and drops its cached views.
 */
interface TabContent {
    fun onScrollToTop()

    fun onRefresh()

    fun clearViewCache()

    /** Called when another tab replaces this one; nothing to do unless the tab overrides it. */
    fun onTabChanged() {}
}
