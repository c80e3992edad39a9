/*
 * Draws horizontal divider bands under list rows. Builder gathers the colour or drawable, size,
 * insets and row predicates, and build() copies them into the decoration. For each row,
 * getItemOffsets and onDraw both ask hasDivider and sizeAt, so the gap reserved below a row always
 * matches the band painted into it.
 */
package divider

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal dividers under the rows of a vertical list: a colour (or drawable) band of a given
 * size, inset at its start and end. Rows can be left without a divider by predicates; the last row
 * gets one only when asked. Made through Builder.
 */
class DividerDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {

    /** Per-row insets of the divider at its start and end. */
    interface OffsetProvider {
        /**
         * Insets in pixels for the row at this adapter position; once a provider is set, it
         * replaces marginStart and marginEnd for every row.
         */
        fun getItemOffset(position: Int, parent: RecyclerView): Int

        fun getItemEndOffset(position: Int, parent: RecyclerView): Int
    }

    private val paint = Paint().apply { color = builder.color; style = Paint.Style.FILL }
    private val drawable: Drawable? = builder.drawable
    private val size: Int = builder.size
    private val sizeProvider: ((Int, RecyclerView) -> Int)? = builder.sizeProvider
    private val marginStart: Int = builder.marginStart
    private val marginEnd: Int = builder.marginEnd
    private val offsetProvider: OffsetProvider? = builder.offsetProvider
    /**
     * Copied, so predicates added to the builder after build() do not reach this decoration.
     */
    private val hideWhen: List<(Int, RecyclerView) -> Boolean> = ArrayList(builder.hideWhen)
    private val showWhen: ((Int, RecyclerView) -> Boolean)? = builder.showWhen
    private val showLast: Boolean = builder.showLast

    private fun hasDivider(position: Int, parent: RecyclerView): Boolean {
        // A child with no adapter position gets neither space nor a band.
        if (position == RecyclerView.NO_POSITION) return false
        val count = parent.adapter?.itemCount ?: 0
        // With 5 items, position 4 is skipped unless showLast is set. An empty or missing adapter
        // gives a count of 0, so no position matches.
        if (!showLast && position == count - 1) return false
        // Hide predicates win over showWhen: any one that returns true removes the divider.
        if (hideWhen.any { it(position, parent) }) return false
        val show = showWhen
        return show == null || show(position, parent)
    }

