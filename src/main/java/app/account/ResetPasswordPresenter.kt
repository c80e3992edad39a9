/*
 * Runs a password-reset form. Each field is checked either by the server (validateInput) or by
 * comparing two values locally (validateMatch), and the result is recorded in a FormValidator.
 * Once every field is marked valid, the completion request goes to apiInteractor. Every outcome
 * reaches the view through viewChain, observed on the main thread, where small Consumer classes
 * cast the view to ShareLinkView. start must run after onCreate has injected the dependencies, and
 * submitRegistration uses the hash that start read from the intent.
 */
package app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import api.GooutApi as ApiInteractor
import api2.RemoteApi as ApiDescription
import analytics.AnalyticsTracker
import form.FormInput
import app.bind.FormValidator
import app.di.component.AppComponent
import app.mvp.view.BaseView
import app.mvp.views.ShareLinkView
import app.network.NetworkEvent
import app.presenter.BasePresenter
import app.rx.ResultData
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import nucleus5.presenter.delivery.Delivery
import net.zalrenia.app.feature.all.ui.activity.ResetPasswordActivity
import net.zalrenia.core.domain.exception.FormValidateException
import net.zalrenia.core.domain.request.CompleteRegistrationRequest
import net.zalrenia.core.domain.request.ValidateInputFieldRequest
import net.zalrenia.core.domain.response.SimpleResponse
import net.zalrenia.core.domain.response.ValidateInputResponse
import retrofit2.HttpException
import java.net.UnknownHostException

class ResetPasswordPresenter: BasePresenter<ShareLinkView>() {

    /**
     * These lateinit fields are filled by the injection in onCreate, so touching them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var apiInteractor: ApiInteractor
    lateinit var apiDescription: ApiDescription
    lateinit var analytics: AnalyticsTracker
    /**
     * email and hash are set only by start. hash stays null if start never ran or no hash extra
     * was passed.
     */
    private var email: String? = null
    private var hash: String? = null

    /**
     * Tracks valid or error state for the two password inputs. isAllValid decides which branch
     * submitRegistration takes.
     */
    private val inputValidator: FormValidator = FormValidator(FormInput.PASSWORD, FormInput.PASSWORD_CONFIRM)

    /**
     * The request is built inside fromCallable, so it is created only on subscription. A response
     * with valid false becomes a FormValidateException error, and a valid one emits the same
     * input.
     */
    private fun validateInputField(input: FormInput, value: String): Single<FormInput> {
        return Single.fromCallable { createValidateRequest(input, value) }
            .flatMap { validateField(it) }
            .map { checkValidResponse(input, it) }
    }

    private fun createValidateRequest(input: FormInput, value: String) = ValidateInputFieldRequest(input.fieldName, value)

    private fun validateField(request: ValidateInputFieldRequest) =
        apiDescription.validateRegistrationInput(request.field, request.value)

    /**
     * Converts a server verdict into either the input itself or a thrown FormValidateException
     * carrying the server's reason.
     */
    private fun checkValidResponse(input: FormInput, response: ValidateInputResponse): FormInput {
        if (!response.valid) {
            throw FormValidateException(input, response.reason)
        }
        return input
    }

