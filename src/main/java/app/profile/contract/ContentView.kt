/*
 * View callbacks for account deletion results, swipe-refresh state, empty state and hiding
 * content.
 */
package app.profile.contract

import app.mvp.view.BaseView

interface ContentView : BaseView {

    fun showAccountDeletionRequested()

    fun setSwipeRefreshing(refreshing: Boolean)

    fun showEmptyState()

    fun hideContent()

    fun showAccountDeletionError()

}
