// Stand-in for recyclerview-flexibledivider's HorizontalDividerItemDecoration (com.yqritc, not
// served): horizontal lines below the items of a vertical list, across the list's width less
// its padding.
package com.yqritc.recyclerviewflexibledivider

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalDividerItemDecoration private constructor(builder: Builder) : FlexibleDividerDecoration(builder) {

    override fun intrinsicThickness(drawable: Drawable): Int = drawable.intrinsicHeight

    override fun dividerBounds(parent: RecyclerView, child: View, out: Rect) {
        val params = child.layoutParams as RecyclerView.LayoutParams
        val top = child.bottom + params.bottomMargin + child.translationY.toInt()
        out.set(parent.paddingLeft, top, parent.width - parent.paddingRight, top + thickness)
    }

    override fun setOffsets(outRect: Rect) {
        outRect.set(0, 0, 0, thickness)
    }

    class Builder(context: Context) : FlexibleDividerDecoration.Builder<Builder>(context) {
        fun build(): HorizontalDividerItemDecoration = HorizontalDividerItemDecoration(this)
    }
}
