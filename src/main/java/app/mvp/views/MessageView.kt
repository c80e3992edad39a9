/*
 * View contract that shows a single text message to the user.
 */
package app.mvp.views

import app.mvp.view.BaseView

interface MessageView : BaseView {
    fun showMessage(message: String)
}
