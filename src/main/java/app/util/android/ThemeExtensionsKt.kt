/*
 * Resolves a drawable from a theme attribute.
 */
package app.util.android

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

fun Context.getThemeDrawable(attr: Int): Drawable? {
	val attrs = theme.obtainStyledAttributes(intArrayOf(attr))
	val iconResId = attrs.getResourceId(0, 0)

	// The TypedArray is recycled before the drawable lookup because the id has already been read.
	attrs.recycle()

	// Id 0 means the attribute is unset or is not a resource, so null is returned.
	return if (iconResId == 0) null else ContextCompat.getDrawable(this, iconResId)
}
