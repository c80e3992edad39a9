package app.adapter

import net.zalrenia.core.domain.model.Follower

/**
 * Follower row callbacks: open a follower, or toggle following with a flag.
 */
interface FollowerListener {
    fun onFollowerClick(follower: Follower)
    fun onFollowToggled(follower: Follower, follow: Boolean)
}
