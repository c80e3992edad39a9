/*
 * Binds a Follower into a profile list row: a Glide-loaded avatar with its promoted badge, the
 * name, a pluralised follower count, and a follow button whose state goes to the inherited
 * bindLikeState. create inflates the item layout for a parent. bind reads currentUserId to decide
 * whether the follow button shows, so setCurrentUserId must be called before bind. The badge size
 * on the avatar is fixed once, when the holder is built, and is not touched by later binds.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ids.LayoutIds
import app.ids.PluralIds
import app.ids.ViewIds
import app.model.LikeState
import app.model.ProfileIdentity
import app.adapter.ProfileClickListener
import app.ui.viewholder.BaseViewHolder
import app.util.android.defaultAvatarOptions
import app.util.android.dpToPx
import app.util.android.inflateItemView
import com.bumptech.glide.Glide
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.ui.widget.AvatarView
import net.zalrenia.core.ui.widget.FollowButton

/**
 * Shows a follower row and hides the follow button on the current user's own row.
 */
class UserProfileViewHolder(itemView: View) : ProfileViewHolder<Follower>(itemView) {
    /**
     * Null means no user is known, so the follow button is shown on every row.
     */
    private var currentUserId: Long? = null

    init {
        // Set once per holder, since the icon size does not depend on the bound profile; 16dp
        // becomes 32px on a 2x density screen.
        itemView.findViewById<AvatarView>(ViewIds.avatar).ambassadorIconSize = context.dpToPx(16f).toInt()
    }

    /**
     * The value is only stored and takes effect at the next bind, so a row already bound keeps its
     * button until it is bound again.
     */
    fun setCurrentUserId(currentUserId: Long?) {
        this.currentUserId = currentUserId
    }

    override fun bind(profile: Follower, onProfileClickListener: ProfileClickListener) {
        // Clearing first cancels any pending avatar load, so a recycled row cannot show the
        // previous profile's image.
        Glide.with(itemView).clear(itemView.findViewById<AvatarView>(ViewIds.avatar))
        // Loads the image stored under the "min" key, with the shared avatar options, into the
        // same AvatarView that was just cleared.
        Glide.with(itemView).load(profile.getImage("min")).apply(defaultAvatarOptions()).into(itemView.findViewById<AvatarView>(ViewIds.avatar))
        itemView.findViewById<AvatarView>(ViewIds.avatar).ambassador = profile.promoted
        itemView.findViewById<TextView>(ViewIds.name).text = profile.name
        val followers = profile.usersFollower
        // A missing follower count counts as zero, which hides the count line.
        val followerCount = followers ?: 0
        // Visibility is set in both branches because a recycled row may still carry the previous
        // profile's state.
        if (followerCount > 0) {
            itemView.findViewById<TextView>(ViewIds.followerCount).visibility = View.VISIBLE
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            itemView.findViewById<TextView>(ViewIds.followerCount).text = itemView.context.resources.getQuantityString(PluralIds.followers, followerCount, followerCount)
        } else {
            itemView.findViewById<TextView>(ViewIds.followerCount).visibility = View.GONE
        }
        val followButton = itemView.findViewById<FollowButton>(ViewIds.followBtn)
        // Example: with currentUserId 42, profile id 42 hides the follow button and id 7 shows it;
        // visibility is set on every bind, so a recycled row never keeps a stale GONE.
        val id = profile.id
        // The current user cannot follow themselves
        followButton.visibility = if (currentUserId != null && id == currentUserId) View.GONE else View.VISIBLE
        val likeState = profile.likeState
        // A missing like state is shown as not followed.
        bindLikeState(profile, likeState ?: LikeState.UNLIKE, followButton, onProfileClickListener)
    }

    override val profileClass: Class<out ProfileIdentity>
        get() = Follower::class.java

    companion object {
        fun create(parent: ViewGroup): UserProfileViewHolder {
            return UserProfileViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.itemProfile))
        }
    }
}
