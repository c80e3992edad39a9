package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.FeaturedFollower

import app.model.ListResponse

class FriendResponse : ListResponse<FeaturedFollower>() {

    var items: List<FeaturedFollower> = emptyList()
    // falls back to items when no users were sent
    var users: List<FeaturedFollower> = emptyList()
        get() = if (field.isEmpty()) items else field

    /**
     * Null when the count is not sent. It has no 0 default like FriendsCountResponse.
     */
    var friendsCount: Int? = null

    /**
     * Reads through the users getter, so this falls back to items.
     */
    override fun data(): List<FeaturedFollower> = users
}
