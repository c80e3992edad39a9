/*
 * Callbacks a view gets for login outcomes: success, completion, errors, Facebook errors or
 * cancellation.
 */
package app.login.callback

import app.mvp.view.BaseView
import com.facebook.FacebookException

interface LoginListener : BaseView {
    fun onSuccess()
    fun onLoginCompleted()
    fun onError(throwable: Throwable)
    fun onFacebookError(exception: FacebookException)
    fun onCancel()

}
