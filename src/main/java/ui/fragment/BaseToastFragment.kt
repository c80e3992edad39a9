/*
 * Shows the BaseView progress, content and retry callbacks as long toasts with fixed messages, and
 * skips them when there is no context; hideProgress shows nothing.
 */
package ui.fragment

import android.widget.Toast
import links.ErrorKind

abstract class BaseToastFragment : BaseFragment() {

    override fun showProgress() {
        val context = context
        if (context != null) {
            // Uses the same errorMessage text that BaseFragment.showSnackbar shows.
            Toast.makeText(context, ErrorKind.errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    override fun hideProgress() {
        context
    }

    override fun showContent() {
        val context = context
        if (context != null) {
            Toast.makeText(context, ErrorKind.contentMessage, Toast.LENGTH_LONG).show()
        }
    }

    override fun showRetry() {
        val context = context
        if (context != null) {
            Toast.makeText(context, ErrorKind.retryMessage, Toast.LENGTH_LONG).show()
        }
    }

    companion object
}
