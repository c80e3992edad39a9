/*
 * Extends BaseView with a Context that callers can read from the view.
 */
package app.invite

import android.content.Context
import app.mvp.view.BaseView

interface ContextProvider : BaseView {

    val context: Context
}
