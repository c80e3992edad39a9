/*
 * Paints a tooltip bubble: a rectangle with a triangular arrow centred below its bottom edge,
 * drawn first in a fixed shadow paint shifted by shadowOffset and then in the bubble colour. draw
 * saves and shifts the canvas before calling drawShadow, and drawShadow's second restore undoes
 * that shift, so the fill lands unshifted over the shadow. The padding and minimum height both add
 * the arrow height, which keeps content within the rectangle.
 */
package ui.tooltip

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import app.util.android.dpToPx

/**
 * Drawable representing the bubble shape.
 */
class BubbleDrawable(context: Context, private val color: Int) : Drawable() {
    private val bounds: Rect
    private val fillPaint: Paint
    private val shadowPaint: Paint
    private val minWidth: Float
    private val arrowWidth: Float
    private val arrowHeight: Float
    private val shadowOffset: Float

    private val padding: Rect

    init {
        minWidth = context.dpToPx(40f)
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = this@BubbleDrawable.color
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1F
        }
        shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The shadow keeps this fixed colour, and setAlpha and setColorFilter change only
            // fillPaint.
            color = 0x15000000
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1F
        }
        bounds = Rect()
        arrowWidth = context.dpToPx(16F)
        arrowHeight = context.dpToPx(7F)
        shadowOffset = context.dpToPx(1f)
        // Bottom padding is 8 dp plus the arrow height, so content placed by getPadding ends above
        // the arrow.
        padding = Rect(
            context.dpToPx(8f).toInt(),
            context.dpToPx(8f).toInt(),
            context.dpToPx(8f).toInt(),
            (context.dpToPx(8f) + arrowHeight).toInt()
        )
    }

    /**
     * Call this only after draw's save and translate. Its final restore pops that save, and a
     * restore without a matching save makes Canvas throw.
     */
    private fun drawShadow(canvas: Canvas) {
        canvas.drawRect(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            (bounds.bottom - arrowHeight),
            shadowPaint
        )

        canvas.save()
        // Moves the origin to the arrow's left corner, at the rectangle's bottom edge. For
        // example, a width of 200 and an arrowWidth of 32 give x = 84.
        canvas.translate(
            (bounds.width() / 2).toFloat() - arrowWidth / 2,
            (bounds.bottom - arrowHeight)
        )

        val arrow = Path().apply {
            moveTo(0F, 0F)
            lineTo(arrowWidth, 0F)
            lineTo(arrowWidth / 2, arrowHeight)
            close()
        }
        canvas.drawPath(arrow, shadowPaint)
        canvas.restore()

        // Also undoes the shadow offset translation saved in draw()
        canvas.restore()
    }

    override fun draw(canvas: Canvas) {
        copyBounds(bounds)
        // Empty or inverted bounds return before any save, so the canvas stack stays balanced.
        if (bounds.width() <= 0 || bounds.height() <= 0) return
        canvas.save()
        canvas.translate(shadowOffset, shadowOffset)
        drawShadow(canvas)

        canvas.drawRect(
            bounds.left.toFloat(),
            bounds.top.toFloat(), bounds.right.toFloat(),
            (bounds.bottom - arrowHeight), fillPaint
        )

        canvas.save()
        canvas.translate(
            (bounds.width() / 2).toFloat() - arrowWidth / 2,
            (bounds.bottom - arrowHeight)
        )

        val arrow = Path().apply {
            moveTo(0F, 0F)
            lineTo(arrowWidth, 0F)
            lineTo(arrowWidth / 2, arrowHeight)
            close()
        }
        canvas.drawPath(arrow, fillPaint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        fillPaint.colorFilter = cf
    }

    override fun getOpacity(): Int {
        return if (alpha == 0) PixelFormat.TRANSPARENT else PixelFormat.TRANSLUCENT
    }

    override fun getPadding(padding: Rect): Boolean {
        padding.set(this.padding)
        return true
    }

    override fun getMinimumHeight(): Int {
        return (minWidth + arrowHeight).toInt()

    }

    override fun getMinimumWidth(): Int {
        return minWidth.toInt()
    }
}
