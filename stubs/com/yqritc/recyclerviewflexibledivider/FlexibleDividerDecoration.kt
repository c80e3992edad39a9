// Stand-in for recyclerview-flexibledivider (com.yqritc, not served): the shared part of the
// horizontal and vertical divider decorations. A divider is drawn after each item (not after the
// last one unless showLastDivider), filled with a color or drawn with a drawable, `size` pixels
// thick, and skipped where the visibility provider says to hide it.
package com.yqritc.recyclerviewflexibledivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

abstract class FlexibleDividerDecoration protected constructor(builder: Builder<*>) : RecyclerView.ItemDecoration() {

    fun interface VisibilityProvider {
        fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean
    }

    private val drawable: Drawable? = builder.drawable
    private val paint: Paint = Paint().apply { color = builder.color; style = Paint.Style.FILL }
    private val size: Int = builder.size
    private val visibilityProvider: VisibilityProvider? = builder.visibilityProvider
    private val showLastDivider: Boolean = builder.showLastDivider
    private val bounds = Rect()

    /** Thickness in pixels: the size set, else the drawable's own, else one pixel. */
    protected val thickness: Int
        get() = if (size >= 0) size else drawable?.let { intrinsicThickness(it) }?.takeIf { it > 0 } ?: 1

    /** The drawable's own thickness across the divider. */
    protected abstract fun intrinsicThickness(drawable: Drawable): Int

    /** Sets [out] to where the divider after [child] goes. */
    protected abstract fun dividerBounds(parent: RecyclerView, child: View, out: Rect)

    /** Sets the space a divider takes after an item. */
    protected abstract fun setOffsets(outRect: Rect)

    private fun hasDivider(position: Int, parent: RecyclerView): Boolean {
        if (position == RecyclerView.NO_POSITION) return false
        val count = parent.adapter?.itemCount ?: 0
        if (!showLastDivider && position >= count - 1) return false
        return visibilityProvider?.shouldHideDivider(position, parent) != true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(parent.getChildAdapterPosition(view), parent)) {
            setOffsets(outRect)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent.getChildAdapterPosition(child), parent)) continue
            dividerBounds(parent, child, bounds)
            val d = drawable
            if (d != null) {
                d.bounds = bounds
                d.draw(c)
            } else {
                c.drawRect(bounds, paint)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    abstract class Builder<T : Builder<T>>(protected val context: Context) {
        internal var color: Int = 0xFFDDDDDD.toInt()
        internal var drawable: Drawable? = null
        internal var size: Int = -1
        internal var visibilityProvider: VisibilityProvider? = null
        internal var showLastDivider: Boolean = false

        fun color(@ColorInt color: Int): T {
            this.color = color
            drawable = null
            return this as T
        }

        fun colorResId(@ColorRes colorId: Int): T = color(ContextCompat.getColor(context, colorId))

        fun drawable(@DrawableRes drawableId: Int): T {
            drawable = ContextCompat.getDrawable(context, drawableId)
            return this as T
        }

        fun size(size: Int): T {
            this.size = size
            return this as T
        }

        fun sizeResId(@DimenRes sizeId: Int): T = size(context.resources.getDimensionPixelSize(sizeId))

        fun visibilityProvider(provider: VisibilityProvider): T {
            visibilityProvider = provider
            return this as T
        }

        fun showLastDivider(): T {
            showLastDivider = true
            return this as T
        }
    }
}
