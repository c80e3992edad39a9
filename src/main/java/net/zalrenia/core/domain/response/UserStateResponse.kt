/*
 * Carries the current user's full state as Jackson binds it from JSON, including Facebook link
 * data and follow counts, and turns it into a Follower model through toFollower. Unknown JSON keys
 * are ignored. toFollower copies most fields directly, but it turns the two agreement strings into
 * booleans, renames image and ambassador, and replaces a missing first name with an empty string.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import net.zalrenia.core.domain.model.Counts
import net.zalrenia.core.domain.model.Follower

/**
 * Response returned from User API.
 */
@Suppress("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserStateResponse : BaseResponse() {

    var facebookProfileUrl: String? = null
    var facebookId: String? = null
    var id: Long = 0
    var lastName: String? = null
    var calendar: String? = null
    var marketingAgreed: String? = null
    var image: String? = null
    var firstName: String? = null
    var firstNameVocative: String? = null
    var termsAgreed: String? = null
    var counts: Counts? = null
    /**
     * This stays true when the JSON omits the key, unlike the other flags, which default to false.
     */
    var facebookAutoFollowFriends: Boolean = true
    var `public`: Boolean = false
    var bio: String? = null
    var email: String? = null
    var phone: String? = null
    var userName: String? = null
    @JsonProperty("isAmbassador")
    var ambassador: Boolean = false

    /**
     * Creates [Follower] object from this response.
     */
    fun toFollower(): Follower {
        val follower = Follower()
        follower.id = id
        follower.lastName = lastName
        follower.imageTemplate = image
        follower.firstName = firstName ?: ""
        // Agreement counts as given whenever the string is present, whatever it contains.
        follower.termsAgreed = termsAgreed != null
        follower.marketingAgreed = marketingAgreed != null
        follower.`public` = `public`
        follower.phone = phone
        follower.followCounts = counts
        follower.id = id
        follower.bio = bio
        follower.promoted = ambassador
        follower.email = email
        follower.facebookProfileUrl = facebookProfileUrl
        follower.facebookId = facebookId
        return follower
    }
}
