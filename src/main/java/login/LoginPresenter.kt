/*
 * Drives email-based login, sign-up, password reset and email checks for a StatusView.
 * validateEmail first asks a remote validator, and only a 200 status continues to checkEmail,
 * whose result toggles the view's refreshing state. Every outcome reaches the view the same way:
 * viewChain(this) is observed on the Android main thread, the emitted item is cast to StatusView,
 * and errors in that chain go to logError. Each subscription is handed to addDisposable. The
 * validating flag records how far the validation path got, for isValidating.
 */
package login

import analytics.AnalyticsTracker
import api.GooutApi as Api
import api2.RemoteApi as ApiDescription
import app.bind.FeedPresenter
import app.di.component.AppComponent
import app.presenter.BasePresenter
import app.mvp.views.StatusView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException
import javax.inject.Inject
import net.zalrenia.core.domain.response.BaseResponse
import net.zalrenia.core.domain.response.EmailValidateResponse
import net.zalrenia.core.domain.response.LoginResponse
import net.zalrenia.core.domain.response.SimpleResponse
import java.net.UnknownHostException

class LoginPresenter : BasePresenter<StatusView>() {

    @Inject
    lateinit var api: Api

    @Inject
    lateinit var apiDescription: ApiDescription

    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Set true when the validator answers and reset to false on a non-200 status or a validator
     * error. It stays true after a 200 hands off to checkEmail, because no later step clears it.
     */
    private var validating: Boolean = false
    private val disposables = FeedPresenter()

    init {
        // Fills the @Inject lateinit fields at construction, so api, apiDescription and analytics
        // are ready before any public method runs.
        AppComponent.holder.get().inject(this)
    }

    fun validateEmail(email: String) {
        // The validator result arrives through singleIo(). The original email is captured in the
        // success lambda so onEmailValidated can pass it on.
        val disposable = apiDescription.validateEmail("https://email-validator.example/php-email-validator", email)
                .compose(singleIo())
                .subscribe({ s -> onEmailValidated(email, s) }, { this.onEmailValidationError(it) })

        addDisposable(disposable)
    }

