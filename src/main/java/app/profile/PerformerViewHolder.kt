/*
 * Fills the shared profile row for a Performer, setting the avatar image, the name and a follow
 * button that reflects the performer's liked flag.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ids.LayoutIds
import app.ids.ViewIds
import app.model.ProfileIdentity
import app.adapter.ProfileClickListener
import app.ui.viewholder.BaseViewHolder
import app.util.android.defaultAvatarOptions
import app.util.android.inflateItemView
import com.bumptech.glide.Glide
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.ui.widget.AvatarView
import net.zalrenia.core.ui.widget.FollowButton

class PerformerViewHolder(itemView: View) : ProfileViewHolder<Performer>(itemView) {
    override fun bind(profile: Performer, onProfileClickListener: ProfileClickListener) {
        // This cancels any pending load on the recycled avatar before the new image loads with the
        // default avatar options.
        Glide.with(itemView).clear(itemView.findViewById<AvatarView>(ViewIds.avatar))
        Glide.with(itemView).load(profile.mainImage).apply(defaultAvatarOptions()).into(itemView.findViewById<AvatarView>(ViewIds.avatar))
        itemView.findViewById<TextView>(ViewIds.name).text = profile.name
        bindLikedState(profile, profile.isLiked, itemView.findViewById<FollowButton>(ViewIds.followBtn), onProfileClickListener)
    }

    /**
     * ProfileViewHolder compares a profile's exact runtime class with this value, so bind runs
     * only for profiles whose class is exactly Performer.
     */
    override val profileClass: Class<out ProfileIdentity>
        get() = Performer::class.java

    companion object {
        fun create(parent: ViewGroup): PerformerViewHolder {
            // This uses the same itemProfile layout as VenueViewHolder.
            return PerformerViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.itemProfile))
        }
    }
}
