/*
 * View contract that shares form input with an optional message, builds share text and shows a
 * nullable URL.
 */
package app.mvp.views

import form.FormInput
import app.mvp.view.BaseView

interface ShareView : BaseView {
    fun shareWith(input: FormInput)
    fun shareWithMessage(input: FormInput, message: String?)
    fun showShareError(t: Throwable)
    fun buildShareText(input: FormInput): String
    fun showShareUrl(url: String?)
    fun dismissShare()
}
