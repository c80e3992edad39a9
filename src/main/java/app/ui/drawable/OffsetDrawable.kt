/*
 * Wraps another drawable and passes through its bounds, size, alpha, colour filter and opacity;
 * only drawing is shifted, by verticalOffset pixels.
 */
package app.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Draws the wrapped drawable moved down by a vertical offset, e.g. to line a compound drawable up
 * with the first line of a multi-line text field.
 */
class OffsetDrawable(private val drawable: Drawable) : Drawable() {

    private var verticalOffset = 0

    fun setVerticalOffset(offset: Int) {
        verticalOffset = offset
        // The drawable redraws at once, since the offset changes what draw produces but not the
        // bounds.
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.translate(0f, verticalOffset.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The wrapped drawable takes the same bounds and the offset is added on top; bounds top 0
        // with offset 12 draws it from 12.
        drawable.bounds = bounds
    }

    override fun getIntrinsicWidth(): Int = drawable.intrinsicWidth

    override fun getIntrinsicHeight(): Int = drawable.intrinsicHeight

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = drawable.opacity
}
