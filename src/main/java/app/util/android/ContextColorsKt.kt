/*
 * Thin ContextCompat wrappers for colors, color state lists and drawables. getDrawableWithBounds
 * also sets the drawable's bounds to its intrinsic size, which setCompoundDrawables needs in order
 * to draw it.
 */
package app.util.android

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

inline fun Context.getColorCompat(color: Int): Int =
    ContextCompat.getColor(this, color)

fun Context.getColorStateListCompat(color: Int): ColorStateList? =
    ContextCompat.getColorStateList(this, color)

fun Context.getDrawableWithBounds(drawableRes: Int): Drawable? =
    ContextCompat.getDrawable(this, drawableRes)?.also { drawable ->
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }
