/*
 * Callbacks a follower row uses when a follower is picked, unpicked or removed.
 */
package app.invite.view

import net.zalrenia.core.domain.model.InviteFollower

interface FollowerPickListener {
    fun onFollowerPicked(follower: InviteFollower, picked: Boolean): Boolean

    fun onFollowerRemoved(follower: InviteFollower)
}
