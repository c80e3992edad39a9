/*
 * Shows followers to invite as a list. setFollowers stores the list and rebuilds the adapter's
 * models, wrapping each follower in a diff item. The item's class then decides the view type and
 * the holder. An InviteAllFollower becomes the toggle row and every other follower becomes a
 * follower row. When binding, follower rows get the pick listener and the toggle row gets the
 * picked callback, both set beforehand. The loader row is a text row built and bound from the
 * EmptyViewSetup passed in.
 */
package app.invite.view

import android.view.ViewGroup
import app.follow.ui.FollowToggleViewHolder
import app.follow.ui.InviteFollowerViewHolder
import app.follow.ui.TextRowViewHolder
import app.diff.DiffItem
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import invite6.InviteAllFollowerItem
import invite6.InviteFollowerItem
import res.LayoutRes
import net.zalrenia.core.domain.model.InviteAllFollower
import net.zalrenia.core.domain.model.InviteFollower
import ui.ModelAdapter

class InviteFollowersAdapter(val emptySetup: EmptyViewSetup) : ModelAdapter<InviteFollower>() {

    private var pickListener: FollowerPickListener? = null
    private var pickedCallback: ((Boolean) -> Unit)? = null
    private var followers: List<InviteFollower> = emptyList()

    /**
     * The InviteAllFollower check comes first, so it wins over the plain-follower branch. The
     * order of followers is kept, one item per follower.
     */
    private fun rebuildItems() {
        val sections = mutableListOf<DiffItem<*>>()
        followers.forEach { sections.add(when (it) {
            is InviteAllFollower -> InviteAllFollowerItem(it.copy())
            else -> InviteFollowerItem(it.copy())
        } ) }
        updateModels(sections)
    }

    /**
     * A model that is neither item type yields 0, which createModelHolder rejects with
     * IllegalStateException.
     */
    override fun getModelViewType(i: Int): Int {
        return when (models[i]) {
            is InviteAllFollowerItem -> FOLLOW_ALL_TYPE
            is InviteFollowerItem -> FOLLOWER_TYPE
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, i: Int) {
        when (holder) {
            is InviteFollowerViewHolder -> {
                // getModelAt(i) is asserted non-null, and its picked flag is handed to the row as
                // the initial state.
                val follower = getModelAt(i)!!
                holder.bind(follower, pickListener, follower.picked)
            }

            is FollowToggleViewHolder -> {
                val follower = getModelAt(i)!!
                // The toggle row gets only the picked callback, not the pick listener, plus the
                // all-followers entry's picked flag.
                holder.bind(pickedCallback, follower.picked)
            }

            is TextRowViewHolder -> {
                // This holder comes from createLoaderHolder and shows the texts and button of
                // emptySetup.
                holder.bind(emptySetup)
            }
        }
    }

    override fun createModelHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        return when (i) {
            FOLLOW_ALL_TYPE -> {
                FollowToggleViewHolder.create(parent)
            }

            FOLLOWER_TYPE -> {
                InviteFollowerViewHolder.create(parent)
            }

            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun createLoaderHolder(parent: ViewGroup): BaseViewHolder {
        // The loader row uses emptySetup.layout, so each screen supplies its own layout for it.
        return TextRowViewHolder.create(parent, emptySetup.layout)
    }

    override fun createEmptyHolder(parent: ViewGroup): BaseViewHolder {
        return LayoutViewHolder.create(parent, LayoutRes.emptyState)
    }

    /**
     * Each Pair couples an Int with its text. title is var, so it can be replaced after the
     * adapter is built.
     */
    data class EmptyViewSetup(
        val layout: Int,
        var title: Pair<Int, CharSequence>,
        val subtitle: Pair<Int, CharSequence>? = null,
        val button: Pair<Int, CharSequence>? = null,
        val buttonAction: (() -> Unit)? = null)

    /**
     * Each call rebuilds every item from the given list, so pass the full list, not just the
     * changes.
     */
    fun setFollowers(value: List<InviteFollower>) {
        followers = value
        rebuildItems()
    }

    fun setPickedCallback(callback: ((Boolean) -> Unit)?) {
        this.pickedCallback = callback
    }

    fun setPickListener(listener: FollowerPickListener?) {
        this.pickListener = listener
    }

    companion object {
        /**
         * These are the values getModelViewType returns and createModelHolder switches on. They
         * must stay distinct from each other and from 0, the fallback type.
         */
        private const val FOLLOW_ALL_TYPE = 998
        private const val FOLLOWER_TYPE = 999
    }
}
