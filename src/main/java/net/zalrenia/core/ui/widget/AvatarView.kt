/*
 * Circular image view that can draw up to four small badge bitmaps over its corners, one slot per
 * Position. Both constructors load the ambassador badge into the bottom-right slot, hidden, and
 * the ambassador properties toggle that badge and its size. onSizeChanged records the padded
 * content area. onDraw then sizes each shown icon, widens that area outward for icons not aligned
 * with the image, and places the icon in its corner with Gravity.
 */
package net.zalrenia.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.DrawableRes
import app.util.android.getDrawableWithBounds
import de.hdodenhof.circleimageview.CircleImageView
import links.DrawableIds

class AvatarView : CircleImageView {

    private val drawRect = Rect()
    private val paddingRect = Rect()
    private val containerRect = Rect()
    /**
     * Indexed by Position.ordinal. A slot stays null until addIcon fills it, and the setters do
     * nothing on an empty slot.
     */
    private val icons = Array<Icon?>(4) { null }

    var ambassador: Boolean
        get() = icons[Position.BOTTOM_RIGHT.ordinal]?.show ?: false
        set(show) {
            setIconShown(Position.BOTTOM_RIGHT, show)
            postInvalidate()
        }

    var ambassadorIconSize: Int
        get() = icons[Position.BOTTOM_RIGHT.ordinal]?.overrideSize ?: 0
        set(value) {
            setIconSize(Position.BOTTOM_RIGHT, value)
            postInvalidate()
        }

    data class Icon(
        val bitmap: Bitmap,
        var overrideSize: Int?,
        var show: Boolean,
        val gravity: Position,
        val alignWithIcon: Boolean
    )

    enum class Position {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    constructor(context: Context) : super(context) {
        addIcon(Position.BOTTOM_RIGHT, DrawableIds.ic_ambassador)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addIcon(Position.BOTTOM_RIGHT, DrawableIds.ic_ambassador)
    }

    /**
     * Replaces any icon already in that slot. The bitmap is rasterised once, here, at the
     * drawable's intrinsic size, and a null size keeps that width when drawn.
     */
    fun addIcon(pos: Position, @DrawableRes iconId: Int, size: Int? = null, show: Boolean = false, alignWithIcon: Boolean = true) {
        val bitmap = loadBitmap(iconId)
        icons[pos.ordinal] = Icon(bitmap, size, show, pos, alignWithIcon)
    }

    @SuppressLint("RtlHardcoded")
    private fun gravityOf(pos: Position): Int = when (pos) {
        Position.TOP_LEFT -> Gravity.TOP or Gravity.LEFT
        Position.TOP_RIGHT -> Gravity.TOP or Gravity.RIGHT
        Position.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.LEFT
        Position.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.RIGHT
    }

    /**
     * Writes into containerRect, starting from base. An icon with alignWithIcon false pushes its
     * side outward by half the icon width, so a 40 px icon reaches 20 px past the padding edge.
     * Top and bottom never change.
     */
    private fun expandRect(base: Rect, icon: Icon, iconSize: Int) {
        containerRect.set(base)

        if ((icon.gravity == Position.TOP_LEFT || icon.gravity == Position.BOTTOM_LEFT) && !icon.alignWithIcon) {
            containerRect.left -= iconSize / 2
        }
        if ((icon.gravity == Position.TOP_RIGHT || icon.gravity == Position.BOTTOM_RIGHT) && !icon.alignWithIcon) {
            containerRect.right += iconSize / 2
        }
    }

    fun setIconSize(pos: Position, size: Int) {
        icons[pos.ordinal]?.overrideSize = size
    }

    fun setIconShown(pos: Position, show: Boolean) {
        icons[pos.ordinal]?.show = show
    }

    private fun loadBitmap(@DrawableRes resId: Int): Bitmap {
        // The !! throws if the drawable cannot be loaded. A drawable without a positive intrinsic
        // width and height makes createBitmap throw.
        val icon = context.getDrawableWithBounds(resId)!!
        val bitmap = Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        icon.draw(canvas)
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (icon in icons) {
            if (icon?.show == true) {
                drawIcon(canvas, icon)
            }
        }
    }

    private fun drawIcon(canvas: Canvas, icon: Icon) {
        // An override of 0 or less falls back to the bitmap's own width, and the height keeps the
        // bitmap's aspect ratio. For example, a 48x36 bitmap with an override of 24 draws at 24 by
        // 18.
        val width = icon.overrideSize?.takeIf { it > 0 } ?: icon.bitmap.width
        val height = icon.bitmap.height / icon.bitmap.width.toFloat() * width

        expandRect(paddingRect, icon, width)

        Gravity.apply(gravityOf(icon.gravity), width, height.toInt(), containerRect, drawRect)
        canvas.drawBitmap(icon.bitmap, null, drawRect, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Padding is read only here, so a padding change without a size change leaves icons placed
        // by the old values.
        paddingRect.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }
}
