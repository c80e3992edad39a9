/*
 * Shows a filter menu in a RecyclerView from a list of FilterEvent, FilterTab and FilterHeader
 * options. getItemViewType maps each option's class to a view type, onCreateViewHolder picks the
 * tab or header layout, and onBindViewHolder passes the option to the matching bind method. Event
 * and tab rows share one DrawableCache, filled once in the constructor; header rows don't use it.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ids.Colors
import app.profile.FilterTabViewHolder as FilterMenuViewHolder
import app.ticket.DrawableCache
import app.util.ViewInflater.getItemLayout
import net.zalrenia.core.domain.model.FilterEvent
import net.zalrenia.core.domain.model.FilterHeader
import net.zalrenia.core.domain.model.FilterOption
import net.zalrenia.core.domain.model.FilterTab

class FilterMenuAdapter(context: Context) : RecyclerView.Adapter<FilterMenuViewHolder>() {

    companion object {
        private const val TYPE_EVENT = 1
        private const val TYPE_TAB = 2
        private const val TYPE_HEADER = 3
    }

    private val renderers = DrawableCache()

    /**
     * Every assignment, even of an equal list, calls notifyDataSetChanged, so every row is rebound
     * with no diffing.
     */
    var options = emptyList<FilterOption>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The cache is filled before any row can bind, and applyGravity runs only after all thirteen
     * drawables are added.
     */
    init {
        renderers.addDrawable(context, Colors.drawableO)
        renderers.addDrawable(context, Colors.drawableV)
        renderers.addDrawable(context, Colors.drawableP)
        renderers.addDrawable(context, Colors.drawableY)
        renderers.addDrawable(context, Colors.drawableR)
        renderers.addDrawable(context, Colors.drawableW)
        renderers.addDrawable(context, Colors.drawableQ)
        renderers.addDrawable(context, Colors.drawableS)
        renderers.addDrawable(context, Colors.drawableU)
        renderers.addDrawable(context, Colors.drawableX)
        renderers.addDrawable(context, Colors.drawableT)
        renderers.addDrawable(context, Colors.drawableZ)
        renderers.addDrawable(context, Colors.drawableK)
        renderers.applyGravity()
    }

    /**
     * Goes through getItemViewType, so a negative position or an option of another class gives
     * false.
     */
    fun isHeaderPosition(position: Int): Boolean {
        return getItemViewType(position) == TYPE_HEADER
    }

    override fun onBindViewHolder(holder: FilterMenuViewHolder, position: Int) {
        val option = options[position]

        // An option of any other class binds nothing and leaves the holder as it was.
        when (option) {
            is FilterEvent ->
                holder.bindEvent(renderers, option)
            is FilterTab ->
                holder.bindTab(renderers, option)
            is FilterHeader ->
                holder.bindHeader(option)
        }
    }

    /**
     * Event and tab rows inflate the same tab layout; any other view type, including -1, gets the
     * header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterMenuViewHolder {
        return when (viewType) {
            TYPE_EVENT,
            TYPE_TAB -> {
                FilterMenuViewHolder(getItemLayout(parent, FilterMenuViewHolder.tabLayout))
            }
            else -> {
                FilterMenuViewHolder(getItemLayout(parent, FilterMenuViewHolder.headerLayout))
            }
        }
    }

    override fun getItemCount() = options.size

    override fun getItemViewType(position: Int): Int {
        if (position < 0) {
            return -1
        }

        return when (options[position]) {
            is FilterEvent -> TYPE_EVENT
            is FilterTab -> TYPE_TAB
            is FilterHeader -> TYPE_HEADER
            else -> -1
        }
    }
}
