/*
 * Binds one follower row: avatar loaded with Glide, name, a plural follower count, row click,
 * themed background and two follow buttons. bind looks up the views each time it is called, so the
 * lateinit fields are only usable after the first bind. Button visibility depends on whether the
 * list is the user's crew and on the follower's like state. A click on the follow button reports
 * the new follow state to the listener and then disables that button.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.R
import app.adapter.FollowerListener
import app.model.LikeState
import app.ui.viewholder.BaseViewHolder
import app.util.TextFormats
import app.util.android.defaultAvatarOptions
import app.util.android.getThemeDrawable
import app.util.android.getItemLayout
import com.bumptech.glide.Glide
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.ui.widget.AvatarView
import net.zalrenia.core.ui.widget.FollowButton

class FollowerViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * These are lateinit and assigned only in bind, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var avatarView: AvatarView
    lateinit var nameView: TextView
    lateinit var eventsCount: TextView
    lateinit var followBtn: FollowButton
    lateinit var followRequestBtn: FollowButton
    private fun notifyFollowChanged(listener: FollowerListener, follower: Follower, newState: Boolean) {
        listener.onFollowToggled(follower, newState)
    }

    fun bind(follower: Follower, listener: FollowerListener?, isMyCrew: Boolean) {
        avatarView = itemView.findViewById(R.id.avatarView)
        nameView = itemView.findViewById(R.id.nameView)
        eventsCount = itemView.findViewById(R.id.eventsCount)
        followBtn = itemView.findViewById(R.id.followBtn)
        followRequestBtn = itemView.findViewById(R.id.followRequestBtn)
        // The pending Glide request on this view is cleared before the new load, so a recycled row
        // does not end up showing the previous follower's avatar.
        Glide.with(itemView.context).clear(avatarView)
        Glide.with(itemView.context).load(follower.getImage("min"))
            .apply(defaultAvatarOptions())
            .into(avatarView)
        // UI
        avatarView.ambassador = follower.promoted
        // The 16 dp ambassador icon size is converted to pixels.
        avatarView.ambassadorIconSize = TextFormats.dpToPx(context, 16f)
        nameView.text = follower.name
        // A null follower count is shown as 0. The same number selects the plural form and fills
        // its placeholder.
        val usersFollower = follower.usersFollower ?: 0
        eventsCount.visibility = View.VISIBLE
        eventsCount.text = itemView.context.resources
            .getQuantityString(R.plurals.follower_count, usersFollower, usersFollower)
        // A tap on the row does nothing when there is no listener.
        itemView.setOnClickListener {
            listener?.onFollowerClick(follower)
        }
        // theme background
        itemView.background = itemView.context.getThemeDrawable(R.attr.listItemBackground)
        followBtn.user = follower
        // Both buttons get gLikeState, but the visibility below is chosen from follower.likeState.
        followBtn.likeState = follower.gLikeState
        followRequestBtn.likeState = follower.gLikeState
        // In the user's crew both buttons are hidden. Otherwise a REQUEST state shows only the
        // request button, and any other state shows only the follow button.
        if (!isMyCrew) {
            if (follower.likeState == LikeState.REQUEST) {
                followBtn.visibility = View.GONE
                followRequestBtn.visibility = View.VISIBLE
            } else {
                followBtn.visibility = View.VISIBLE
                followRequestBtn.visibility = View.GONE
            }
        } else {
            followBtn.visibility = View.GONE
            followRequestBtn.visibility = View.GONE
        }
        followBtn.setOnClickListener { v ->
            if (listener != null) {
                // newState is false only when the button's state is UNLIKE, and true for any other
                // state. The button is disabled after the click whether or not a listener is set.
                notifyFollowChanged(listener, follower, followBtn.likeState != LikeState.UNLIKE)
            }
            v.isEnabled = false
        }
    }

    companion object {
        /**
         * Inflates the item_follower layout into the parent.
         */
        fun create(parent: ViewGroup): FollowerViewHolder {
            return FollowerViewHolder(getItemLayout(parent, R.layout.item_follower))
        }
    }
}
