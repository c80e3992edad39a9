/*
 * Turns a list of activity feed items into a mixed RecyclerView list. submitData wraps each
 * supported item in a FeedItemWrapper subtype and hands the list to ModelAdapter.updateModels.
 * getModelViewType maps each wrapper to an integer view type, either fixed per wrapper class or
 * taken from the activity's object type and grouping, and createModelHolder turns that number back
 * into a holder class. onBindViewHolder then dispatches on the holder class and passes in the
 * callbacks and scale factor held in this adapter's fields. The setters only store values, so a
 * callback set after rows are bound reaches those rows only when they are rebound.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import app.diff.DiffItem
import app.diff.IntItem
import app.feed.BannerFeedItem
import app.feed.ContentFeedItem
import app.feed.FeedActivityGroupItem
import app.feed.FeedActivityItem
import app.feed.FeedItemWrapper
import app.feed.PromotedFeedItem
import app.feed.RecommendedFeedItem
import app.ids.LayoutIds
import app.model.ActivityFeedEntry
import app.model.FeedEmptyItem as ContentItem
import app.model.LikeState
import app.model.FeedHeaderItem as PromotedItem
import app.model.FeedEndItem as RecommendedItem
import ui.ModelAdapter
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import feed.ActionButtonViewHolder
import feed.ActivityFeedViewHolder
import feed.EventActivityViewHolder
import feed.EventGroupViewHolder
import feed.FeedActivityViewHolder
import feed.FeedGroupHolder
import feed.PlaceholderViewHolder
import feed.StateViewHolder
import feed.UserListType
import feed.WelcomeMessageViewHolder
import net.zalrenia.core.domain.model.ActivityFeedItem
import net.zalrenia.core.domain.model.FeedActivity
import net.zalrenia.core.domain.model.FeedActivityGroup
import net.zalrenia.core.domain.model.FeedGroupType
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.WelcomeMessageButtonType

class ActivityFeedAdapter : ModelAdapter<FeedItemWrapper<ActivityFeedItem>>() {
    private var onHeaderClick: (() -> Unit)? = null
    private var onRetryClick: (() -> Unit)? = null
    private var onEmptyAction: (() -> Unit)? = null
    private var onObjectClick: ((ObjectType, Long, String?) -> Unit)? = null
    private var onObjectUpdate: ((ObjectType, Long, LikeState) -> LikeState)? = null
    private var onObjectLongClick: ((ObjectType, Long, String?) -> Unit)? = null
    private var onUserClick: ((Long) -> Unit)? = null
    private var onScheduleClick: (() -> Unit)? = null
    private var onGroupClick: ((UserListType, List<FeedActivity>) -> Unit)? = null
    private var onWelcomeButtonClick: ((WelcomeMessageButtonType) -> Unit)? = null
    /**
     * Stays 0.0 until setScaleFactor is called, and only the EventGroupViewHolder bind reads it.
     */
    private var scaleFactor: Double = 0.0

    /**
     * The view type for an actor-grouped group comes from its first activity's object type:
     * SCHEDULE gives 24, and USER, VENUE or PERFORMER give 26. BIO and PROFILE_PICTURE share 27
     * and 28 with single activities, and anything else gives 0. The group must hold at least one
     * item, since first() throws on an empty list.
     */
    private fun actorGroupViewType(group: FeedActivityGroup): Int {
        val target = group.items.first().objectType
        return when (target) {
            ObjectType.SCHEDULE -> 24
            ObjectType.USER,
            ObjectType.VENUE,
            ObjectType.PERFORMER,
            -> 26
            ObjectType.BIO -> 27
            ObjectType.PROFILE_PICTURE -> 28
            else -> 0
        }
    }

    /**
     * This is the counterpart for a single activity: SCHEDULE gives 23 and USER, VENUE or
     * PERFORMER give 25, one below their group types, so a lone activity and an actor group on the
     * same object type get different holders.
     */
    private fun activityViewType(activity: FeedActivity): Int {
        val target = activity.objectType
        return when (target) {
            ObjectType.SCHEDULE -> 23
            ObjectType.USER,
            ObjectType.VENUE,
            ObjectType.PERFORMER,
            -> 25
            ObjectType.BIO -> 27
            ObjectType.PROFILE_PICTURE -> 28
            else -> 0
        }
    }

    /**
     * An ACTOR group gets a group type, while an OBJECT group takes the type of its first
     * activity, so it is shown by a single-activity holder that onBindViewHolder hands the whole
     * group. For example, an OBJECT group whose first activity targets a SCHEDULE gets 23 and an
     * EventActivityViewHolder. Groups with any other grouping, and any other item, get 0.
     */
    private fun itemViewType(wrapper: FeedItemWrapper<out ActivityFeedItem>): Int {
        val item = wrapper.value
        if (item is FeedActivityGroup && item.groupedBy === FeedGroupType.ACTOR) {
            return actorGroupViewType(item)
        }
        if (item is FeedActivityGroup && item.groupedBy === FeedGroupType.OBJECT) {
            return activityViewType(item.items.first())
        }

        return if (item is FeedActivity) activityViewType(item) else 0
    }

    /**
     * The branches are checked top to bottom, so an item matching several types gets the first
     * matching wrapper. An item matching none returns null and is dropped by submitData.
     */
    private fun wrapItem(item: ActivityFeedItem): FeedItemWrapper<out ActivityFeedItem>? {
        return when {
            item is PromotedItem -> PromotedFeedItem(item)
            item is RecommendedItem -> RecommendedFeedItem(item)
            item is ActivityFeedEntry -> BannerFeedItem(item)
            item is FeedActivity -> FeedActivityItem(item)
            item is FeedActivityGroup -> FeedActivityGroupItem(item)
            item is ContentItem -> ContentFeedItem(item)
            else -> null
        }
    }

    /**
     * Wrappers that carry no activity get fixed types; only activity and group wrappers reach
     * itemViewType.
     */
    override fun getModelViewType(i: Int): Int {
        val wrapper = models[i] as FeedItemWrapper<ActivityFeedItem>

        return when (wrapper) {
            is PromotedFeedItem -> 21
            is RecommendedFeedItem -> 22
            is BannerFeedItem -> 20
            is ContentFeedItem -> 29
            else -> itemViewType(wrapper)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, i: Int) {
        // The base class binds first, and the holder-specific wiring below adds callbacks on top
        // of it.
        super.onBindViewHolder(holder, i)

        (holder as? FeedActivityViewHolder)?.also { h ->
            h.setOnLinkClick(onGroupClick)
        }

        // Every model is cast to DiffItem, and its value is the wrapped feed item that each branch
        // below casts for its holder.
        val model = (models[i] as DiffItem<*>).value
        // The first matching holder class wins. The plain casts rely on the view type having
        // picked a holder that matches the model, so they throw if the two disagree. The welcome
        // and state holders use safe casts and get null instead. StateViewHolder also receives the
        // adapter's state.
        when (holder) {
            is WelcomeMessageViewHolder -> holder.bind(model as? ActivityFeedEntry, onWelcomeButtonClick, onRetryClick)
            is ActionButtonViewHolder -> holder.setOnActionClick(onHeaderClick)
            is PlaceholderViewHolder -> holder.bindRetry(onEmptyAction)
            is EventActivityViewHolder -> holder.bind(
                model as ActivityFeedItem,
                onObjectClick,
                onObjectUpdate,
                onObjectLongClick,
                onUserClick
            )
            is EventGroupViewHolder -> holder.bindEventGroup(
                model as FeedActivityGroup,
                scaleFactor,
                onObjectClick,
                onObjectUpdate,
                onObjectLongClick,
                onUserClick
            )
            is ActivityFeedViewHolder -> holder.bind(model as ActivityFeedItem, onObjectClick, onObjectUpdate)
            is FeedGroupHolder -> holder.bind(model as FeedActivityGroup, onObjectClick, onObjectUpdate)
            is StateViewHolder -> holder.bind(model as? IntItem, state, onScheduleClick)
        }
    }

    // View types 22, 27 and 28 have no dedicated holder and fall back to an empty view
    override fun createModelHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        // Type 0, returned for unrecognised object types, also lands in the else branch.
        return when (i) {
            20 -> WelcomeMessageViewHolder.create(parent)
            21 -> ActionButtonViewHolder.create(parent)
            23 -> EventActivityViewHolder.create(parent)
            24 -> EventGroupViewHolder.create(parent)
            25 -> ActivityFeedViewHolder.create(parent)
            26 -> FeedGroupHolder.Factory.create(parent)
            29 -> PlaceholderViewHolder.create(parent)
            else -> BaseViewHolder(View(parent.context))
        }
    }

    /**
     * Loader and error rows use the same holder class.
     */
    override fun createLoaderHolder(parent: ViewGroup): BaseViewHolder {
        return StateViewHolder.create(parent)
    }

    override fun createErrorHolder(parent: ViewGroup): BaseViewHolder {
        return StateViewHolder.create(parent)
    }

    override fun createEmptyHolder(parent: ViewGroup): BaseViewHolder {
        return LayoutViewHolder.create(parent, LayoutIds.emptyLayout)
    }

    fun setOnObjectClick(callback: ((ObjectType, Long, String?) -> Unit)?) {
        onObjectClick = callback
    }

    fun setOnRetryClick(callback: (() -> Unit)?) {
        onRetryClick = callback
    }

    fun setOnScheduleClick(callback: (() -> Unit)?) {
        onScheduleClick = callback
    }

    fun setOnEmptyAction(callback: (() -> Unit)?) {
        onEmptyAction = callback
    }

    fun setOnHeaderClick(callback: (() -> Unit)?) {
        onHeaderClick = callback
    }

    fun setOnObjectUpdate(callback: ((ObjectType, Long, LikeState) -> LikeState)?) {
        onObjectUpdate = callback
    }

    fun setOnObjectLongClick(callback: ((ObjectType, Long, String?) -> Unit)?) {
        onObjectLongClick = callback
    }

    fun setOnGroupClick(callback: ((UserListType, List<FeedActivity>) -> Unit)?) {
        onGroupClick = callback
    }

    fun setOnUserClick(callback: ((Long) -> Unit)?) {
        onUserClick = callback
    }

    fun setOnWelcomeButtonClick(callback: ((WelcomeMessageButtonType) -> Unit)?) {
        onWelcomeButtonClick = callback
    }

    /**
     * Stores 90% of the given value as a Double, so 4 becomes 3.6. No rebind is requested, so
     * groups that are already bound keep the old factor.
     */
    fun setScaleFactor(i: Int) {
        this.scaleFactor = i * 0.9
    }

    /**
     * Unsupported items are removed before the list reaches updateModels, so adapter positions
     * refer to the filtered list.
     */
    fun submitData(data: List<ActivityFeedItem>) {
        val mapped = data.mapNotNull {
            wrapItem(it)
        }

        updateModels(mapped)
    }
}
