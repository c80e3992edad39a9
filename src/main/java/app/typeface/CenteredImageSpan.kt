/*
 * Both overrides centre the drawable on the middle of the font's ascent-to-descent box: getSize
 * writes matching line metrics, and draw shifts the canvas to the same place.
 */
package app.typeface

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * Image span drawn vertically centred on the surrounding text instead of sitting on the baseline.
 * The drawable must already have bounds; a missing drawable takes no room.
 */
class CenteredImageSpan(drawable: Drawable?, verticalAlignment: Int) :
    ImageSpan(drawable ?: ColorDrawable(Color.TRANSPARENT), verticalAlignment) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            val fontMetrics = paint.fontMetricsInt
            val fontHeight = fontMetrics.descent - fontMetrics.ascent
            val centerY = fontMetrics.ascent + fontHeight / 2
            // Example: ascent -40 and descent 10 give fontHeight 50 and centerY -15; a 20px-high
            // drawable then sets ascent and top to -25, descent and bottom to -5.
            fm.ascent = centerY - bounds.height() / 2
            fm.top = fm.ascent
            fm.descent = centerY + bounds.height() / 2
            fm.bottom = fm.descent
        }
        return bounds.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        val fontMetrics = paint.fontMetricsInt
        // y is the baseline, so y plus half of descent + ascent is the text's middle; subtracting
        // half the drawable height puts its top there.
        val transY = y + (fontMetrics.descent + fontMetrics.ascent) / 2 - drawable.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
