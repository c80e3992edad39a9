/*
 * Renders one follower row in an invite list: avatar, name, a private-profile icon and a pick
 * button. bind fills the row from an InviteFollower and a selection flag. Taps go to a
 * FollowerPickListener, which decides whether a pick flips the button. Followers already invited
 * get a disabled button with no listener, so they cannot be picked again.
 */
package app.follow.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import app.util.android.defaultAvatarOptions
import app.util.android.inflateItemView
import com.bumptech.glide.Glide
import app.util.ActivityAlive
import app.util.TextFormats
import net.zalrenia.app.R
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.InviteFollower
import net.zalrenia.core.ui.widget.AvatarView
import app.invite.view.FollowerPickListener
import app.ui.viewholder.BaseViewHolder

class InviteFollowerViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val avatarView = itemView.findViewById<AvatarView>(R.id.img_avatar)
    private val nameView = itemView.findViewById<TextView>(R.id.txt_name)
    private val followButton = itemView.findViewById<ImageButton>(R.id.btn_follow)

    @SuppressLint("SetTextI18n")
    private fun bindFollower(follower: InviteFollower, pickListener: FollowerPickListener?) {
        // Glide is used only while the context is alive, and the earlier request on this recycled
        // avatar is cleared before the new load so an old image cannot land here.
        if (ActivityAlive.isContextAlive(context)) {
            Glide.with(context)
                    .clear(avatarView)
            Glide.with(context)
                    .load(follower.getImage("min"))
                    .apply(defaultAvatarOptions())
                    .into(avatarView)
        }
        avatarView.setOnClickListener { onAvatarClick(pickListener, follower, it) }
        avatarView.ambassadorIconSize = TextFormats.dpToPx(context, 12.toFloat())

        nameView.text = follower.name

        // An invited follower gives enabled false, which greys both the button and the name.
        val enabled = !follower.invited
        avatarView.ambassador = follower.promoted
        // Non-public followers get a trailing private icon with 10dp padding. Public ones have
        // every compound drawable removed so a recycled row does not keep the icon.
        when (follower.`public`) {
            true -> nameView.setCompoundDrawables(null, null, null, null)
            else -> {
                nameView.setCompoundDrawables(null, null,
                        CoreApp.getDrawable(context, R.drawable.ic_private), null)
                nameView.compoundDrawablePadding = TextFormats.dpToPx(context, 10.toFloat())
            }
        }

        followButton.isEnabled = enabled
        nameView.isEnabled = enabled
        when(follower.invited) {
            true -> followButton.setOnClickListener(null)
            else -> followButton.setOnClickListener { onFollowClick(pickListener, follower, it) }
        }
    }

    private fun onAvatarClick(pickListener: FollowerPickListener?, follower: InviteFollower, view: View) {
        pickListener?.onFollowerRemoved(follower)
    }

    private fun onFollowClick(pickListener: FollowerPickListener?, follower: InviteFollower, view: View) {
        // The selection flips only when the listener returns true; a null listener or a false
        // answer leaves the button unchanged.
        if (pickListener?.onFollowerPicked(follower, !view.isSelected) == true ) {
            view.isSelected = !view.isSelected
        }
    }

    /**
     * Selection is set after bindFollower, so the passed flag overrides whatever the recycled view
     * showed.
     */
    fun bind(follower: InviteFollower, pickListener: FollowerPickListener?, selected: Boolean) {
        bindFollower(follower, pickListener)
        followButton.isSelected = selected
    }

    companion object {
        fun create(parent: ViewGroup) = InviteFollowerViewHolder(
            BaseViewHolder.inflateItemView(parent, R.layout.item_invite_follower))
    }
}
