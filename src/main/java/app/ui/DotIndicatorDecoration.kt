/*
 * Draws a centred row of outlined dots in a RecyclerView, one per adapter item, and a filled dot
 * that slides between them as the first visible item scrolls. onDraw sizes the row and draws all
 * outlines through drawDots. It then turns the first visible child's left edge into a scroll
 * fraction that drawSelectedDot maps to an x offset. Both draw methods share one Paint and set its
 * style themselves, so outlines go first and the filled dot lands on top.
 */
package app.ui

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class DotIndicatorDecoration(
        private val color: Int
) : RecyclerView.ItemDecoration() {

    companion object {
        /**
         * Read once from the system resources and shared by all instances; the sizes below are dp
         * values converted to pixels.
         */
        private val displayDensity = Resources.getSystem().displayMetrics.density
    }

    private val strokeWidth = 1 * displayDensity
    private val dotSpacing = 8 * displayDensity
    private val dotRadius = 4 * displayDensity
    private val dotSize = dotRadius * 2
    private val interpolator = AccelerateDecelerateInterpolator()

    private val paint = Paint().apply {
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@DotIndicatorDecoration.strokeWidth
        style = Paint.Style.STROKE
        isAntiAlias = true
        color = this@DotIndicatorDecoration.color
    }

    private fun drawSelectedDot(canvas: Canvas, startX: Float, startY: Float, position: Int, progress: Float) {
        paint.style = Paint.Style.FILL_AND_STROKE
        // One cell is a dot's diameter plus the gap, and the filled dot moves one cell per unit of
        // progress, so progress 0.5 centres it halfway between dots position and position + 1.
        val cellSize = dotSize + dotSpacing
        if (progress == 0f) {
            canvas.drawCircle(startX + (cellSize * position), startY, dotRadius, paint)
        } else {
            canvas.drawCircle(startX + (cellSize * position) + (cellSize * progress), startY, dotRadius, paint)
        }
    }

    private fun drawDots(canvas: Canvas, startX: Float, startY: Float, itemCount: Int) {
        paint.style = Paint.Style.STROKE
        val cellSize = dotSize + dotSpacing
        var startX = startX
        for (i in 0 until itemCount) {
            canvas.drawCircle(startX, startY, dotRadius, paint)
            startX += cellSize
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = dotSize.toInt()
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // center horizontally, calculate width and subtract half from center
        val itemCount = parent.adapter!!.itemCount
        val totalLength = dotSize * itemCount
        val paddingBetweenItems = max(0, itemCount - 1) * dotSpacing
        val indicatorTotalWidth = totalLength + paddingBetweenItems
        // Example at density 2 with 3 items: dots of 16 px and gaps of 16 px give 3*16 + 2*16 =
        // 80, so in a 400 px wide parent the first dot is drawn centred at x 160.
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2f
        val indicatorPosY = parent.paddingTop / 2f - (dotSize / 2f)
        drawDots(canvas, indicatorStartX, indicatorPosY, itemCount)
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val activePosition = layoutManager.findFirstVisibleItemPosition()
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }
        // find offset of active page (if the user is scrolling)
        val activeChild = layoutManager.findViewByPosition(activePosition)
        val left = activeChild!!.left
        val width = activeChild.width
        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        val progress = interpolator.getInterpolation(left * -1 / width.toFloat())
        drawSelectedDot(canvas, indicatorStartX, indicatorPosY, activePosition, progress)
    }
}
