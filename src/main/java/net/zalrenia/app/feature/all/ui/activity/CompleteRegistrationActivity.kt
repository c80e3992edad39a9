/*
 * Collects first name, surname and a password entered twice to finish a registration, with the
 * email field filled and locked through showShareUrl. A field is validated when it loses focus,
 * either through checkPasswordMatch or by sending its FormInput and text to the presenter. The
 * presenter answers through shareWith or shareWithMessage, which set or clear the error on the
 * matching TextInputLayout. On submit, any input the presenter still reports makes the screen
 * scroll to the first one; otherwise a progress dialog opens and the request goes out. Success
 * opens LauncherActivity and a failure shows a snackbar, and both dismiss the dialog first.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import mvp.PresenterBinding
import app.util.android.setTitleRes
import form.FormInput
import kotlinx.android.synthetic.main.activity_complete_registration.*
import net.zalrenia.core.domain.request.CompleteRegistrationRequest
import net.zalrenia.core.ui.activity.PresenterActivity
import app.account.CompleteRegistrationPresenter
import resources.R
import app.util.InputErrors
import app.mvp.views.ShareView

@PresenterBinding(CompleteRegistrationPresenter::class)
class CompleteRegistrationActivity : PresenterActivity<CompleteRegistrationPresenter>(),
        ShareView,
        View.OnFocusChangeListener {

    /**
     * Created on the first submission that passes validation and then reused, so it stays null
     * before that and dismissProgressDialog does nothing.
     */
    private var progressDialog: ProgressDialog? = null


    private fun attachFocusListeners() {
        name.setOnFocusChangeListener(this)
        surname.setOnFocusChangeListener(this)
        password.setOnFocusChangeListener(this)
        confirmPassword.setOnFocusChangeListener(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let {
            it.setTitleRes(R.string.complete_registration)
        }
    }


    override fun shareWith(input: FormInput) {
        dismissProgressDialog()
        showInputError(input, null)
    }

    override fun shareWithMessage(input: FormInput, message: String?) {
        dismissProgressDialog()
        showInputError(input, message)
    }

    override fun showShareError(throwable: Throwable) {
        dismissProgressDialog()
        // The throwable is not shown; the user sees a fixed message in a snackbar anchored to the
        // email field.
        showSnackbar(email, R.string.complete_registration_error, 0).show()
    }

    override fun dismissShare() {
        dismissProgressDialog()
        startActivity(Intent(this, LauncherActivity::class.java))

        // Finishing removes the completed form, so Back from the launcher cannot return to it.
        finish()
    }

    override fun showShareUrl(shareUrl: String?) {
        email.setText(shareUrl)
        // The email cannot be edited, but buildRegistrationRequest still reads it from this field.
        email.isEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_registration)

        setupToolbar()
        attachFocusListeners()

        // Hands the launch extras, any saved state and this activity as the view to the presenter
        // before the submit button is wired.
        presenter.initScreen(this, intent.extras, savedInstanceState);

        finishButton.setOnClickListener { onSubmitClick(it) }
        password.transformationMethod = PasswordTransformationMethod()
        confirmPassword.transformationMethod = PasswordTransformationMethod()
    }

    private fun buildRegistrationRequest(): CompleteRegistrationRequest {
        val result = CompleteRegistrationRequest()

        result.hash = presenter.hash
        // The trim drops leading and trailing characters up to U+0020, so "  Ann\t" becomes "Ann";
        // the passwords below are not trimmed, so surrounding spaces count.
        result.firstName = name.text.toString().trim { it <= ' ' }
        result.lastName = surname.text.toString().trim { it <= ' ' }
        result.email = email.text.toString().trim { it <= ' ' }
        result.passwordFirst = password.text.toString()
        result.passwordSecond = confirmPassword.text.toString()

        return result
    }

    /**
     * Click handler for Submit button
     */
    private fun onSubmitClick(v: View) {
        submitRegistration()
    }

    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(
                    this,
                    R.style.ProgressDialogTheme).apply {
                setMessage(getString(R.string.loading))
                setCancelable(false)
            }
        }

        progressDialog?.show()
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    private fun submitRegistration() {
        val request = buildRegistrationRequest()
        // The confirmation is checked again here because the focus listener only checks it after
        // confirmPassword has lost focus.
        checkPasswordMatch()

        val fields = presenter.getFormInputs()
        // A non-empty list blocks submission, and only the first reported input is scrolled to,
        // using its layout's x and y.
        if (fields.isNotEmpty()) {
            // scroll to first invalid field
            val target = getLayoutForInput(fields.first())
            scrollView.smoothScrollTo(
                    target.x.toInt(),
                    target.y.toInt())
        } else {
            showProgressDialog()
            // The request was built before validation and is sent exactly as built.
            presenter.submitRegistration(request, this)
        }
    }

    /**
     * Gaining focus sets the view's tag to true. On losing focus, only a view tagged true is
     * validated: confirmPassword through checkPasswordMatch, the other fields through
     * presenter.onFieldInput.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            // the tag marks fields that have already had focus
            val wasFocused = v.tag as? Boolean ?: false
            if (wasFocused) {
                if (v == confirmPassword) {
                    checkPasswordMatch()
                } else {
                    // The cast and getInputForView hold because attachFocusListeners registers
                    // only the four EditText fields, and confirmPassword has already been handled
                    // above.
                    presenter.onFieldInput(getInputForView(v), (v as EditText).text.toString())
                }
            }
        } else {
            v.tag = true
        }
    }

    private fun checkPasswordMatch() {
        val passwordConfirm = confirmPassword.text.toString()
        val password = password.text.toString()

        val confirmPasswordError = getString(R.string.confirm_password_not_equal)

        // The presenter compares the two entries and gets the localized mismatch text to show if
        // they differ.
        presenter.validatePasswordConfirm(FormInput.PASSWORD_CONFIRM, passwordConfirm, password, confirmPasswordError)
    }

    /**
     * Throws IllegalArgumentException for any view other than the four registered fields.
     */
    private fun getInputForView(editText: View): FormInput {
        when (editText) {
            name -> return FormInput.FIRSTNAME
            surname -> return FormInput.LASTNAME
            password -> return FormInput.PASSWORD
            confirmPassword -> return FormInput.PASSWORD_CONFIRM
            else -> throw IllegalArgumentException()
        }
    }


    private fun showInputError(input: FormInput, error: String?) {
        InputErrors.setLayoutError(getLayoutForInput(input), error)
    }

    /**
     * The when has no else branch, so it compiles only while these branches cover every FormInput
     * value; a new value needs a branch here.
     */
    private fun getLayoutForInput(input: FormInput): com.google.android.material.textfield.TextInputLayout {
        return when (input) {
            FormInput.FIRSTNAME -> nameLayout
            FormInput.LASTNAME -> surnameLayout
            FormInput.PASSWORD -> passwordLayout
            FormInput.PASSWORD_CONFIRM -> confirmPasswordLayout
        }
    }

    /**
     * Returns the text of the input's EditText, or an empty string when the layout has no EditText
     * or the text is null.
     */
    override fun buildShareText(input: FormInput): String {
        val layout = getLayoutForInput(input)
        val editText = layout.editText
        if (editText != null) {
            val text = editText.text
            if (text != null) {
                return text.toString()
            }
        }
        return ""
    }
}
