/*
 * Lists followers that can be invited, accepting them under either users or items.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import net.zalrenia.core.domain.model.InviteFollower

@JsonIgnoreProperties("loggedUser", "view")
class InviteFollowersResponse : BaseResponse {

    constructor(users: List<InviteFollower>) {
        this.users = users
    }

    constructor()

    /**
     * Returned by the users getter whenever users is empty; for example users = [] and items = [a]
     * gives users == [a].
     */
    var items: List<InviteFollower> = emptyList()

    // Falls back to items when no users were set
    var users: List<InviteFollower> = emptyList()
        get() = if (field.isEmpty()) {
            items
        } else field

    /**
     * Goes through the users getter, so entries held only in items make this false.
     */
    override val isEmpty: Boolean
        get() = users.isEmpty()
}
