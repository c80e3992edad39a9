/*
 * Wraps an InviteAllFollower, reusing InviteFollowerItem's id and content diff checks unchanged.
 */
package invite6

import net.zalrenia.core.domain.model.InviteAllFollower

class InviteAllFollowerItem(f: InviteAllFollower) : InviteFollowerItem(f)
