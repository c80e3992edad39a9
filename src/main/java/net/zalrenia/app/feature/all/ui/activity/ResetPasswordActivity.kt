/*
 * Collects an email and two password fields, validates them through ResetPasswordPresenter and
 * submits them as a CompleteRegistrationRequest. The presenter is started with the intent extras
 * and reports back through the ShareLinkView callbacks. showLink fills in and locks the email,
 * shareLinkWith and copyLink set or clear a field error, and showLinkError shows a snackbar.
 * dismissLinkDialog moves on to LauncherActivity. Each callback except showLink dismisses the
 * progress dialog that submitForm shows, and FormInput values map to their TextInputLayouts for
 * PASSWORD and PASSWORD_CONFIRM only.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import app.account.ResetPasswordPresenter
import app.util.InputErrors
import app.ids.DimenIds
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import form.FormInput
import app.mvp.views.ShareLinkView
import mvp.PresenterBinding
import com.google.android.material.textfield.TextInputLayout
import net.zalrenia.app.feature.all.ui.widget.compat.TextInputEditTextCompat
import net.zalrenia.core.domain.request.CompleteRegistrationRequest
import net.zalrenia.core.ui.activity.PresenterActivity

@PresenterBinding(ResetPasswordPresenter::class)
class ResetPasswordActivity : PresenterActivity<ResetPasswordPresenter>(), ShareLinkView, View.OnFocusChangeListener {

    /**
     * Created on the first submit and reused afterwards; it stays null until then, which is why
     * dismissProgress uses a safe call.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_reset_password)
        setupToolbar()
        // The presenter is started before the focus listeners are attached, so validation
        // triggered by a focus change reaches a started presenter.
        presenter.start(intent.extras, savedInstanceState,this)
        setupFocusListeners()

        findViewById<Button>(ViewIds.submitButton).setOnClickListener { submitForm() }
    }

    /**
     * Reads the three fields' text at call time, so the request is a snapshot and later edits do
     * not change it.
     */
    private fun buildRegistrationRequest(): CompleteRegistrationRequest {

        return CompleteRegistrationRequest().apply {
            email = findViewById<TextInputEditTextCompat>(ViewIds.email).text.toString();
            passwordFirst = findViewById<TextInputEditTextCompat>(ViewIds.password).text.toString();
            passwordSecond = findViewById<TextInputEditTextCompat>(ViewIds.confirmPassword).text.toString();
        }
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
    }

    /**
     * The tag marks a field that has been focused once. Gaining focus sets it to true, and losing
     * focus afterwards validates the field. For example, entering password and then moving to
     * confirm runs validateInput(PASSWORD, text) for the password field.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val wasValidated = view.tag as? Boolean ?: false
        if (!hasFocus && wasValidated) {
            // The confirm field is checked against the password through validateMatch instead of
            // being validated on its own.
            if (view == findViewById<TextInputEditTextCompat>(ViewIds.confirmPassword)) {
                validatePasswords()
            } else {
                presenter.validateInput(toInputType(view), (view as EditText).text.toString())
            }
        } else if (hasFocus) {
            view.tag = true
        }
    }

    /**
     * Only the two password fields get this listener, so any other view reaching here throws
     * IllegalArgumentException.
     */
    private fun toInputType(view: View): FormInput {
        if (view == findViewById<TextInputEditTextCompat>(ViewIds.password)) {
            return FormInput.PASSWORD
        } else if (view == findViewById<TextInputEditTextCompat>(ViewIds.confirmPassword)) {
            return FormInput.PASSWORD_CONFIRM
        } else {
            throw IllegalArgumentException()
        }
    }

    /**
     * A null message clears the error on the given input.
     */
    override fun copyLink(input: FormInput) {
        dismissProgress()
        showError(input,null)
    }

    private fun submitForm() {

        // validatePasswords runs before getInputs so that a mismatch is among the inputs in error.
        // If any input is in error, the form scrolls to the first one's layout and nothing is
        // sent; otherwise the progress dialog is shown and the request is submitted.
        val request = buildRegistrationRequest();
        validatePasswords()
        val errorInputs = presenter.getInputs()
        if (!errorInputs.isEmpty()) {
            val firstError = errorInputs.first()
            val layout = getInputLayout(firstError)
            findViewById<ScrollView>(ViewIds.scrollView).smoothScrollTo(layout.x.toInt(), layout.y.toInt())
        } else {
            showProgressDialog()
            presenter.submitRegistration(request, this)
        }

    }

    private fun showError(input: FormInput, message: String?) {
        InputErrors.setLayoutError(getInputLayout(input), message)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(ViewIds.toolbar))
        supportActionBar?.setTitle(StringIds2.reset_password_title)
    }

    private fun setupFocusListeners() {
        findViewById<TextInputEditTextCompat>(ViewIds.password).onFocusChangeListener = this;
        findViewById<TextInputEditTextCompat>(ViewIds.confirmPassword).onFocusChangeListener = this;
    }

    private fun showProgressDialog() {
        if (progressDialog == null) {
            // Not cancelable, so the user cannot dismiss the dialog while a request runs; only the
            // presenter callbacks dismiss it.
            progressDialog = ProgressDialog(this, DimenIds.progress_dialog_theme);
            progressDialog!!.setMessage(getString(StringIds2.progress_message));
            progressDialog!!.setCancelable(false);
        }
        progressDialog!!.show();
    }

    private fun validatePasswords() {
        presenter.validateMatch(FormInput.PASSWORD_CONFIRM, findViewById<TextInputEditTextCompat>(ViewIds.confirmPassword).text.toString(), findViewById<TextInputEditTextCompat>(ViewIds.password).text.toString(), getString(StringIds2.confirm_password_not_equal))
    }

    private fun getInputLayout(input: FormInput): TextInputLayout {
        return when (input) {
            FormInput.PASSWORD -> findViewById<TextInputLayout>(ViewIds.passwordLayout)
            FormInput.PASSWORD_CONFIRM -> findViewById<TextInputLayout>(ViewIds.confirmPasswordLayout)
            else -> throw IllegalArgumentException()
        }
    }

    override fun buildLinkText(input: FormInput): String {
        // Returns an empty string when the layout has no edit text or the edit text has no text.
        return getInputLayout(input).editText?.text?.toString() ?: ""
    }

    override fun shareLinkWith(input: FormInput, error: String?) {
        dismissProgress()
        showError(input, error)
    }

    override fun showLinkError(t: Throwable) {
        dismissProgress()
        showSnackbar(findViewById<TextInputEditTextCompat>(ViewIds.email), StringIds2.request_error, 0).show()
    }

    /**
     * The email is filled in from the presenter and then disabled, so the user cannot change it.
     */
    override fun showLink(email: String) {
        findViewById<TextInputEditTextCompat>(ViewIds.email).setText(email)
        findViewById<TextInputEditTextCompat>(ViewIds.email).isEnabled=false
    }

    override fun dismissLinkDialog() {
        dismissProgress()
        startActivity(Intent(this, LauncherActivity::class.java))
        // Finishing after starting LauncherActivity keeps back navigation from returning to this
        // form.
        finish()
    }

}
