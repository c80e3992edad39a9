/*
 * Invite request naming an item by id and type, with the followers to invite and optional
 * exclusions.
 */
package invite2

import net.zalrenia.core.domain.model.InviteFollower
import net.zalrenia.core.domain.model.ObjectType

data class InviteRequest(val itemId: Long, val itemType: ObjectType, val userIds: Set<InviteFollower>, val excludedUsers: Set<InviteFollower>?) {

}
