/*
 * Wraps the Facebook LoginManager and reports the outcome through four listeners. When built, it
 * registers itself as the login callback on its own CallbackManager. It starts login with
 * public_profile and email read permissions from an activity or a fragment. The host must pass
 * onActivityResult to handleActivityResult, or no callback fires. A cancel or error invokes its
 * listener and then logs out.
 */
package app.ticket

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Simplifies Facebook log-in mechanism. Use this class instead of LoginManager.
 *
 * Objectives:
 * • Use public_profile and email permissions
 * • Log out when the login is cancelled or fails
 */
class FacebookLoginHelper: FacebookCallback<LoginResult> {
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private val readPermissions = listOf("public_profile", "email")
    private val requiredPermissions = listOf("public_profile", "email")
    private var onSuccessListener: ((LoginResult) -> Unit)? = null
    private var onDeclinedListener: (() -> Unit)? = null
    private var onErrorListener: ((FacebookException) -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null

    init {
        LoginManager.getInstance().registerCallback(callbackManager, this)
    }

    /**
     * Replaces all four listeners at once; passing null silences that outcome.
     */
    fun setListeners(onSuccess: ((LoginResult) -> Unit)?, onDeclined: (() -> Unit)?,
                     onError: ((FacebookException) -> Unit)?, onCancel: (() -> Unit)?) {
        onSuccessListener = onSuccess
        onDeclinedListener = onDeclined
        onErrorListener = onError
        onCancelListener = onCancel
    }

    fun isNetworkError(error: FacebookException): Boolean {
        // Compares the exact message text, so network failures reported with any other message
        // return false.
        return "net::ERR_INTERNET_DISCONNECTED" == error.message
    }


    fun logInWithActivity(activity: Activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions)
    }

    fun logInWithFragment(fragment: Fragment) {
        LoginManager.getInstance().logInWithReadPermissions(fragment, readPermissions)
    }

    fun logOut2() {
        LoginManager.getInstance().logOut()
    }


    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSuccess(result: LoginResult) {
        // Counts only permissions granted in this login. For example, granting just public_profile
        // invokes the declined listener, and no logout happens here.
        if (result.recentlyGrantedPermissions.containsAll(requiredPermissions)) {
            onSuccessListener?.invoke(result)
        } else {
            onDeclinedListener?.invoke()
        }
    }

    override fun onCancel() {
        // The listener runs before logout, so it still sees the logged-in state.
        onCancelListener?.invoke()
        logOut2()
    }

    override fun onError(error: FacebookException) {
        onErrorListener?.invoke(error)
        logOut2()
    }


}
