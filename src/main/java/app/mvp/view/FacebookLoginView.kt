/*
 * Callbacks a view gets for the outcome of a Facebook login.
 */
package app.mvp.view

import com.facebook.FacebookException

interface FacebookLoginView {

    fun onFacebookSuccess()

    fun onFacebookCancel()

    fun onFacebookError(error: FacebookException)

}
