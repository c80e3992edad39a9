/*
 * Holds two id lists, followers and invitees, both empty by default.
 */
package net.zalrenia.core.domain.response

class InviteesResponse : BaseResponse() {

    var followers: List<Long> = emptyList()

    var invitees: List<Long> = emptyList()
}
