package net.zalrenia.core.domain.response

/**
 * A response representing a Friends count.
 *
 * @property friendsCount a response item
 */
class FriendsCountResponse : BaseResponse() {

    /**
     * A missing count reads as zero friends.
     */
    var friendsCount: Int = 0
}
