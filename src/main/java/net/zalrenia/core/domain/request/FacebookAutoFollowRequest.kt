/*
 * Carries one flag for whether friends are followed automatically.
 */
package net.zalrenia.core.domain.request

data class FacebookAutoFollowRequest(val autoFollowFriends: Boolean)
