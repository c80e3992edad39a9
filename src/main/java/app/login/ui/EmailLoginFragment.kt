/*
 * Runs a step-by-step email sign-in form bound to LoginPresenter: the user first enters an email,
 * then either signs up or enters a password to log in. The private mode field records the current
 * step, and submit() turns it into a call to the presenter's validateEmail, signUp or login. As a
 * StatusView, the fragment takes results back through setRefreshing, showStatusMessage,
 * showFailure and the loading and retry callbacks. These switch the step and show or hide the
 * progress and form views. Focusing the email field again from a later step resets the form to the
 * email-only step.
 */
package app.login.ui

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import app.mvp.views.StatusView
import app.util.InputErrors
import app.util.android.setTitleRes
import app.util.android.withTypefaceSpan
import com.google.android.material.snackbar.Snackbar
import dialog.ConfirmDialogFragment
import kotlinx.android.synthetic.main.email_login.*
import logging.Logger
import login.LoginPresenter
import net.zalrenia.app.R
import net.zalrenia.app.feature.all.ui.activity.LoginActivity
import net.zalrenia.core.domain.exception.InvalidLoginException
import mvp.PresenterBinding
import net.zalrenia.core.ui.activity.BaseActivity
import ui.fragment.BaseMvpFragment

@PresenterBinding(LoginPresenter::class)
class EmailLoginFragment : BaseMvpFragment<LoginPresenter>(), StatusView {
    /**
     * Current form step, one of the MODE_ constants. It starts at the email-only step and is
     * changed only by showEmailStep, showPasswordStep and showInitialState.
     */
    private var mode = MODE_EMAIL_ONLY

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.email_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener { v: View -> onRootClick(v) }
        setupToolbar(toolbar)
        setupToolbar()
        setupListeners()
        // View.setAutofillHints exists only from API 26 (Android O), so the call is guarded to
        // keep older devices from failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setAutofillHints()
        }
    }

    override val toolbarTitle: CharSequence? get() {
        return null
    }

    override fun onActionBarReady(ab: ActionBar) {
        super.onActionBarReady(ab)
        ab.setTitleRes(R.string.signIn)
        ab.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupListeners() {
        emailEdit.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? -> onEmailEditorAction(v, actionId, event) }
        passwordEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? -> onPasswordEditorAction(v, actionId, event) }
        emailEdit.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean -> onEmailFocusChanged(v, hasFocus) }
        continueButton.setOnClickListener { v: View -> onSubmitClick(v) }
        forgotPasswordButton.setOnClickListener { v: View -> onForgotPasswordClick(v) }
    }

    private fun setAutofillHints() {
        emailEdit.setAutofillHints(View.AUTOFILL_HINT_EMAIL_ADDRESS)
        passwordEditText.setAutofillHints(View.AUTOFILL_HINT_PASSWORD)
    }

    /**
     * Treats the keyboard's Next action on the email field as a submit for the current step and
     * hides the keyboard. Returning true marks the action as consumed, while false for any other
     * action leaves the default handling in place.
     */
    private fun onEmailEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                submit()
                (activity as? BaseActivity)?.hideKeyboard(v)
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Works like the email handler but reacts to the Go action, so pressing Go on the password
     * field submits the current step.
     */
    private fun onPasswordEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_GO -> {
                submit()
                (activity as? BaseActivity)?.hideKeyboard(v)
                return true
            }
            else -> {
                return false
            }
        }
    }

    private fun onEmailFocusChanged(v: View?, hasFocus: Boolean) {
        // Only gaining focus matters; losing focus, or focusing during the email-only step, leaves
        // the form unchanged.
        if (hasFocus) {
            // Editing the email again goes back to the first step
            if (mode == MODE_SIGNUP || mode == MODE_LOGIN) showInitialState()
        }
    }

    private fun onSubmitClick(v: View?) {
        submit()
    }

    private fun onForgotPasswordClick(v: View?) {
        showForgotPasswordDialog()
    }

    /**
     * Shows a long snackbar anchored on the email layout with requestFailed. showOfflineBanner and
     * showRetry2 do the same with networkError.
     */
    override fun showRetry() {
        makeSnackbar(emailLayout, R.string.requestFailed, Snackbar.LENGTH_LONG).show()
    }

    override fun showOfflineBanner() {
        makeSnackbar(emailLayout, R.string.networkError, Snackbar.LENGTH_LONG).show()
    }

    override fun showRetry2() {
        makeSnackbar(emailLayout, R.string.networkError, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Hides progress and, when the host is a LoginActivity, hands it a true login result. In any
     * other host only the progress is hidden.
     */
    override fun onRetryClick() {
        hideLoading()
        (activity as? LoginActivity)?.handleLoginResult(true)
    }

    private fun onRootClick(v: View?) {
        Logger.log("init")
    }

    /**
     * True moves the form to the password (login) step and false to the sign-up step. In both
     * cases progress is hidden and showEmailError(null) runs first, which clears the email error
     * only while isEmailAvailable holds and otherwise sets the generic invalid-email text.
     */
    override fun setRefreshing(refreshing: Boolean) {
        showEmailError(null)
        hideLoading()
        if (refreshing) {
            showPasswordStep()
        } else showEmailStep()
    }

    /**
     * Replaces the form with progressView, which shows the loading text followed on a new line by
     * the entered email in bold.
     */
    override fun showLoading() {
        formWrap.visibility = View.GONE
        progressView.visibility = View.VISIBLE
        progressView.setText(R.string.loading)
        progressView.append("\n")
        progressView.append(getEmailSpannable())
    }

    /**
     * Only InvalidLoginException gets a dialog; any other throwable just hides the progress
     * without a message.
     */
    override fun showFailure(throwable: Throwable) {
        if (throwable is InvalidLoginException) {
            showLoginErrorDialog()
        }
        hideLoading()
    }

    /**
     * Sign-up step: focuses the email layout, sets mode so the next submit calls signUp, and
     * relabels the button. Password field visibility is left as it was.
     */
    private fun showEmailStep() {
        emailLayout.requestFocus()
        mode = MODE_SIGNUP
        continueButton.setText(R.string.signUp)
    }

    /**
     * Login step: reveals the password field and the forgot-password button, and focuses the
     * password so the user can type right away. The next submit calls login.
     */
    private fun showPasswordStep() {
        mode = MODE_LOGIN
        continueButton.setText(R.string.log_in)
        passwordLayout.visibility = View.VISIBLE
        passwordEditText.requestFocus()
        forgotPasswordButton.visibility = View.VISIBLE
    }

    /**
     * A non-null message reaches showEmailError as a suggestion and is shown through the
     * emailSuggestion string when isEmailAvailable is false.
     */
    override fun showStatusMessage(message: String?) {
        showEmailError(message)
        hideLoading()
    }

    /**
     * Copies the current email text into a SpannableString and applies a bold typeface span. The
     * !! throws NullPointerException if withTypefaceSpan returns null.
     */
    private fun getEmailSpannable(): CharSequence {
        val spannable = SpannableString(emailEdit.text)
        return requireContext().withTypefaceSpan(Typeface.BOLD, spannable)!!
    }

    /**
     * Re-enables the submit button and hides the progressWrap overlay that showError revealed.
     * formWrap and progressView, changed by showLoading, are restored by showInitialState instead.
     */
    override fun hideLoading() {
        continueButton.isEnabled = true
        progressWrap.visibility = View.GONE
    }

    private fun setupToolbar() {
        setupToolbar(toolbar)
        val ab = appCompatActionBar
        ab?.let { onActionBarReady(it) }
    }

    /**
     * When isEmailAvailable is true the error is removed. Otherwise a null suggestion gives the
     * generic email_not_valid text, and a non-null one is formatted into emailSuggestion.
     */
    private fun showEmailError(suggestion: String?) {
        if (isEmailAvailable) {
            InputErrors.setLayoutError(emailLayout, null)
        } else {
            val errorText = if (suggestion == null) getString(R.string.email_not_valid) else getString(
                R.string.emailSuggestion,
                suggestion
            )
            InputErrors.setLayoutError(emailLayout, errorText)
        }
    }

    private fun showLoginErrorDialog() {
        // context is null once the fragment is detached, so the dialog is skipped rather than
        // built without a context.
        val ctx = context
        if (ctx != null) {
            val dialog = AlertDialog.Builder(ctx, R.style.AppTheme_AlertDialog)
                .setTitle(R.string.loginError)
                .setMessage(R.string.loginErrorMessage)
                .setPositiveButton(R.string.ok) { di: DialogInterface, w: Int -> dismissDialog(di, w) }
                .create()
            dialog.show()
        }
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Reads presenter.isValidating() on every access; nothing is cached here.
     */
    private val isEmailAvailable: Boolean
        get() = presenter.isValidating()

    /**
     * In the email-only step the presenter validates the email and the checkingEmail progress is
     * shown. The sign-up step calls signUp with no progress shown. The login step calls login only
     * if isPasswordValid passes, so a short password leaves only the field error.
     */
    private fun submit() {
        when (mode) {
            MODE_EMAIL_ONLY -> {
                presenter.validateEmail(emailEdit.text.toString())
                showError(R.string.checkingEmail)
            }
            MODE_SIGNUP -> presenter.signUp(emailEdit.text.toString())
            MODE_LOGIN -> if (isPasswordValid) {
                presenter.login(emailEdit.text.toString(), passwordEditText.text.toString())
                showError(R.string.loggingIn)
            }
        }
    }

    /**
     * Also sets or clears the password field error as a side effect. Text of three characters or
     * fewer fails: "abc" (length 3) is rejected with passwordTooShort, while "abcd" (length 4)
     * passes and clears the error. Empty or null text fails too.
     */
    private val isPasswordValid: Boolean
        get() {
            val text = passwordEditText.text
            if (TextUtils.isEmpty(text) || (text?.length ?: 0) <= 3) {
                InputErrors.setLayoutErrorRes(passwordLayout, R.string.passwordTooShort)
                return false
            }
            InputErrors.setLayoutError(passwordLayout, null)
            return true
        }

    /**
     * Asks for confirmation with the current email put into the message. The listener is set
     * before show, so the answer reaches onForgotPasswordConfirmed.
     */
    private fun showForgotPasswordDialog() {
        ConfirmDialogFragment.newInstance(
            getString(R.string.warning),
            getString(R.string.really_forgotten_password, emailEdit.text),
            getString(R.string.really_forgotten_password_sent)
        ).also {
            it.setOnConfirmDialogListener { confirmed: Boolean ->
                onForgotPasswordConfirmed(confirmed)
            }
            it.show(requireFragmentManager(), "ConfirmDialogFragment")
        }
    }

    /**
     * Only a positive answer sends a reset, and it uses the email text as it is at confirmation
     * time, not as it was when the dialog opened.
     */
    private fun onForgotPasswordConfirmed(confirmed: Boolean) {
        if (confirmed) {
            val email = emailEdit.text.toString()
            presenter.sendPasswordReset(email)
        }
    }

    /**
     * Shows a progress message: it disables the submit button to block repeat submits while a
     * request is pending and reveals progressWrap with the given text. hideLoading undoes both.
     */
    private fun showError(res: Int) {
        continueButton.isEnabled = false
        progressMessage.setText(res)
        progressWrap.visibility = View.VISIBLE
    }

    /**
     * Resets to the email-only step, undoing showLoading and showPasswordStep: the form shows
     * again, progress and password controls are hidden, and the button gets its first label.
     */
    private fun showInitialState() {
        mode = MODE_EMAIL_ONLY
        formWrap.visibility = View.VISIBLE
        continueButton.setText(R.string.continueButton)
        progressView.visibility = View.GONE
        passwordLayout.visibility = View.GONE
        forgotPasswordButton.visibility = View.GONE
    }

    /**
     * mode is only compared against these values, so they just have to be distinct.
     */
    companion object {
        // Steps of the login form
        private const val MODE_EMAIL_ONLY = 1
        private const val MODE_LOGIN = 2
        private const val MODE_SIGNUP = 3
    }
}
