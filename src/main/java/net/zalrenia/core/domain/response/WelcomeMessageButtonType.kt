/*
 * Actions a welcome message's call-to-action button can trigger; CLOSE is the response's default.
 */
package net.zalrenia.core.domain.response

enum class WelcomeMessageButtonType {
    FIND_FRIENDS_FEATURED, FIND_FRIENDS_FACEBOOK, SHOW_FRIENDS_FOLLOWING, CLOSE
}
