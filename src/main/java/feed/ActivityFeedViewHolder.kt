/*
 * Binds one feed entry, either a single activity or a group of them, to a row showing the related
 * object with name, subtitle, badge, avatar and follow button. The follow state is observed from
 * the repository through one subscription per holder, replaced on every bind. Clicks on the row
 * and on the follow button are passed to caller callbacks; the follow callback's returned state is
 * shown at once.
 */
package feed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di.component.AppComponent
import app.ids.Colors
import app.ids.LayoutIds
import app.ids.ViewIds
import app.model.LikeState
import app.ui.viewholder.BaseViewHolder
import app.util.ActivityAlive
import app.util.RxUtils
import app.util.android.dpToPx
import app.util.android.defaultAvatarOptions
import app.util.android.inflateItemView
import com.bumptech.glide.Glide
import io.reactivex.disposables.Disposable
import logging.Logger
import net.zalrenia.core.domain.model.ActivityFeedItem
import net.zalrenia.core.domain.model.FeedActivity
import net.zalrenia.core.domain.model.FeedActivityGroup
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.ui.widget.AvatarView
import net.zalrenia.core.ui.widget.FollowButton

open class ActivityFeedViewHolder(itemView: View) : FeedActivityViewHolder(itemView) {

    private var followDisposable: Disposable? = null

    init {
        // Fills in the injected members, including the repository that bindFollowState reads, so
        // this must run before any bind.
        AppComponent.AppComponentHolder.get().inject(this)
    }

    private fun onFollowError(throwable: Throwable) {
        Logger.e(throwable, "Follow state failed")
    }

    private fun bindFollowState(it: FeedActivity) {
        // Dropping the old subscription keeps a recycled holder from showing follow updates for
        // the object it showed before.
        disposeSubscription(followDisposable)
        // objectType and objectId must be non-null here, as they are for the click handlers.
        followDisposable = repository.observeLikeState(it.objectType!!, it.objectId!!)
                .compose(RxUtils.observableTransformer())
                .subscribe({ this.onFollowStateChanged(it) }, { onFollowError(it) })
    }

    private fun bindObject(it: FeedActivity, itemClick: ((ObjectType, Long, String?) -> Unit)?, onFollowClickFunction: ((ObjectType, Long, LikeState) -> LikeState)?) {
        val title = itemView.findViewById<TextView>(ViewIds.object_name)
        title.text = it.objectName?.let { it.trim() }
        val subtitle = itemView.findViewById<TextView>(ViewIds.object_subtitle)
        subtitle.text = it.objectSubtitle?.let { it.trim() }
        // A null or blank subtitle hides the view instead of leaving an empty line.
        subtitle.visibility = if (it.objectSubtitle == null || it.objectSubtitle!!.isNullOrBlank()) View.GONE else View.VISIBLE

        itemView.setOnClickListener { v -> onItemClick(itemClick, it, v) }
        val color = when (it.objectType) {
            ObjectType.USER -> Colors.user_badge
            ObjectType.VENUE -> Colors.venue_badge
            ObjectType.PERFORMER -> Colors.performer_badge
            else -> null
        }
        val image = itemView.findViewById<AvatarView>(ViewIds.avatarView)
        // Only users, venues and performers get a colored badge, drawn at 28dp in the bottom-left
        // corner.
        if (color != null) {
            image.addIcon(AvatarView.Position.BOTTOM_LEFT, color, context.dpToPx(28f).toInt(), true)
        }
        image.ambassador = it.objectPromoted
        itemView.findViewById<FollowButton>(ViewIds.follow_button).setOnClickListener { v -> onFollowClick(onFollowClickFunction, it, v) }
        // Glide is used only while the context is alive; clearing first cancels any load still
        // pending from the view's earlier binding.
        if (ActivityAlive.isContextAlive(context)) {
            Glide.with(itemView).clear(image)
            Glide.with(itemView)
                    .load(it.objectImage)
                    .apply(defaultAvatarOptions())
                    .into(image)
        }
        bindFollowState(it)
    }

    private fun onItemClick(itemClick: ((ObjectType, Long, String?) -> Unit)?, it: FeedActivity, v: View?) {
        itemClick?.invoke(it.objectType!!, it.objectId!!, null)
    }

    private fun onFollowClick(onFollowClickFunction: ((ObjectType, Long, LikeState) -> LikeState)?, it: FeedActivity, v: View?) {
        val followButton = v as FollowButton
        // A null result leaves the button as it is; otherwise the returned state replaces it right
        // away. The button's current likeState must be non-null.
        onFollowClickFunction?.invoke(it.objectType!!, it.objectId!!, followButton.likeState!!)?.also { followButton.likeState = it }
    }

    private fun onFollowStateChanged(state: LikeState) {
        itemView.findViewById<FollowButton>(ViewIds.follow_button).likeState = state
    }

    /**
     * A group shows its combined activity text, but the object header comes from its first item,
     * so the list must be non-empty and that item must be a FeedActivity. Other item types leave
     * the view as it was.
     */
    fun bind(item: ActivityFeedItem, itemClick: ((ObjectType, Long, String?) -> Unit)?, onFollowClick: ((ObjectType, Long, LikeState) -> LikeState)?){
        if (item is FeedActivity){
            bindActivity(item)
            bindObject(item, itemClick, onFollowClick)
        } else if (item is FeedActivityGroup){
            bindItems(item.items, item.items.size)
            bindObject(item.items.first() as FeedActivity, itemClick, onFollowClick)
        }
    }

    companion object {
        fun create(parent: ViewGroup): ActivityFeedViewHolder {
            return ActivityFeedViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.item_activity_feed))
        }
    }
}