    private fun onEmailValidated(email: String, status: EmailValidateResponse) {
        validating = true
        // Any status other than 200 stops here and shows the response's suggestion. For example,
        // 400 clears validating and displays status.suggestion, while 200 goes on to checkEmail.
        if (status.status != 200) {
            validating = false
            addDisposable(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val view = it as StatusView
                        view.showStatusMessage(status.suggestion)
                    }, { this.logError(it) })
            )
        } else {
            checkEmail(email)
        }
    }

    private fun onEmailValidationError(e: Throwable) {
        validating = false
        logError(e)
        // A missing host shows progress. HttpException and all other errors both show the retry view.
        if (e is UnknownHostException) {
            addDisposable(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val view = it as StatusView
                        view.showProgress()
                    }, { this.logError(it) })
            )
        } else if (e is HttpException) {
            addDisposable(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val view = it as StatusView
                        view.showRetry2()
                    }, { logError(it) })
            )
        } else {
            addDisposable(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val view = it as StatusView
                        view.showRetry2()
                    }, { this.logError(it) })
            )
        }
    }

    private fun onLoginDone() {
        addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val view = it as StatusView
                    view.onRetryClick()
                }, { this.logError(it) })
        )
        // Only the success path subscribes to token refresh; onLoginFailed does not.
        subscribeToTokenRefresh(api)
    }

    private fun onLoginFailed(e: Throwable) {
        e.printStackTrace()
        addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val view = it as StatusView
                    // A missing host shows progress, and any other failure, including HTTP errors,
                    // is passed whole to showFailure.
                    if (e is UnknownHostException) {
                        view.showProgress()
                    } else {
                        view.showFailure(e)
                    }
                }, { logError(it) })
        )
    }

    private fun checkEmail(email: String) {
        // The email is checked through api.verifyPhone and observed via singleMain(), and its
        // response is routed by status in onCheckEmailResponse.
        val disposable = api.verifyPhone(email)
                .compose(singleMain())
                .subscribe({ baseResponse -> onCheckEmailResponse(baseResponse) }, { this.onCheckEmailError(it) })

        addDisposable(disposable)
    }

    private fun onCheckEmailResponse(baseResponse: BaseResponse) {
        // A 404 body status maps to setRefreshing(false). Any other status, such as 200, records
        // trackEmailExists and maps to setRefreshing(true).
        if (baseResponse.status == 404) {
            addDisposable(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val view = it as StatusView
                        view.setRefreshing(false)
                    }, { this.logError(it) })
            )
        } else {
            analytics.trackEmailExists()
            addDisposable(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val view = it as StatusView
                        view.setRefreshing(true)
                    }, { this.logError(it) })
            )
        }
    }

    private fun onCheckEmailError(throwable: Throwable) {
        throwable.printStackTrace()
        addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val view = it as StatusView
                    if (throwable is UnknownHostException) {
                        view.showProgress()
                    } else if ((throwable as? HttpException)?.code()?.equals(404) == true) {
                        view.setRefreshing(false)
                    } else {
                        view.showRetry2()
                    }
                }, { this.logError(it) })
        )
    }

    private fun onPasswordResetError(throwable: Throwable) {
        addDisposable(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe({
            val view = it as StatusView
            // Unlike the other error handlers, a failure other than a missing host shows the
            // offline banner here rather than a retry.
            if (throwable is UnknownHostException) {
                view.showProgress()
            } else {
                view.showOfflineBanner()
            }
        }, { logError(it) }))
    }

    private fun onPasswordResetSent(baseResponse: BaseResponse) {
        addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val view = it as StatusView
                    view.hideLoading()
                }, { this.logError(it) })
        )
    }

    private fun onLoginResponse(loginResponse: LoginResponse) {
        analytics.trackLogin("email")
    }

    private fun onSignUpResponse(response: SimpleResponse) {
        analytics.trackSignUp("email")
    }

    private fun onSignUpSuccess(response: BaseResponse) {
        analytics.trackSignUpFinished()
        addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val view = it as StatusView
                    view.showLoading()
                }, { this.logError(it) })
        )
    }

    private fun onSignUpError(throwable: Throwable) {
        addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val view = it as StatusView
                    if (throwable is UnknownHostException) {
                        view.showProgress()

                    } else {
                        view.showRetry2()
                    }
                }, { this.logError(it) })
        )
    }

    fun isValidating(): Boolean {
        return validating
    }

    fun sendPasswordReset(email: String) {
        // Tracking happens before the request is made, so it is recorded even when the request
        // fails.
        analytics.trackPasswordResetRequested()
        addDisposable(api.requestPasswordReset(email)
                .compose(singleMain())
                .subscribe({ baseResponse -> onPasswordResetSent(baseResponse) }, { onPasswordResetError(it) }))
    }

    fun login(email: String, password: String) {
        // doOnSuccess tracks the login in onLoginResponse as part of the Single itself, so it runs
        // before the success callback handed to disposables.login receives the result.
        val result: Single<LoginResponse> = api.login(email, password)
                .doOnSuccess { this.onLoginResponse(it) }
        addDisposable(disposables.login(result, { this.onLoginDone() }, { this.onLoginFailed(it) }))
    }

    fun signUp(email: String) {
        // For a successful registration the analytics order is trackSignUpStarted, then
        // trackSignUp from doOnSuccess, then trackSignUpFinished in onSignUpSuccess. A failure
        // records only the first.
        analytics.trackSignUpStarted()
        addDisposable(api.registerEmail(email)
                .doOnSuccess { this.onSignUpResponse(it) }
                .compose(singleMain())
                .subscribe({ this.onSignUpSuccess(it) }, { this.onSignUpError(it) }))
    }

    companion object
}
