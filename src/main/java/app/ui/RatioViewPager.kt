/*
 * ViewPager whose height follows its width by a ratio read from the XML Ratio attribute or set in
 * code; a ratio of zero or below leaves measuring to the parent class.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import links.StyleableIds
import net.zalrenia.core.ui.widget.HackViewPager

open class RatioViewPager(context: Context, attrs: AttributeSet?): HackViewPager(context, attrs) {

    var ratio: Float = -1f
        set(value) {
            field = value
            invalidate()
        }

    init {
        readAttributes(context, attrs)
    }

    /**
     * Reads view attributes form xml layout.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.Ratio)
            try {
                // A missing attribute or a failed read leaves ratio at -1, which turns ratio
                // sizing off.
                ratio = typedArray.getFloat(StyleableIds.Ratio_ratio, -1f)
            }
            catch (ignored: Exception) {
            }
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if(ratio > 0) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)

            //ratio = height / width
            val height = (width * ratio).toInt()
            // Both specs become EXACTLY, so the parent class measures to exactly this size
            // whatever mode the width came in with.
            val newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            val newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
