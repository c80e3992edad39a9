/*
 * Holds one featured profile entry and turns its featured reason and count into a localized plural
 * caption. Equality and hashing are written by hand over the displayed fields. descriptionText
 * reads reason and count when it is called, so changing those var fields changes both the caption
 * and the hash.
 */
package net.zalrenia.core.domain.model

import android.content.Context

import links.PluralResIds

import app.model.LikeState

import net.zalrenia.core.domain.response.FeaturedReason

data class FeaturedProfile(val type: ObjectType,
                           val id: Long,
                           val avatar: String?,
                           var likeState: LikeState,
                           val title: String,
                           val `public`: Boolean = true,
                           var reason: FeaturedReason? = null,
                           var count: Int? = null,
                           val promoted: Boolean = false) {

    /**
     * Replaces the generated equality by comparing only avatar, likeState, title, promoted, reason
     * and count, so two profiles that differ in type, id or public but share those fields are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FeaturedProfile

        if (avatar != other.avatar) return false
        if (likeState != other.likeState) return false
        if (title != other.title) return false
        if (promoted != other.promoted) return false
        if (reason != other.reason) return false
        if (count != other.count) return false

        return true
    }

    /**
     * Folds fields with the usual multiply-by-31 step; a null avatar or reason adds 0, and a null
     * count adds 0, the same as a count of 0.
     */
    override fun hashCode(): Int {
        var result = avatar?.hashCode() ?: 0
        result = 31 * result + likeState.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + promoted.hashCode()
        result = 31 * result + `public`.hashCode()
        result = 31 * result + (reason?.hashCode() ?: 0)
        result = 31 * result + (count ?: 0)
        return result
    }

    /**
     * Returns null when reason is null or has no mapped resource; the alternate flag only switches
     * between two parallel sets of plural ids.
     */
    fun descriptionText(context: Context, alternate: Boolean): String? {

        val resId = if (alternate) {
            when (reason) {
                FeaturedReason.COMMON_FRIENDS -> PluralResIds.common_friends_public_alt
                FeaturedReason.FOLLOWERS -> PluralResIds.followers_alt
                FeaturedReason.UPCOMING_SCHEDULES -> PluralResIds.upcoming_schedules_alt
                FeaturedReason.COMMON_SCHEDULES_PAST -> PluralResIds.recent_schedules_alt
                FeaturedReason.COMMON_SCHEDULES_FUTURE -> PluralResIds.schedules_alt
                else -> null
            }
        } else {
            when (reason) {
                FeaturedReason.COMMON_FRIENDS -> PluralResIds.common_friends_public
                FeaturedReason.FOLLOWERS -> PluralResIds.followers
                FeaturedReason.UPCOMING_SCHEDULES -> PluralResIds.upcoming_schedules
                FeaturedReason.COMMON_SCHEDULES_PAST -> PluralResIds.recent_schedules
                FeaturedReason.COMMON_SCHEDULES_FUTURE -> PluralResIds.schedules
                else -> null
            }
        }

        // A null count is shown as zero; for example, reason FOLLOWERS, count 3 and alternate
        // false pass 3 both as the quantity that picks the plural form and as the format argument.
        val countValue = count ?: 0
        return resId?.let { resourceId ->
            return context.resources.getQuantityString(resourceId, countValue, countValue)
        }
    }
}
