/*
 * A single-method interface, so Kotlin callers may pass a lambda that takes the changed View.
 */
package app.sale.view

import android.view.View

/**
 * Told when the value shown by a row changes; the view that changed carries the new value (as its
 * tag or selected state).
 */
fun interface ValueChangeListener {
    fun onItemClick(view: View)
}
