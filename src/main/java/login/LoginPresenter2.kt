/*
 * Drives the login screen: it records analytics for the screen and the login entry point, preloads
 * genre and city data, and runs Facebook or Google sign-in against the backend API. Both providers
 * end in the same path. A request that yields a LoginResponse goes to feedPresenter.login, which
 * is given onLoginDone and onLoginFailed. A doOnSuccess step on the request records a sign-up or a
 * login according to response.newUser. Facebook callbacks are registered in onCreate. Google needs
 * buildGoogleSignInIntent first, and the account it produces is then passed to loginWithGoogle.
 * Results reach the view by subscribing to the view stream on the main thread.
 */
package login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.di.component.AppComponent
import app.bind.FeedPresenter
import app.core.CitiesRepository
import app.login.callback.LoginListener
import app.login.ui.WelcomeFragment
import app.startup.StartupBase
import app.ticket.CategoryDataLoader
import app.ticket.FacebookLoginHelper
import analytics.AnalyticsTracker
import api.GooutApi
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import logging.Logger
import net.zalrenia.app.feature.all.ui.activity.LauncherActivity
import net.zalrenia.app.feature.all.ui.activity.LoginActivity
import net.zalrenia.core.domain.response.LoginResponse

class LoginPresenter2 : StartupBase<LoginListener>() {

    @Inject
    lateinit var api: GooutApi

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var preloadJsonHelper: CategoryDataLoader

    @Inject
    lateinit var facebookAuth: FacebookLoginHelper

    @Inject
    lateinit var cityRepository: CitiesRepository

    /**
     * Created lazily on the first buildGoogleSignInIntent call and then reused.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * The profile and email scopes requested for Google sign-in, read by index 0 and 1.
     */
    val scopes = listOf(
        Scope("profile"),
        Scope("email")
    )

    private val feedPresenter = FeedPresenter()

    init {
        // The injection must run here, before any lateinit dependency is read.
        AppComponent.AppComponentHolder.get().inject(this)
    }

    // Imports the bundled data when nothing is stored yet
    private fun loadOrReturnOne(items: List<*>): Single<*> {
        // An empty result also covers a failed load, because startLogin maps errors to an empty
        // list; for example, an empty list imports the genres, while any stored genre yields a
        // Single of 1.
        return if (items.isEmpty()) {
            preloadJsonHelper.importGenres(context)
        } else {
            Single.fromCallable { 1 }
        }
    }

    /**
     * The provider is "facebook" or "google"; newUser true reports a sign-up, and false reports a
     * login.
     */
    private fun handleLoginResult(isNewUser: Boolean, provider: String) {
        if (isNewUser) {
            analytics.trackSignUp(provider)
        } else {
            analytics.trackLogin(provider)
        }
    }

