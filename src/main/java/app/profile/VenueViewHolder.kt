/*
 * Fills the shared profile row for a Venue with its avatar, name and a follow button reflecting
 * the venue's liked flag, using the same steps as PerformerViewHolder.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.ProfileClickListener
import app.ids.LayoutIds
import app.ids.ViewIds
import app.model.ProfileIdentity
import app.ui.viewholder.BaseViewHolder
import app.util.android.defaultAvatarOptions
import app.util.android.inflateItemView
import com.bumptech.glide.Glide
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.ui.widget.AvatarView
import net.zalrenia.core.ui.widget.FollowButton

class VenueViewHolder(itemView: View) : ProfileViewHolder<Venue>(itemView) {
    override fun bind(profile: Venue, onProfileClickListener: ProfileClickListener) {
        // Clearing first cancels a load still pending from an earlier bind of this recycled view.
        Glide.with(itemView).clear(itemView.findViewById<AvatarView>(ViewIds.avatar))
        Glide.with(itemView).load(profile.mainImage).apply(defaultAvatarOptions()).into(itemView.findViewById<AvatarView>(ViewIds.avatar))
        itemView.findViewById<TextView>(ViewIds.name).text = profile.name
        bindLikedState(profile, profile.isLiked, itemView.findViewById<FollowButton>(ViewIds.followBtn), onProfileClickListener)
    }

    /**
     * This gates bindProfile, so only profiles whose runtime class is exactly Venue reach bind.
     */
    override val profileClass: Class<out ProfileIdentity>
        get() = Venue::class.java

    companion object {
        fun create(parent: ViewGroup): VenueViewHolder {
            // This uses the same itemProfile layout as PerformerViewHolder, so both read the same
            // view ids.
            return VenueViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.itemProfile))
        }
    }
}
