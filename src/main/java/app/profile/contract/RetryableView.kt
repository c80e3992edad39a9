/*
 * Combines the base view with Facebook login callbacks, adding retry, a loading toggle, data
 * clearing and error display.
 */
package app.profile.contract

import app.mvp.view.BaseView
import app.mvp.view.FacebookLoginView

interface RetryableView : BaseView, FacebookLoginView {

    override fun showRetry()

    fun setLoadingEnabled(enabled: Boolean)

    fun clearData()

    fun showError(throwable: Throwable)
}
