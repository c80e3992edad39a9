/*
 * A button that reads start, end, top and bottom drawables from the VectorDrawable styleable
 * attributes and sets them as relative compound drawables at their intrinsic size. Start and end
 * follow the layout direction, so in right-to-left layouts the start drawable appears on the
 * right.
 */
package net.zalrenia.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import app.ui.TintedButton
import links.StyleableIds

class VectorDrawableButton(context: Context, attrs: AttributeSet?)
    : TintedButton(context, attrs) {
    init {
        readVectorDrawables(context, attrs, 0, 0)
    }

    @SuppressLint("CustomViewStyleable")
    private fun readVectorDrawables(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.VectorDrawable)

        val left = typedArray.getDrawable(StyleableIds.VectorDrawable_drawableStart)
        val right = typedArray.getDrawable(StyleableIds.VectorDrawable_drawableEnd)
        val top = typedArray.getDrawable(StyleableIds.VectorDrawable_drawableTop)
        val bottom = typedArray.getDrawable(StyleableIds.VectorDrawable_drawableBottom)

        // The order is start, top, end, bottom. An attribute that isn't given yields null and
        // leaves that side empty.
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom)

        // The TypedArray is recycled once all four drawables have been read.
        typedArray.recycle()
    }
}
