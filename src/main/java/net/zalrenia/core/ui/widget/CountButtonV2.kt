/*
 * Button that draws an extra piece of text, the count, right-aligned inside its right edge, after
 * any right compound drawable and countPadding. getCompoundPaddingRight reserves room for the
 * count so the button's own label stays clear of it. onDraw paints the count vertically centred,
 * using a paint whose colour follows the button's drawable state. The text size, colour, initial
 * count and padding come from the CountButtonV2 styleable attributes.
 */
package net.zalrenia.core.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.util.android.dpToPx
import app.util.android.getTypefaceByStyle
import app.util.android.getColorCompat as loadColor
import app.util.android.spToPx
import links.ColorIds
import links.StyleableIds

class CountButtonV2 : AppCompatButton {
    var count: CharSequence? = null
        set(value) {
            // Only redraws. The reserved right padding depends on the count's width, but no new
            // layout is requested here.
            field = value
            postInvalidate()
        }

    private val textPaint : TextPaint

    // Size of space around the text at the right edge of the button
    var countPadding: Int = 0

    /**
     * The countTextColor attribute replaces this when given. updateTextColor copies the colour
     * that matches the current state into textPaint.
     */
    private var textColor = ColorStateList.valueOf(context.loadColor(ColorIds.base_text))

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        // textPaint must exist before readAttributes, which writes its size and colour.
        textPaint = TextPaint().apply {
            typeface = this@CountButtonV2.context.getTypefaceByStyle(Typeface.NORMAL)
            textSize = this@CountButtonV2.context.spToPx(15f)
            textAlign = Paint.Align.RIGHT
        }
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.CountButtonV2)
            textPaint.textSize = typedArray.getDimensionPixelSize(StyleableIds.CountButtonV2_countTextSize, context.spToPx(15f).toInt()).toFloat()
            textColor = typedArray.getColorStateList(StyleableIds.CountButtonV2_countTextColor) ?: ColorStateList.valueOf(context.loadColor(ColorIds.base_text))
            // An absent count attribute keeps whatever count is already set.
            count = typedArray.getText(StyleableIds.CountButtonV2_count) ?: count
            countPadding = typedArray.getDimensionPixelSize(StyleableIds.CountButtonV2_countPadding, context.dpToPx(16f).toInt())
            typedArray.recycle()
        }
        // Runs even without attributes, so the paint colour matches the current state from the
        // start.
        updateTextColor()
    }

    private fun measureCountWidth() : Float {
        return count?.let {
            textPaint.measureText(it, 0, it.length)
        } ?: 0f
    }

    private fun computeRightInset() : Int {
        // Index 2 of compoundDrawables is the right drawable. For example, paddingRight 8, a 24 px
        // drawable and countPadding 16 give 48.
        val rightWithDrawable = compoundDrawables[2]?.let {
            paddingRight + it.intrinsicWidth
        } ?: paddingRight

        return rightWithDrawable + countPadding
    }

    private fun updateTextColor() {
        val color = textColor.getColorForState(drawableState, textColor.defaultColor)
        textPaint.color = color
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        updateTextColor()
    }

    override fun getCompoundPaddingRight(): Int {
        // Adds countPadding again on top of computeRightInset, then the measured count width and
        // the drawable padding. Using the numbers above, a 30 px count and drawable padding 4 give
        // 48 + 16 + 30 + 4 = 98.
        return computeRightInset() + countPadding + measureCountWidth().toInt() + compoundDrawablePadding
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        count?.let {
            // A blank count draws nothing, though its width is still measured for the padding.
            val text = if (it.isBlank()) null else it

            text?.let { nonNullText ->
                val textHeight = textPaint.descent() - textPaint.ascent()
                // Baseline that centres the text box vertically. With height 48, ascent -14 and
                // descent 4, textHeight is 18 and the baseline is 48 - 15 - 4 = 29.
                val textOffset = height - (height - textHeight) / 2 - textPaint.descent()
                val rightOffset = computeRightInset()
                // With Align.RIGHT, the x coordinate is where the text ends.
                canvas.drawText(nonNullText, 0, nonNullText.length, width.toFloat() - rightOffset, textOffset, textPaint)
            }
        }
    }

    fun setCount(count: Int?) {
        // null clears the count.
        this.count = count?.toString()
    }
}
