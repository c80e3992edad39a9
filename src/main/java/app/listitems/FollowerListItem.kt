/*
 * Wraps a Follower for list diffing, where both identity and content are decided only by the
 * follower's id.
 */
package app.listitems

import app.diff.DiffItem
import app.diff.ObjectItem
import net.zalrenia.core.domain.model.Follower

class FollowerListItem(f: Follower) : ObjectItem<Follower>(f) {

    override fun isSameItem(new: DiffItem<*>): Boolean {
        // Two items whose values are both null also match, since null == null.
        return (new as? FollowerListItem)?.let { value?.id == it.value?.id } ?: false
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        return (new as? FollowerListItem)?.let { value?.id == it.value?.id } ?: false
    }

}
