/*
 * Runs the login screen: a looping background video on a SurfaceView, a fragment container for the
 * login fragments, and Google and Facebook sign-in driven through LoginPresenter2. onCreate starts
 * the presenter, places the first fragment and registers for surface callbacks; creating the
 * surface builds the media player, and onPrepared sizes the view and starts playback. Google
 * sign-in leaves through startSignInIntent and comes back through onActivityResult to
 * handleSignInResult, while other request codes go to the presenter's Facebook handler. The error,
 * cancel and failure callbacks dismiss the blocking progress dialog, and a completed login ends in
 * handleLoginResult, which either returns a result to the caller or opens the main tabs screen.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Point
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.facebook.FacebookException
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import app.account.MainTabsPresenter
import app.login.ui.EmailLoginFragment
import app.login.ui.LoginFragment
import links.ExternalIntents
import app.login.callback.LoginListener
import login.LoginPresenter2
import mvp.PresenterBinding
import net.zalrenia.core.ui.activity.PresenterActivity
import resources.R
import app.util.android.dataBundle

@PresenterBinding(LoginPresenter2::class)
class LoginActivity : PresenterActivity<LoginPresenter2>(), SurfaceHolder.Callback,
    LoginListener, MediaPlayer.OnPreparedListener {

    /**
     * At most one blocking dialog is tracked; hideProgress3 dismisses it and clears this
     * reference.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Exists only between surfaceCreated and surfaceDestroyed, so playback never outlives the
     * surface it draws on.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        initFragment(savedInstanceState)
        findViewById<SurfaceView>(R.id.surface_view).holder.addCallback(this)
    }

    override fun onDestroy() {
        hideProgress3()
        // The presenter is told only when the activity is really going away, not when it is
        // recreated after a configuration change.
        if (isFinishing) {
            presenter.observeCurrentUser()
        }
        super.onDestroy()
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menu?.add(Menu.NONE, ITEM_TERMS, 3, R.string.terms_of_use)
        menu?.add(Menu.NONE, ITEM_TICKETS, 3, R.string.ticket_terms)
        menu?.add(Menu.NONE, ITEM_REGISTRATION, 3, R.string.registration_terms)
        menu?.add(Menu.NONE, ITEM_PRIVACY, 3, R.string.privacy_policy)
        menu?.add(Menu.NONE, ITEM_COOKIES, 3, R.string.cookie_policy)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val intent = when (item.itemId) {
            ITEM_COOKIES -> ExternalIntents.cookiePolicyIntent(this)
            ITEM_PRIVACY -> ExternalIntents.privacyPolicyIntent(this)
            ITEM_TERMS -> ExternalIntents.termsOfUseIntent(this)
            ITEM_REGISTRATION -> ExternalIntents.registrationPolicyIntent(this)
            ITEM_TICKETS -> ExternalIntents.ticketPurchaseIntent(this)
            else -> null
        }

        // An unknown item id yields null, so nothing is launched, but the selection is still
        // reported as handled.
        intent?.let { startActivity(it) }

        return true
    }

    /**
     * Callback from another activities
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RC_SIGN_IN -> handleSignInResult(data)
            // After the user has resolved a recoverable Google auth problem, sign-in is simply
            // started again; a cancelled resolution does nothing.
            RC_SOLVE_PROBLEM -> if (resultCode == Activity.RESULT_OK) {
                startActivityForResult(presenter.buildGoogleSignInIntent(this), RC_SIGN_IN)
            }
            else -> presenter.handleFacebookResult(requestCode, resultCode, data)
        }
    }

    /**
     * Override callbacks from LoginListener
     */

    override fun onSuccess() {
        hideProgress3()
        // Despite the callback name, this shows the login_failed message; handleSignInResult
        // routes here when the account or its granted scopes are missing.
        showSnackbar(findViewById<View>(R.id.view_fragment_container), R.string.login_failed, 0).show()
    }

    override fun onCancel() {
        hideProgress3()
    }

    override fun onError(error: Throwable) {
        hideProgress3()
        error.printStackTrace()

        if (error is UserRecoverableAuthException) {
            startActivityForResult(error.intent, RC_SOLVE_PROBLEM)
        }
    }

    override fun onFacebookError(error: FacebookException) {
        hideProgress3()
        // A disconnected-network message is turned into the no-internet snackbar instead of the
        // generic error path.
        if (error.message == "net::ERR_INTERNET_DISCONNECTED") {
            showProgress()
        } else {
            onError(error)
        }
    }

    override fun showProgress() {
        // Dismisses the dialog and shows the no-internet snackbar rather than showing any progress
        // indicator.
        hideProgress3()
        showSnackbar(findViewById<View>(R.id.view_fragment_container), R.string.no_internet_connection, 0).show()
    }

    override fun onLoginCompleted() {
        handleLoginResult()
    }

    /**
     * Surface holder callback
     */

    override fun surfaceCreated(holder: SurfaceHolder) {
        val uri = Uri.parse("android.resource://$packageName/" + R.raw.login_video)
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setOnPreparedListener(this)
        // The video is read from the app's own raw resources via an android.resource URI.
        mediaPlayer?.setDataSource(this, uri)
        // Preparation is asynchronous; the player is attached to the surface and started only in
        // onPrepared.
        mediaPlayer?.prepareAsync()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Reset, release and null out so later callbacks cannot touch a released player.
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Media player callback
     */

    override fun onPrepared(player: MediaPlayer) {
        val maxSize = Point()
        this.windowManager.defaultDisplay.getSize(maxSize)
        val x = maxSize.x
        val y = maxSize.y

        val layoutParams = findViewById<SurfaceView>(R.id.surface_view).layoutParams
        layoutParams.height = y
        // Fits the video height to the screen, then widens it to cover the width if needed; on a
        // 1080x1920 screen the width is 402/720*1920 = 1072, below 1080, so the view becomes 1080
        // wide and 720/402*1080 = 1934 tall.
        layoutParams.width = (402f / 720f * y).toInt()
        if (layoutParams.width < x) {
            layoutParams.width = x
            layoutParams.height = (720f / 402f * x).toInt()
        }

        findViewById<SurfaceView>(R.id.surface_view).layoutParams = layoutParams
        player.setDisplay(findViewById<SurfaceView>(R.id.surface_view).holder)
        player.isLooping = true
        player.start()
    }

    /**
     * Login flow handling
     */

    fun startLoginAsync() {
        showProgress3()
        // Shows the dialog before the presenter takes the activity for the Facebook flow, so the
        // user cannot interact while it runs.
        presenter.attachFacebookActivity(this)
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        // The presenter is started on every creation, but the fragment is added only on first
        // creation, because a restored fragment manager re-adds it itself.
        presenter.startLogin(this, savedInstanceState)
        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            val dataBundle = this.intent.dataBundle
            val customFragment = LoginPresenter2.Factory.createFragment(dataBundle?.getBundle("custom"))
            fragmentTransaction.replace(R.id.view_fragment_container, customFragment, "LoginPresenter")
            // Committed synchronously so the fragment exists before onCreate returns.
            fragmentTransaction.commitNowAllowingStateLoss()
        }
    }

    private fun handleSignInResult(returnedIntent: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(returnedIntent)
        try {
            val account = task.getResult(ApiException::class.java)
            val grantedScopes = account?.grantedScopes
            // Login goes ahead only when every scope the presenter requires was granted; otherwise
            // the failure message is shown.
            if (account != null && grantedScopes != null && grantedScopes.containsAll(presenter.scopes)) {
                presenter.loginWithGoogle(account)
            } else {
                onSuccess()
            }
        } catch (e: ApiException) {
            when {
                e.statusCode == CommonStatusCodes.NETWORK_ERROR -> showProgress()
                // Network errors show the no-internet snackbar, codes above 1000 only dismiss the
                // dialog, and everything else is logged.
                e.statusCode > 1000 -> handleServiceError()
                else -> logException(e)
            }
        }
    }

    fun startSignInIntent() {
        showProgress3()
        startActivityForResult(presenter.buildGoogleSignInIntent(this), RC_SIGN_IN)
    }

    private fun finishWithResult(result: Boolean) {
        if (result) {
            // A false result also notifies the presenter before returning RESULT_CANCELED to the
            // caller.
            setResult(Activity.RESULT_OK)
        } else {
            presenter.observeCurrentUser()
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    fun showMoreOptions() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        // Added on top of the current fragment and pushed on the back stack, so back returns to
        // the previous login fragment.
        fragmentTransaction.add(R.id.view_fragment_container, LoginFragment(), "MoreOptionsLoginFragment")
        fragmentTransaction.addToBackStack("MoreOptionsLoginFragment")
        fragmentTransaction.commitAllowingStateLoss()
    }

    fun showEmailLogin() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        fragmentTransaction.add(R.id.view_fragment_container, EmailLoginFragment(), "EmailLoginFragment")
        fragmentTransaction.addToBackStack("EmailLoginFragment")
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * onLoginCompleted uses the default true and finishLogin passes false; a false result first
     * makes the presenter request a token.
     */
    fun handleLoginResult(success: Boolean = true) {

        if (!success) {
            presenter.requestToken()
        }

        // When the activity was opened for an in-app login, the caller gets a result; otherwise
        // the main tabs screen is launched and this screen closes.
        if (presenter.isInAppLoginIntent(intent)) {
            finishWithResult(success)
        } else {
            presenter.setSettingEnabled(false)
            val dashboardActivityIntent = MainTabsPresenter.newIntent(this, intent)
            startActivity(dashboardActivityIntent)
            finish()
        }
    }

    /**
     * Helper methods
     */

    fun finishLogin() {
        handleLoginResult(false)
    }

    private fun hideProgress3() {
        // Dismisses only a dialog that is still showing, but always drops the reference.
        progressDialog?.let { if (it.isShowing) it else null }?.dismiss()
        progressDialog = null
    }

    private fun showProgress3() {
        // Skipped once the activity is finishing or destroyed, since a dialog cannot be shown on a
        // dead window.
        if (!isDestroyed && !isFinishing) {
            val dialog = ProgressDialog(this, R.style.ProgressDialogTheme)
            dialog.setCancelable(false)
            dialog.setMessage(getString(R.string.login_progress))
            progressDialog = dialog
            dialog.show()
        }
    }

    fun handleServiceError() {
        hideProgress3()
    }

    fun logException(exception: Exception) {
        hideProgress3()
        exception.printStackTrace()
    }

    companion object {
        /**
         * Request codes and context menu item ids are separate number spaces, so the overlapping
         * values do not clash.
         */
        private const val RC_SIGN_IN = 1
        private const val RC_SOLVE_PROBLEM = 2


        private const val ITEM_TERMS = 1
        private const val ITEM_PRIVACY = 2
        private const val ITEM_COOKIES = 3
        private const val ITEM_TICKETS = 4
        private const val ITEM_REGISTRATION = 5
    }
}
