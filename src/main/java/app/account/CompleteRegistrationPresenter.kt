/*
 * Runs a complete-registration form. Each field is checked remotely, except the password
 * confirmation, which is compared locally. Results go into a FormValidator and are pushed to the
 * ShareView on the main thread. Submitting calls the completion API only when every required field
 * is marked valid. Otherwise it revalidates all fields from the view's current text in parallel,
 * marks those that pass, and resubmits once that merged stream completes. onCreate must run before
 * the other methods, because it injects the api, apiDescription and analytics fields they use.
 * Failures are routed by type to a view reaction.
 */
package app.account

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import api.GooutApi as ApiService
import app.bind.FormValidator
import app.di.component.AppComponent
import app.mvp.view.BaseView
import app.mvp.views.ShareView
import app.presenter.BasePresenter
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import api2.RemoteApi as ApiDescription
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException
import form.FormInput
import java.net.UnknownHostException
import javax.inject.Inject
import net.zalrenia.app.feature.all.ui.activity.CompleteRegistrationActivity
import net.zalrenia.core.domain.exception.FormValidateException
import net.zalrenia.core.domain.request.CompleteRegistrationRequest
import net.zalrenia.core.domain.request.ValidateInputFieldRequest
import net.zalrenia.core.domain.response.SimpleResponse
import net.zalrenia.core.domain.response.ValidateInputResponse

