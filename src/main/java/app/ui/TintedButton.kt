/*
 * Button that tints its compound drawables with a color read from the TintableDrawable XML
 * attribute. The constructor reads tintColor once. Both compound drawable setters then pass each
 * of their four drawables through tintDrawable before handing them to AppCompatButton.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat
import links.StyleableIds

open class TintedButton: AppCompatButton {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readTintAttributes(context, attrs)
    }

    private var tintColor: Int? = null

    @SuppressLint("CustomViewStyleable")
    private fun readTintAttributes(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.TintableDrawable)
            // An absent attribute leaves tintColor null, so no tint is applied.
            tintColor = if (typedArray.hasValue(StyleableIds.TintableDrawable_tintColor))
                // The -1 default is never returned here, because hasValue was checked first.
                typedArray.getColor(StyleableIds.TintableDrawable_tintColor, -1) else null
            typedArray.recycle()
        }
    }

    private fun tintDrawable(drawable: Drawable?): Drawable? {
        return drawable?.let {
            // Null drawables stay null, and with no tintColor the original drawable passes through
            // unchanged by the elvis fallback.
            if (tintColor != null) it else null
        }?.let {
            // Otherwise the drawable is wrapped with DrawableCompat and the tint is set on the
            // wrapper, which takes the original's place in the slot.
            DrawableCompat.wrap(it).also { d -> DrawableCompat.setTint(d, tintColor!!) }
        }?: drawable
    }

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        super.setCompoundDrawables(tintDrawable(left), tintDrawable(top), tintDrawable(right), tintDrawable(bottom))
    }

    override fun setCompoundDrawablesRelative(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        super.setCompoundDrawablesRelative(tintDrawable(start), tintDrawable(top), tintDrawable(end), tintDrawable(bottom))
    }
}
