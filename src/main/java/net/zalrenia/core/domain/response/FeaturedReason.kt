/*
 * Defines five named reasons for which a profile is featured.
 */
package net.zalrenia.core.domain.response

enum class FeaturedReason {

    COMMON_SCHEDULES_FUTURE,
    COMMON_SCHEDULES_PAST,
    COMMON_FRIENDS,
    UPCOMING_SCHEDULES,
    FOLLOWERS
}