class CompleteRegistrationPresenter : BasePresenter<ShareView>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, so touching any of the lateinit fields below before onCreate
        // throws UninitializedPropertyAccessException.
        AppComponent.holder.get().inject(this)
    }

    @Inject
    internal lateinit var api: ApiService
    @Inject
    internal lateinit var apiDescription: ApiDescription
    @Inject
    internal lateinit var analytics: AnalyticsTracker

    private var email: String? = null
    /**
     * Readable from outside but written only by initScreen, from the saved-state bundle.
     */
    var hash: String? = null
        private set

    /**
     * Tracks valid or error state for the four required inputs. isAllValid() decides whether
     * submitRegistration calls the API or revalidates first.
     */
    private val requiredFields = FormValidator(FormInput.FIRSTNAME, FormInput.LASTNAME, FormInput.PASSWORD, FormInput.PASSWORD_CONFIRM)

    /** =================== Mvp.Public.UserActions.Account =================== */

    /**
     * Called after user fills out a field
     * @param input field being edited
     * @param value user input
     */
    fun onFieldInput(input: FormInput, value: String) {
        // A success marks the field valid and tells the view. Any failure goes to handleError,
        // including the FormValidateException raised for a rejected value.
        subscribe(
            // Validate field
            validateField(input, value)
                .compose(singleIo<FormInput>())
                // Give the result to view
                .subscribe({ validInput -> this.markFieldValid(validInput) }, { this.handleError(it) })
        )
    }

    /**
     * Checks the password confirmation locally against the password
     * and gives the result to the view.
     * @param input field being entered
     * @param value value of the field
     * @param targetValue value of the password to compare with
     * @param errorMessage already localized message from view
     */
    fun validatePasswordConfirm(input: FormInput, value: String, targetValue: String, errorMessage: String) {
        // Exact string equality with no network call, so "abc" against "abc " counts as a mismatch
        // and marks the field in error.
        if (value == targetValue) {
            this.requiredFields.markValid(input)
            subscribe(BasePresenter.viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ (it as ShareView).shareWith(input) }, { this.logError(it) })
            )
        } else {
            this.requiredFields.markError(input)
            subscribe(BasePresenter.viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ (it as ShareView).shareWithMessage(input, errorMessage) }, { this.logError(it) })
            )
        }
    }

    fun submitRegistration(user: CompleteRegistrationRequest, currentView: ShareView) {
        // The valid branch sends API failures to showGenericError. The other branch rebuilds every
        // field's validation from the view's text. Each passing field is marked valid as it
        // arrives, and the completion callback resubmits.
        if (this.requiredFields.isAllValid()) {
            // All required fields are all valid -> call api
            this.subscribe(
                api.completeRegistration(user)
                    .compose(singleMain())
                    .subscribe({ this.handleRegisterResponse(it) }, { this.showGenericError(it) })
            )
        } else {
            // Not all required fields are valid
            subscribe(
                // Start the form validation
                Observable.fromCallable { collectFieldValidations(currentView) }
                    .flatMap { this.zipValidations(it) }
                    .compose(observableIo<FormInput>())
                    // Submit registration again
                    .subscribe({ this.requiredFields.markValid(it) }, { this.onSubmitError(it) }, { retryRegistration(user, currentView) })
            )
        }
    }

    fun getFormInputs(): List<FormInput> {
        // Returns only the inputs the validator holds in error, not all required inputs.
        return requiredFields.getErrorInputs()
    }


    /** =================== Mvp.Internal =================== */

    private fun validateField(input: FormInput, value: String): Single<FormInput> {
        // Builds the request, calls the validation endpoint and turns a negative answer into an
        // error. Invalid fields therefore reach the error callback instead of arriving as values.
        return Single.fromCallable { buildValidateRequest(input, value) }
            .flatMap { request -> callValidateApi(request) }
            .map { response -> checkValidation(input, response) }
    }

    private fun buildValidateRequest(input: FormInput, value: String): ValidateInputFieldRequest {
        return ValidateInputFieldRequest(input.fieldName, value)
    }

    private fun callValidateApi(request: ValidateInputFieldRequest): SingleSource<ValidateInputResponse> {
        return apiDescription.validateRegistrationInput(request.field, request.value)
    }

    private fun checkValidation(input: FormInput, response: ValidateInputResponse): FormInput {
        if (!response.valid) {
            // Carries the failing input, which showFormError later reads back as formInput to mark
            // that field.
            throw FormValidateException(input, response.reason)
        } else {
            return input
        }
    }

    private fun markFieldValid(field: FormInput) {
        this.requiredFields.markValid(field)
        subscribe(
            BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (it as ShareView).shareWith(field) }, { this.logError(it) })
        )
    }

    /**
     * The response body is not inspected, so any successful reply counts as registered.
     */
    private fun handleRegisterResponse(response: SimpleResponse) {
        onRegistered()
    }

    private fun collectFieldValidations(currentView: ShareView): List<ObservableSource<FormInput>> {
        // Revalidates getDefaultInputs() using the view's buildShareText(field) as each field's
        // current value. Each entry emits at most one input.
        return requiredFields.getDefaultInputs().map { field: FormInput -> validateField(field, currentView.buildShareText(field)).toObservable() }
    }

    private fun zipValidations(validations: List<ObservableSource<FormInput>>): ObservableSource<FormInput> {
        // merge, not zip. Results arrive in completion order. The first failing field ends the
        // whole stream, so only that one error is reported and completion never fires.
        return Observable.merge(validations)
    }

    /**
     * Runs only from onComplete, which fires only when no merged validation failed.
     */
    private fun retryRegistration(user: CompleteRegistrationRequest, currentView: ShareView) {
        // Every field that passed is marked valid by now. A field still in error stops here, so the
        // form is not validated again and again.
        if (this.requiredFields.isAllValid()) this.submitRegistration(user, currentView)
    }

    /**
     * Field failures skip handleError's logging and go straight to showFormError. Anything else
     * takes the full error handling.
     */
    private fun onSubmitError(error: Throwable) {
        if (error is FormValidateException) {
            showFormError(error)
        } else {
            handleError(error)
        }
    }

    fun initScreen(activity: Activity, savedInstanceState: Bundle?, `object`: Bundle?) {
        // Returns before reading state or tracking analytics when shouldSkipRestore says so.
        if (shouldSkipRestore(`object`)) return


        // Both values come from savedInstanceState. With a null bundle they stay null, and the
        // view is shown a null email.
        email = savedInstanceState?.getString(EXTRA_EMAIL)
        hash = savedInstanceState?.getString(EXTRA_HASH)

        // Show the e-mail on the view
        subscribe(
            BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (it as ShareView).showShareUrl(email) }, { this.logError(it) })
        )

        analytics.trackScreenView(CompleteRegistrationActivity::class.java)
        // The visit is tracked with category "SignUp", action "Complete" and value 0. release()
        // follows the tracking calls.
        analytics.trackUserVisit(activity, "SignUp", "Complete", 0L)
        analytics.release()
    }

    private fun showGenericError(error: Throwable) {
        // Any failure of the completion request, network errors included, ends here as a share
        // error instead of going through handleError's type mapping.
        error.printStackTrace()
        subscribe(
        BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (it as ShareView).showShareError(error) }, { this.logError(it) })
        )
    }

    private fun showFormError(throwable: FormValidateException) {
        // Marking the error first keeps isAllValid false, so the next submit revalidates instead
        // of calling the API.
        requiredFields.markError(throwable.formInput)
        subscribe(
            BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    (it as ShareView).shareWithMessage(
                        throwable.formInput,
                        throwable.message
                    )
                }, { this.logError(it) })
        )
    }

    private fun onRegistered() {
        // Sign-up is tracked before the view is told to dismiss.
        analytics.trackSignUpFinished()
        subscribe(
        BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (it as ShareView).dismissShare() }, { this.logError(it) })
        )
    }

    // Errors of field validation and of form submission
    private fun handleError(e: Throwable) {
        // Every error is logged before dispatch. The unknown-host branch uses viewSource with
        // firstOrError, so only the first delivered view reacts. The error half of that split only
        // prints the stack trace.
        logError(e)

        // Each error type maps to one view reaction. Unknown host shows progress, HttpException shows retry,
        // and a validation failure marks its field. Anything else shows the content.
        when (e) {
            is UnknownHostException -> subscribe(
                    viewSource
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(deliverToView<BaseView>())
                        .firstOrError()
                        .subscribe({ delivery -> delivery.split({ view, _ -> view?.showProgress() }, { _, error -> error.printStackTrace() }) },
                            { this.logError(it) })
                )

            is HttpException -> {
                // Only the exception type is checked, not the status code, so any HTTP failure
                // shows retry.
                subscribe(
                    BasePresenter.viewChain(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ (it as ShareView).showRetry() }, { this.logError(it) })
                )
            }

            is FormValidateException ->
                // A field failed validation - show error on UI
                showFormError(e)

            else ->
                // Unknown error
                subscribe(
                    BasePresenter.viewChain(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ (it as ShareView).showContent() }, { this.logError(it) })
                )
        }
    }

    companion object {

        /**
         * createIntent writes extras under these keys, and initScreen reads the saved-state bundle
         * with the same keys.
         */
        private const val EXTRA_EMAIL = "email"
        private const val EXTRA_HASH = "hash"

        fun createIntent(context: Context, email: String?, hash: String?): Intent {
            // with returns its block's last value. putExtra returns the Intent it was called on,
            // so the built Intent itself is returned.
            return with(Intent(context, CompleteRegistrationActivity::class.java)) {
                putExtra(EXTRA_EMAIL, email)
                putExtra(EXTRA_HASH, hash)
            }
        }
    }

}
