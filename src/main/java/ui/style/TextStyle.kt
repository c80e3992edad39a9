/*
 * Holds optional text appearance settings and copies the ones that are set onto a TextView.
 * applyToWrapper sends the background to an enclosing ViewGroup instead of the text view.
 */
package ui.style

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView

class TextStyle {
    var textColor: ColorStateList? = null
    var backgroundResource: Int? = null
    var typeface: Typeface? = null
    var textSize: Float? = null

    fun applyToWrapper(wrapper: ViewGroup, view: TextView) {
        textColor?.also(view::setTextColor)
        textSize?.also(view::setTextSize)

        // The background is always cleared first, so a null backgroundResource leaves no
        // background instead of keeping the old one.
        wrapper.background = null
        backgroundResource?.also(wrapper::setBackgroundResource)
        typeface?.also(view::setTypeface)
    }

    fun applyTo(view: TextView) {
        textColor?.also(view::setTextColor)
        textSize?.also(view::setTextSize)

        view.background = null
        backgroundResource?.also(view::setBackgroundResource)
        typeface?.also(view::setTypeface)
    }
}
