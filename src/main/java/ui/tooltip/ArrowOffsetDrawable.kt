/*
 * Draws a wrapped drawable at its intrinsic size, pinned to the end edge and centred vertically
 * inside this drawable's bounds, and forwards alpha, colour filter and opacity to it.
 * onBoundsChange computes the placement into placedBounds, and draw applies it as a canvas
 * translation.
 */
package ui.tooltip

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity

class ArrowOffsetDrawable(private val arrowDrawable: Drawable) : Drawable() {
    private val placedBounds = Rect()

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.translate(placedBounds.left.toFloat(), placedBounds.top.toFloat())
        arrowDrawable.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        arrowDrawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        arrowDrawable.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return arrowDrawable.opacity
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // For example, bounds 0,0–100,40 and a 16x8 arrow give placedBounds 84,16–100,24.
        Gravity.apply(
            Gravity.END or Gravity.CENTER_VERTICAL,
            arrowDrawable.intrinsicWidth,
            arrowDrawable.intrinsicHeight,
            bounds,
            placedBounds,
        )
        // The wrapped drawable keeps its origin at 0,0, and the offset comes only from the
        // translation in draw.
        arrowDrawable.setBounds(0, 0, placedBounds.width(), placedBounds.height())
    }
}
