/*
 * View contract that copies or shares a link built from form input, shows the link, and reports
 * errors.
 */
package app.mvp.views

import form.FormInput
import app.mvp.view.BaseView

interface ShareLinkView : BaseView {
    fun copyLink(input: FormInput)
    fun shareLinkWith(input: FormInput, message: String?)
    fun showLinkError(t: Throwable)
    fun buildLinkText(input: FormInput): String
    fun showLink(url: String)
    fun dismissLinkDialog()
}