    private fun onLoginDone() {
        // Token refresh is subscribed only after a successful login, before the view is told the
        // login completed.
        subscribeToTokenRefresh(api)
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it.onLoginCompleted() }, ::logError))
    }

    private fun onLoginFailed(e1: Throwable) {
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it.onError(e1) }, ::logError))
        // The error is delivered to the view through the subscription and is also printed to the
        // log.
        e1.printStackTrace()
    }

    private fun loginWithFacebook(token: String) {
        val request = api.loginWithFacebook(token)
            .doOnSuccess { onFacebookLoginResponse(it) }
        feedPresenter.login(request, ::onLoginDone, ::onLoginFailed)
    }

    private fun onFacebookLoginResponse(response: LoginResponse) {
        handleLoginResult(response.newUser, "facebook")
    }

    /**
     * Returns null when the Google account has no Android account attached, so no token is
     * fetched.
     */
    private fun fetchGoogleToken(account: GoogleSignInAccount): String? {
        val androidAccount = account.account
        return if (androidAccount != null) {
            GoogleAuthUtil.getToken(context, androidAccount, "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile")
        } else {
            null
        }
    }

    private fun loginWithGoogleToken(token: String): Single<LoginResponse> {
        return api.loginWithGoogle(token)
    }

    private fun onGoogleLoginResponse(response: LoginResponse) {
        handleLoginResult(response.newUser, "google")
    }

    fun handleFacebookResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        facebookAuth.handleActivityResult(requestCode, resultCode, intent)
    }

    @SuppressLint("CheckResult")
    fun startLogin(activity: Activity, savedInstanceState: Bundle?) {
        // A null bundle means a fresh start rather than a recreation, so screen and visit events
        // are tracked once per launch.
        if (savedInstanceState == null) {
            analytics.trackScreenView(LauncherActivity::class.java)
            analytics.trackUserVisit(activity, "Login", "Base", 0)
        }

        if (!shouldSkipRestore(savedInstanceState)) {
            // Errors from loading genres become an empty list, so a failed read falls through to
            // importing the bundled genres.
            db.loadGenres()
                .onErrorReturnItem(emptyList())
                .flatMap({ loadOrReturnOne(it) })
                .compose(singleMain())
                .subscribe({ ignoreValue(it) }, { Logger.d(it) })
            cityRepository.loadCities(context, preloadJsonHelper)
                .compose(completableMain())
                .subscribe(::noop, ::logError)
            // Records whether login was reached from inside the app or from the launcher, judged
            // by the activity's intent.
            if (isInAppLoginIntent(activity.intent)) {
                analytics.trackInAppLogin()
            } else {
                analytics.trackLauncherLogin()
            }
        }
    }

    fun attachFacebookActivity(activity: LoginActivity) {
        facebookAuth.logInWithActivity(activity)
    }

    fun loginWithGoogle(account: GoogleSignInAccount) {
        // Wrapping the token fetch in fromCallable defers the blocking GoogleAuthUtil call until
        // the request is subscribed.
        val request = Single.fromCallable { fetchGoogleToken(account) }
            .flatMap { loginWithGoogleToken(it!!) }
            .doOnSuccess { onGoogleLoginResponse(it) }
        feedPresenter.login(request, ::onLoginDone, ::onLoginFailed)
    }

    fun buildGoogleSignInIntent(activity: FragmentActivity): Intent {
        // The options are rebuilt on every call but only reach the client on the first one,
        // because the client is cached.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(scopes[0], scopes[1])
            .build()
        if (googleSignInClient == null) {
            googleSignInClient = GoogleSignIn.getClient(activity, options)
        }
        return googleSignInClient!!.signInIntent
    }

    private fun ignoreValue(value: Any?) {

    }

    private fun noop() {}

    /** Work that must stay off the main thread runs on the io scheduler. */
    private fun backgroundScheduler(): Scheduler = Schedulers.io()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Four callbacks are registered. The first logs in to the backend with the Facebook access
        // token. The second tells the view onSuccess. The third logs out of Facebook, prints the
        // exception and reports onFacebookError. The fourth logs out and reports onCancel.
        facebookAuth.setListeners(
            { result -> loginWithFacebook(result.accessToken.token) },
            {
                // Each view notification takes the first view delivered, and split passes either
                // the view or the error.
                addSubscription(viewSource
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(backgroundScheduler())
                    .compose(deliverFirst())
                    .subscribe({ it.split({ view, _ -> view?.onSuccess() }, { _, e -> e.printStackTrace() }) }, ::logError))
            },
            { exception ->
                facebookAuth.logOut2()
                exception.printStackTrace()
                addSubscription(viewSource
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(backgroundScheduler())
                    .compose(deliverFirst())
                    .subscribe({ it.split({ view, _ -> view?.onFacebookError(exception) }, { _, e -> e.printStackTrace() }) }, ::logError))
            },
            {
                facebookAuth.logOut2()
                addSubscription(viewSource
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(backgroundScheduler())
                    .compose(deliverFirst())
                    .subscribe({ it.split({ view, _ -> view?.onCancel() }, { _, e -> e.printStackTrace() }) }, ::logError))
            })
    }

    companion object Factory {

        /**
         * The extras may be null, in which case the fragment gets no arguments.
         */
        fun createFragment(extras: Bundle?): WelcomeFragment {
            val fragment = WelcomeFragment()
            fragment.arguments = extras
            return fragment
        }
    }
}
