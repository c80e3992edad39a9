/*
 * Wraps a ProfileIdentity for list diffing: identity uses full equality of the values, while
 * content compares profileId() and profileType().
 */
package app.listitems

import app.diff.DiffItem
import app.diff.ObjectItem
import app.model.ProfileIdentity

class ProfileListItem(data: ProfileIdentity) : ObjectItem<ProfileIdentity>(data) {

    override fun isSameItem(new: DiffItem<*>): Boolean {
        return (new as? ProfileListItem)?.let {
            value == it.value
        } ?: false
    }

    /**
     * Both must match, so a difference in either reports changed content; other item classes give
     * false.
     */
    override fun isSameContent(new: DiffItem<*>): Boolean {
        return (new as? ProfileListItem)?.let {
            value?.profileId() == it.value?.profileId() && value?.profileType() == it.value?.profileType()
        } ?: false
    }

}
