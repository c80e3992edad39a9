/*
 * View contract for loading, refreshing, offline and failure states, with status messages and a
 * retry click hook.
 */
package app.mvp.views

import app.mvp.view.BaseView

interface StatusView : BaseView {
    fun setRefreshing(refreshing: Boolean)
    fun showFailure(t: Throwable)
    fun showRetry2()
    fun showStatusMessage(str: String?)
    fun onRetryClick()
    fun showLoading()
    fun showOfflineBanner()
    fun hideLoading()
}
