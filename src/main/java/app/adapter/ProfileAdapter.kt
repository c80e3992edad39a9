/*
 * Lists venue, user and performer profiles plus an action row in a ModelAdapter. Each profile's
 * type picks the view type and holder. Profile rows bind to the shared click listener, the action
 * row runs showAllClickAction, and only user rows get the current profile id.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import app.R
import app.diff.DiffItem
import app.diff.ObjectItem
import app.listitems.ProfileListItem
import app.profile.ActionButtonViewHolder
import app.profile.PerformerViewHolder
import app.profile.UserProfileViewHolder
import app.profile.VenueViewHolder
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.TextViewHolder
import app.model.ProfileIdentity as Profile
import net.zalrenia.core.domain.model.ObjectType
import ui.ModelAdapter

class ProfileAdapter(
        private val currentProfileId: Long?,
        private val profileClickListener: ProfileClickListener,
        private val showAllClickAction: () -> Unit
) : ModelAdapter<Profile>() {

    companion object {
        private const val VENUE = 11
        private const val USER = 12
        private const val PERFORMER = 13
        private const val SETTINGS = 14
    }

    private fun createProfileItem(profile: Profile): ObjectItem<Profile> {
        return ProfileListItem(profile);
    }

    /**
     * A profile of type UNKNOWN gets the action-row type; a missing model or any other type gives
     * 0.
     */
    override fun getModelViewType(position: Int): Int = when (getModelAt(position)?.profileType()) {
        ObjectType.VENUE -> VENUE
        ObjectType.USER -> USER
        ObjectType.PERFORMER -> PERFORMER
        ObjectType.UNKNOWN -> SETTINGS
        else -> 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // The action row binds its click action and returns before the cast below, so its item is
        // never read as a profile.
        if (holder is ActionButtonViewHolder) {
            holder.bindClickAction(showAllClickAction)

            return
        }

        if (holder is TextViewHolder) {
            holder.setTextValue(emptyText)
        }

        // Reads the item's value as a Profile; the cast throws if the item at this position holds
        // something else.
        val profile = (models[position] as DiffItem).value as Profile
        when (holder) {
            is VenueViewHolder -> holder.bindProfile(profile, profileClickListener)
            is UserProfileViewHolder -> {
                holder.setCurrentUserId(currentProfileId)
                holder.bindProfile(profile, profileClickListener)
            }
            is PerformerViewHolder -> holder.bindProfile(profile, profileClickListener)
        }
    }

    override fun createModelHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        VENUE -> VenueViewHolder.create(parent)
        USER -> UserProfileViewHolder.create(parent)
        PERFORMER -> PerformerViewHolder.create(parent)
        SETTINGS -> ActionButtonViewHolder.create(parent)
        else -> BaseViewHolder(View(parent.context))
    }

    override fun createLoaderHolder(parent: ViewGroup): BaseViewHolder {
        return TextViewHolder.create(parent, R.layout.item_text)
    }

    override fun createFooterHolder(parent: ViewGroup): BaseViewHolder {
        return LayoutViewHolder.create(parent, R.layout.item_footer)
    }

    /**
     * Finds the first item matching both id and type, then redraws that row by its index in
     * models; with no match nothing is notified.
     */
    fun refreshProfile(type: ObjectType, id: Long) {
        val profile = currentModels.firstOrNull {
            val profileId = it.value
            profileId != null && profileId.profileId() == id && profileId.profileType() == type
        }

        if (profile != null) {
            val index = models.indexOf(profile)
            notifyItemChanged(index)
        }
    }

    /**
     * Wraps each profile in the collection's iteration order and replaces the list through
     * updateModels.
     */
    fun setProfiles(profiles: Collection<Profile>) {
        val profileItems = profiles.map { createProfileItem(it) }

        updateModels(profileItems)
    }
}
