/*
 * Shows performers with rows bound by holder type: performer rows get their model, position and
 * like listener, while loader, empty and other text rows go through holderBinder. setPerformers
 * wraps each performer in a PerformerItem before updateModels, and scrollToPerformer finds a row
 * by id.
 */
package app.performer.ui

import android.view.ViewGroup
import app.diff.ObjectItem
import app.likes.PerformerLikeViewHolder as PerformerViewHolder
import app.performer3.PerformerItem
import app.res.Layouts
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.OnItemLikeListener
import app.ui.viewholder.TextViewHolder
import app.util.android.getItemLayout
import net.zalrenia.core.domain.model.Performer
import ui.ModelAdapter

class PerformerAdapter(
    private val onItemLikeListener: OnItemLikeListener<Performer>
) : ModelAdapter<Performer>() {

    var query: CharSequence? = null
    /**
     * Layout for both loader and empty rows, since createEmptyHolder reuses createLoaderHolder.
     */
    var layoutRes = Layouts.TEXT

    /**
     * Replaceable binder for every TextViewHolder row; by default it shows emptyText.
     */
    var holderBinder: (TextViewHolder) -> Unit = {
        it.setTextValue(emptyText)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Base binding runs first, then type-specific binding; other holder types, such as the
        // footer, get only the base binding.
        super.onBindViewHolder(holder, position)
        when (holder) {
            is PerformerViewHolder -> holder.bindPerformer(getModelAt(position), position)
            is TextViewHolder -> holderBinder(holder)
        }
    }

    override fun createModelHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return PerformerViewHolder(getItemLayout(
            parent,
            PerformerViewHolder.getLayoutResId()
        ), onItemLikeListener)
    }

    override fun createLoaderHolder(parent: ViewGroup): BaseViewHolder {
        return TextViewHolder.create(parent, layoutRes)
    }

    override fun createEmptyHolder(parent: ViewGroup): BaseViewHolder = createLoaderHolder(parent)

    override fun createFooterHolder(parent: ViewGroup): BaseViewHolder {
        return LayoutViewHolder.create(parent, Layouts.LAYOUT)
    }

    fun scrollToPerformer(performer: Performer) {
        // Only ObjectItem models whose value is a Performer with the same id match; with no match,
        // -1 is passed to scrollTo.
        val index = models.indexOfFirst { it is ObjectItem<*> && (it.value as? Performer)?.id == performer.id }
        scrollTo(index)
    }

    fun setPerformers(venues: List<Performer>) {
        updateModels(venues.map { PerformerItem(it) })
    }
}
