/*
 * Caches drawables by resource id and hands them out with one shared gravity and width.
 * applyGravity should run after all addDrawable calls, because it fixes the width to the widest
 * drawable currently cached.
 */
package app.ticket

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import androidx.collection.ArrayMap
import app.util.android.getDrawableWithBounds

class DrawableCache {

    private val drawables = ArrayMap<Int, Drawable>()
    private var gravity = Gravity.CENTER
    private var maxWidth = 0

    fun addDrawable(context: Context, id: Int) {
        // Ids whose drawable cannot be loaded are not stored, so getDrawable returns null for
        // them.
        context.getDrawableWithBounds(id)?.let { drawables.put(id, it) }
    }

    fun getDrawable(id: Int?): AlignedDrawable? {
        return drawables[id]?.let {
            val finalWidth = if (maxWidth > 0) maxWidth else it.intrinsicWidth
            AlignedDrawable(finalWidth, it, gravity)
        }
    }

    fun applyGravity(gravity: Int = Gravity.CENTER): Int {
        this.gravity = gravity
        // For example, widths 24 and 32 give 32. An empty cache gives 0, which makes getDrawable
        // fall back to each drawable's own width.
        this.maxWidth = drawables.values.maxByOrNull { it.intrinsicWidth }?.intrinsicWidth ?: 0
        return maxWidth
    }
}
