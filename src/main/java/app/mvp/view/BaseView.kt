/*
 * Base view contract for showing progress, content or a retry state.
 */
package app.mvp.view

interface BaseView {

    fun showProgress()

    fun hideProgress()

    fun showContent()

    fun showRetry()

}
