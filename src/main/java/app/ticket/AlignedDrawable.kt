/*
 * Wraps another drawable in a box of fixed width and shifts it sideways by a gravity that is
 * resolved against the default locale's layout direction. The bounds are set once at construction
 * to the given width and the child's intrinsic height. Drawing translates the canvas by the
 * computed offset and then hands off to the child, and alpha, color filter and opacity pass
 * straight through to the child.
 */
package app.ticket

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import java.util.Locale

class AlignedDrawable(
    private val width: Int,
    private val child: Drawable,
    private val gravity: Int,
) : Drawable() {

    init {
        setBounds(0, 0, width, child.intrinsicHeight)
    }

    @SuppressLint("RtlHardcoded")
    private fun horizontalOffset(): Int {
        val layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        return when (Gravity.getAbsoluteGravity(gravity, layoutDirection)) {
            // With width 100 and a 40-wide child, centering gives (100 - 40) / 2 = 30, and an odd
            // difference is truncated by the integer division.
            Gravity.CENTER, Gravity.CENTER_HORIZONTAL -> {
                (width - child.intrinsicWidth) / 2
            }

            Gravity.LEFT -> {
                0
            }

            Gravity.RIGHT -> {
                width - child.intrinsicWidth
            }

            else -> {
                0
            }
        }
    }

    override fun draw(canvas: Canvas) {
        // Saving and restoring keeps the translation from shifting anything drawn later on the
        // same canvas.
        canvas.save()
        canvas.translate(horizontalOffset() * 1f, 0f)
        child.draw(canvas)
        canvas.restore()
    }

    override fun getOpacity(): Int {
        return child.opacity
    }

    override fun setAlpha(alpha: Int) {
        child.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        child.colorFilter = colorFilter
    }
}
