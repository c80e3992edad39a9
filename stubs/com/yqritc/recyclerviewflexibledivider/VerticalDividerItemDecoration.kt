// Stand-in for recyclerview-flexibledivider's VerticalDividerItemDecoration (com.yqritc, not
// served): vertical lines after the items of a horizontal list, across the list's height less
// its padding.
package com.yqritc.recyclerviewflexibledivider

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VerticalDividerItemDecoration private constructor(builder: Builder) : FlexibleDividerDecoration(builder) {

    override fun intrinsicThickness(drawable: Drawable): Int = drawable.intrinsicWidth

    override fun dividerBounds(parent: RecyclerView, child: View, out: Rect) {
        val params = child.layoutParams as RecyclerView.LayoutParams
        val left = child.right + params.rightMargin + child.translationX.toInt()
        out.set(left, parent.paddingTop, left + thickness, parent.height - parent.paddingBottom)
    }

    override fun setOffsets(outRect: Rect) {
        outRect.set(0, 0, thickness, 0)
    }

    class Builder(context: Context) : FlexibleDividerDecoration.Builder<Builder>(context) {
        fun build(): VerticalDividerItemDecoration = VerticalDividerItemDecoration(this)
    }
}
