/*
 * Overrides BaseActivity's view-state callbacks. showProgress, showContent and showRetry show long
 * toasts with ErrorKind's errorMessage, contentMessage and retryMessage in that order.
 * hideProgress does nothing, so no toast is cancelled.
 */
package app.ui.activity

import android.widget.Toast
import links.ErrorKind
import net.zalrenia.core.ui.activity.BaseActivity

/**
 * Base of the app's screens (PresenterActivity and the plain ones): reports the shared view states
 * as long toasts, like BaseToastFragment does for fragments.
 */
abstract class BaseAppActivity : BaseActivity() {

    override fun showProgress() {
        Toast.makeText(this, ErrorKind.errorMessage, Toast.LENGTH_LONG).show()
    }

    override fun hideProgress() {
    }

    override fun showContent() {
        Toast.makeText(this, ErrorKind.contentMessage, Toast.LENGTH_LONG).show()
    }

    override fun showRetry() {
        Toast.makeText(this, ErrorKind.retryMessage, Toast.LENGTH_LONG).show()
    }
}
