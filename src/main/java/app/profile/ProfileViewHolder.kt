/*
 * Base holder for profile rows. bindProfile hands the profile to the subclass's bind only on a
 * class match, and it always makes the row clickable. Subclasses call bindLikedState to set up the
 * follow button. Both row clicks and follow clicks reach the ProfileClickListener with the
 * profile's type and id.
 */
package app.profile

import android.view.View
import app.adapter.ProfileClickListener
import app.model.LikeState
import app.model.ProfileIdentity
import app.ui.viewholder.BaseViewHolder
import net.zalrenia.core.ui.widget.FollowButton

abstract class ProfileViewHolder<T : ProfileIdentity>(itemView: View) : BaseViewHolder(itemView) {
    fun bindProfile(profile: ProfileIdentity, onProfileClickListener: ProfileClickListener) {
        // Details are bound only when the profile is of the type this holder shows
        if (profile.javaClass == profileClass) {
            bind(profile as T, onProfileClickListener)
        }
        // This is set even when bind is skipped, so a mismatched profile still gets a working row
        // click.
        itemView.setOnClickListener { v -> onProfileClicked(onProfileClickListener, profile, v) }
    }

    protected fun bindLikeState(profile: ProfileIdentity, defaultLikeState: LikeState, followButton: FollowButton, onProfileClickListener: ProfileClickListener) {
        followButton.likeState = defaultLikeState
        followButton.setOnClickListener { followView -> onFollowClicked(onProfileClickListener, profile, followButton, followView) }
        // This forces a redraw after the like state changes.
        followButton.invalidate()
    }

    protected fun bindLikedState(profile: ProfileIdentity, liked: Boolean, followButton: FollowButton, onProfileClickListener: ProfileClickListener) {
        // true maps to LIKE and false maps to UNLIKE.
        bindLikeState(profile, if (liked) LikeState.LIKE else LikeState.UNLIKE, followButton, onProfileClickListener)
    }

    abstract fun bind(profile: T, onProfileClickListener: ProfileClickListener)
    abstract val profileClass: Class<out ProfileIdentity>

    private fun onFollowClicked(onProfileClickListener: ProfileClickListener, profile: ProfileIdentity, followButton: FollowButton, followView: View) {
        // shouldFollow is read from the button at click time, not taken from the state set during
        // binding.
        onProfileClickListener.onProfileClick(profile.profileType(), profile.profileId(), followButton.shouldFollow)
    }

    private fun onProfileClicked(onProfileClickListener: ProfileClickListener, profile: ProfileIdentity, v: View) {
        // A row click passes null where a follow click passes shouldFollow.
        onProfileClickListener.onProfileAction(profile.profileType(), profile.profileId(), null)
    }
}
