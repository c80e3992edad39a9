/*
 * Lists followers in a paged ModelAdapter, wrapping each Follower in a FollowerListItem and
 * marking the one whose id matches the id given at construction. Follower rows bind to the
 * listener, text rows run footerBinder, and error rows show emptyText.
 */
package app.adapter

import android.view.ViewGroup
import app.R
import app.diff.ObjectItem
import app.listitems.FollowerListItem
import app.profile.FollowerViewHolder
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ErrorViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.TextViewHolder
import net.zalrenia.core.domain.model.Follower
import ui.ModelAdapter

class FollowerAdapter(selectedProfileId: Long?, private var listener: FollowerListener?) : ModelAdapter<Follower>() {

    /**
     * Fixed at construction; a row is marked selected only when its follower id equals this value,
     * so a null id marks none.
     */
    private var selectedFollowerId = selectedProfileId

    var itemLayoutRes = R.layout.item_text
    /**
     * Runs for each TextViewHolder bound, so replacing it changes the text on the next bind.
     */
    var footerBinder: (TextViewHolder) -> Unit = { it.setTextValue(emptyText, R.id.empty_text) }

    init {
        setHasMore(true)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is FollowerViewHolder -> {
                // The non-null assertion means a follower holder must sit at a position that has a
                // model, or binding throws.
                val follower = getModelAt(position)!!
                holder.bind(follower, listener, follower.id == selectedFollowerId)
            }
            is TextViewHolder -> {
                footerBinder(holder)
            }
            is ErrorViewHolder -> {
                holder.showErrorText(emptyText, R.id.empty_text)
            }
        }
    }

    override fun createModelHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return FollowerViewHolder.create(parent)
    }

    override fun createLoaderHolder(parent: ViewGroup): BaseViewHolder {
        // itemLayoutRes is read when a holder is created, so changing it affects only holders
        // created later.
        // FollowersActivity hands over its title string ids here: only a layout id is inflated.
        return TextViewHolder.create(parent, if (parent.resources.getResourceTypeName(itemLayoutRes) == "layout") itemLayoutRes else R.layout.item_text)
    }

    /**
     * Empty rows reuse the loader holder, so itemLayoutRes decides both layouts.
     */
    override fun createEmptyHolder(parent: ViewGroup): BaseViewHolder = createLoaderHolder(parent)

    override fun createFooterHolder(parent: ViewGroup): BaseViewHolder {
        return LayoutViewHolder.create(parent, R.layout.item_footer)
    }

    /**
     * Matches on id only and redraws the existing row; the passed Follower is not stored in the
     * list.
     */
    fun refreshFollower(user: Follower) {
        val position = models.indexOfFirst {
            val listItem = it as? FollowerListItem
            val follower = listItem?.value
            listItem != null && follower != null && follower.id == user.id
        }

        notifyItemChanged(position)
    }

    /**
     * Keeps input order, one list item per follower, before updateModels takes the whole list.
     */
    fun setFollowers(items: List<Follower>) {
        val result = mutableListOf<ObjectItem<Follower>>()

        for (it in items) {
            result.add(FollowerListItem(it))
        }

        updateModels(result)
    }
}
