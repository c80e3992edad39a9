/*
 * Makes links in a TextView tappable through the shared LinkMovementMethod instance.
 */
package app.util.text

import android.text.method.LinkMovementMethod
import android.widget.TextView

object LinkTextHelper {

    /**
     * Makes the links in the view's text open when tapped.
     */
    fun setup(view: TextView) {
        view.linksClickable = true
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}
