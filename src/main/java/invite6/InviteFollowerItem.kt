package invite6

import app.diff.DiffItem
import app.diff.ObjectItem
import net.zalrenia.core.domain.model.InviteFollower

open class InviteFollowerItem(f: InviteFollower) : ObjectItem<InviteFollower>(f) {

    override fun isSameItem(new: DiffItem<*>): Boolean {
        val item: InviteFollowerItem = new as? InviteFollowerItem? ?: return false
        // Matches on id alone, so two null values count as the same item; other item types never
        // match.
        return value?.id == item.value?.id
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        val item: InviteFollowerItem = new as? InviteFollowerItem? ?: return false
        // Same content needs equal values and equal picked flags.
        return value == item.value && value?.picked == item.value?.picked
    }

}