    private fun sizeAt(position: Int, parent: RecyclerView): Int =
            sizeProvider?.invoke(position, parent) ?: size

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Only the bottom is set, which pushes the next row down by the divider size.
        outRect.set(0, 0, 0, if (hasDivider(position, parent)) sizeAt(position, parent) else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!hasDivider(position, parent)) continue
            val height = sizeAt(position, parent)
            // A zero or negative row size still passes hasDivider but draws nothing.
            if (height <= 0) continue
            val start = offsetProvider?.getItemOffset(position, parent) ?: marginStart
            val end = offsetProvider?.getItemEndOffset(position, parent) ?: marginEnd
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The bottom margin and translationY are added so the band sits in the reserved gap
            // and follows rows while they animate.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            // Padding and insets narrow the band: a width of 1080, padding of 16 on each side and
            // a start inset of 72 give left 88 and right 1064.
            val left = parent.paddingLeft + start
            val right = parent.width - parent.paddingRight - end
            if (drawable != null) {
                drawable.setBounds(left, top, right, top + height)
                drawable.draw(canvas)
            } else {
                canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + height).toFloat(), paint)
            }
        }
    }

    class Builder(context: Context?) {

        /**
         * A null context fails at once with IllegalArgumentException.
         */
        private val context: Context = requireNotNull(context) { "DividerDecoration needs a context" }
        private val resources: Resources = this.context.resources

        internal var color: Int = 0xFFDDDDDD.toInt()
        internal var drawable: Drawable? = null
        /**
         * Density truncated to whole pixels, with a minimum of 1: density 2.75 gives 2, and
         * density 0.75 gives 1.
         */
        internal var size: Int = Math.max(1, resources.displayMetrics.density.toInt())
        internal var sizeProvider: ((Int, RecyclerView) -> Int)? = null
        internal var marginStart: Int = 0
        internal var marginEnd: Int = 0
        internal var offsetProvider: OffsetProvider? = null
        internal val hideWhen = ArrayList<(Int, RecyclerView) -> Boolean>()
        internal var showWhen: ((Int, RecyclerView) -> Boolean)? = null
        internal var showLast: Boolean = false

        /** A colour resource id, or else a colour value. */
        private fun resolveColor(value: Int): Int = try {
            // A value that is not a colour resource id makes ContextCompat throw
            // NotFoundException, and the value is then used as a colour itself.
            ContextCompat.getColor(context, value)
        } catch (e: Resources.NotFoundException) {
            value
        }

        /** A dimension resource id, or else a size in pixels (0 for an id of another kind). */
        private fun resolvePx(value: Int): Int = try {
            resources.getDimensionPixelSize(value)
        } catch (e: Resources.NotFoundException) {
            // Resource ids carry a nonzero top byte and plain pixel counts do not, so size(16)
            // fails the lookup and keeps 16 px.
            if (value ushr 24 != 0) 0 else value
        }

        fun color(color: Int) = apply { this.color = resolveColor(color) }

        fun setColor(color: Int) = color(color)

        /**
         * Unlike color(), a bad id throws here instead of falling back.
         */
        fun colorRes(colorRes: Int) = apply { color = ContextCompat.getColor(context, colorRes) }

        fun setColorRes(colorRes: Int) = colorRes(colorRes)

        /**
         * A null result from AppCompatResources leaves drawable null, so the paint colour is used.
         */
        fun drawableRes(drawableRes: Int) = apply { drawable = AppCompatResources.getDrawable(context, drawableRes) }

        fun size(size: Int) = apply { this.size = resolvePx(size) }

        fun width(width: Int) = size(width)

        fun sizeRes(dimenRes: Int) = apply { size = resources.getDimensionPixelSize(dimenRes) }

        fun heightRes(dimenRes: Int) = sizeRes(dimenRes)

        fun setHeightRes(dimenRes: Int) = sizeRes(dimenRes)

        fun setDivider(dimenRes: Int) = sizeRes(dimenRes)

        fun dividerResource(dimenRes: Int) = sizeRes(dimenRes)

        /** The divider size of each row. */
        fun setOffset(sizeOf: (Int, RecyclerView) -> Int) = apply { sizeProvider = sizeOf }

        /**
         * Sets both insets to the same resolved value; a later marginStartRes, marginEndRes or
         * setLeftInset can still change one side.
         */
        fun margin(margin: Int) = apply {
            marginStart = resolvePx(margin)
            marginEnd = marginStart
        }

        fun marginRes(dimenRes: Int) = apply {
            marginStart = resources.getDimensionPixelSize(dimenRes)
            marginEnd = marginStart
        }

        fun marginStartRes(dimenRes: Int) = apply { marginStart = resources.getDimensionPixelSize(dimenRes) }

        fun marginEndRes(dimenRes: Int) = apply { marginEnd = resources.getDimensionPixelSize(dimenRes) }

        fun setLeftInset(inset: Int) = apply { marginStart = resolvePx(inset) }

        fun setProvider(provider: OffsetProvider) = apply { offsetProvider = provider }

        /** Rows for which the predicate is true get no divider. */
        fun drawFilter(hide: (Int, RecyclerView) -> Boolean) = apply { hideWhen.add(hide) }

        /**
         * A section predicate is just another hide predicate. Each call to this or to drawFilter
         * adds one, and any predicate that returns true hides the row.
         */
        fun setSectionPredicate(isSection: (Int, RecyclerView) -> Boolean) = drawFilter(isSection)

        /** Only rows for which the predicate is true get a divider. */
        fun visibilityProvider(show: (Int, RecyclerView) -> Boolean) = apply { showWhen = show }

        /**
         * showLastDivider and setSkipLast flip the same flag, so the last call before build()
         * wins.
         */
        fun showLastDivider() = apply { showLast = true }

        fun withLastDivider() = showLastDivider()

        fun setDrawLastItem() = showLastDivider()

        fun setSkipLast() = apply { showLast = false }

        fun build(): DividerDecoration = DividerDecoration(this)
    }
}