    /**
     * The input is marked valid before the view is told, so a submit that runs in between already
     * sees it as valid.
     */
    private fun onInputValid(input: FormInput) {
        inputValidator.markValid(input)
        addDisposable(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ValidConsumer(input), this::logError))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before start, which calls analytics.
        AppComponent.holder.get().inject(this)
    }

    /**
     * Delegates directly to inputValidator.getErrorInputs().
     */
    fun getInputs(): List<FormInput> = inputValidator.getErrorInputs()

    fun start(extras: Bundle?, savedState: Bundle?, activity: Activity) {
        // Email and hash are read from the intent extras on a fresh start. The keys match those
        // written by createIntent.
        if (savedState == null || isRestored) {
            email = extras?.getString(EXTRA_EMAIL)
            hash = extras?.getString(EXTRA_HASH)
            // Throws IllegalStateException when no email was passed, before any view update or
            // analytics call.
            checkNotNull(email)
            // email is non-null here because checkNotNull passed just above.
            addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (it as ShareLinkView).showLink(email!!) }, this::logError))
            analytics.trackScreenView(ResetPasswordActivity::class.java)
            // Logged with category Settings, action ResetPassword and value 0.
            analytics.trackUserVisit(activity, "Settings", "ResetPassword", 0)
        }
    }

    /**
     * Sends the request directly when every input is already valid. Otherwise it validates all
     * inputs first and calls itself again.
     */
    fun submitRegistration(user: CompleteRegistrationRequest, currentView: ShareLinkView) {
        // The hash is attached before branching, so the recursive call sends the same hash.
        user.hash = hash
        if (inputValidator.isAllValid()) {
            addDisposable(apiInteractor.updateRegistration(user)
                .compose(singleMain())
                .subscribe({ onResetSuccess(it) }, { onResetError(it) }))
        } else {
            // validate every input on the server, submitting again once all of them pass
            addDisposable(Observable.fromCallable { validateAllInputs(currentView) }
                .flatMap {
                    // merge subscribes to every field check at once, and results arrive in
                    // completion order. The first failure ends the whole stream, so fields that
                    // had not answered yet stay unmarked.
                    mergeInputs(it)
                }
                .compose(observableIo())
                .subscribe({ inputValidator.markValid(it) }, { onCompleteError(it) }, { if (inputValidator.isAllValid()) submitRegistration(user, currentView) }))
        }
    }

    /**
     * The response body is ignored; any successful response counts as success.
     */
    private fun onResetSuccess(it: SimpleResponse) {
        showSuccess()
    }

    private fun onResetError(t: Throwable) {
        handleError(t)
    }

    /**
     * Reads each field's current text from the view and builds one validation Single per default
     * input, as an Observable. Nothing is subscribed until mergeInputs runs.
     */
    private fun validateAllInputs(currentView: ShareLinkView): List<Observable<FormInput>> {
        val results = mutableListOf<Observable<FormInput>>()
        inputValidator.getDefaultInputs().forEach {
            val input = currentView.buildLinkText(it)
            results.add(validateInputField(it, input).toObservable())
        }
        return results
    }

    private fun mergeInputs(list: List<Observable<FormInput>>) = Observable.merge(list)

    /**
     * A field rejection marks that field as an error. Every other failure goes to the network
     * error branches.
     */
    private fun onCompleteError(t: Throwable) {
        if (t is FormValidateException) {
            handleFormError(t)
        } else {
            handleNetworkError(t)
        }
    }

    private fun showSuccess() {
        addDisposable(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessConsumer(), this::logError))
    }

    /**
     * Failures go to handleNetworkError, which also sends a FormValidateException on to
     * handleFormError.
     */
    fun validateInput(input: FormInput, value: String) {
        addDisposable(validateInputField(input, value)
            .compose(baseScheduler())
            .subscribe({ onInputValid(it) }) { handleNetworkError(it) })
    }

    /**
     * This is a local equality check with no server call. For example, "abc" against "abd" marks
     * the input as an error and shows errorMessage, while "abc" against "abc" marks it valid.
     */
    fun validateMatch(input: FormInput, value: String, targetValue: String, errorMessage: String) {
        if (value == targetValue) {
            inputValidator.markValid(input)
            addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ValidInputConsumer(input), this::logError))
        } else {
            inputValidator.markError(input)
            addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(InvalidConsumer(input, errorMessage), this::logError))
        }
    }

    /**
     * Picks the view response by exception type: no host means waiting for the network, an HTTP
     * status shows retry, a field rejection marks the field, and anything else shows content.
     */
    private fun handleNetworkError(t: Throwable) {
        logError(t)
        if (t is UnknownHostException) {
            // Takes only the first networkRequest emission. firstOrError makes the result an error
            // if that stream completes without emitting.
            addDisposable(networkRequest()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mainScheduler())
                    .firstOrError()
                    .subscribe(CompleteRegistrationConsumer(), this::logError))
        } else if (t is HttpException) {
            addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowAlertConsumer(), this::logError))
        } else if (t is FormValidateException) {
            handleFormError(t)
        } else {
            addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowDefaultErrorConsumer(), this::logError))
        }
    }

    /**
     * Used only for updateRegistration failures. The throwable goes to the view as-is, with none
     * of the branching in handleNetworkError.
     */
    private fun handleError(t: Throwable) {
        t.printStackTrace()
        addDisposable(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ErrorConsumer(t), this::logError))
    }

    /**
     * Marking the field as an error makes isAllValid false, so the next submit revalidates on the
     * server.
     */
    private fun handleFormError(t: FormValidateException) {
        val field = t.formInput
        inputValidator.markError(field)
        addDisposable(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FormErrorConsumer(t), this::logError))
    }

    /**
     * Delivery.split calls the first BiConsumer when a value arrived and the second when an error
     * arrived. Here a value shows progress and an error only prints the stack trace.
     */
    class CompleteRegistrationConsumer: Consumer<Delivery<BaseView, Any?>> {
        class StackTraceLogger : BiConsumer<BaseView?, Throwable> {
            override fun accept(t1: BaseView?, t2: Throwable) {
                t2.printStackTrace()
            }
        }

        class DismissConsumer : BiConsumer<BaseView?, Any?> {
            override fun accept(t1: BaseView?, t2: Any?) {
                t1?.showProgress()
            }
        }

        override fun accept(result: Delivery<BaseView, Any?>) {
            result.split(DismissConsumer(), StackTraceLogger())
        }
    }

    /**
     * This and the following view consumers cast to ShareLinkView, so a view of another BaseView
     * type throws ClassCastException.
     */
    class ShowAlertConsumer : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as ShareLinkView).showRetry()
        }
    }

    class ShowDefaultErrorConsumer : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as ShareLinkView).showContent()
        }
    }

    class ErrorConsumer(private val t: Throwable) : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as ShareLinkView).showLinkError(t)
        }
    }

    /**
     * ValidConsumer and ValidInputConsumer make the same copyLink call. One is used for
     * server-validated inputs, the other for local matches.
     */
    class ValidConsumer(private val input: FormInput) : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as ShareLinkView).copyLink(input)
        }
    }

    class SuccessConsumer: Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as ShareLinkView).dismissLinkDialog()
        }
    }

    /**
     * Shows the field from the exception with the exception's message.
     */
    class FormErrorConsumer(private val t: FormValidateException) : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as ShareLinkView).shareLinkWith(t.formInput, t.message)
        }
    }

    class ValidInputConsumer(private val input: FormInput) : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as ShareLinkView).copyLink(input)
        }
    }

    class InvalidConsumer(private val input: FormInput, private val reason: String) : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as ShareLinkView).shareLinkWith(input, reason)
        }
    }

    companion object {
        private const val EXTRA_EMAIL = "email"
        private const val EXTRA_HASH = "hash"

        /**
         * A null email is still put as an extra, and start then fails its checkNotNull.
         */
        fun createIntent(context: Context, email: String?, hash: String?): Intent = Intent(context, ResetPasswordActivity::class.java)
            .putExtra(EXTRA_EMAIL, email)
            .putExtra(EXTRA_HASH, hash)
    }
}
