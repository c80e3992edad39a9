/*
 * Lets a form field show header text and toggle a clear button together with its listener.
 */
package app.sale.view

import android.view.View

interface FieldHeaderView {

    fun setClearAction(visible: Boolean, listener: View.OnClickListener?)
    fun setHeader(header: CharSequence?)
}
