/*
 * A LayerDrawable with a single tinted layer. The layer is built in the companion, which can run
 * before the superclass constructor because it needs no instance state.
 */
package app.graphics

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Shows a mutated copy of the drawable tinted with color, so other users of the same drawable keep
 * their look. A missing drawable draws nothing.
 */
class TintedDrawable(drawable: Drawable?, color: Int) : LayerDrawable(arrayOf(tinted(drawable, color))) {

    companion object {
        private fun tinted(drawable: Drawable?, color: Int): Drawable {
            // The transparent fallback keeps the layer array free of null.
            val source = drawable?.mutate() ?: ColorDrawable(Color.TRANSPARENT)
            // wrap lets setTint take effect even on API levels where Drawable has no tinting of
            // its own.
            val wrapped = DrawableCompat.wrap(source)
            DrawableCompat.setTint(wrapped, color)
            return wrapped
        }
    }
}
