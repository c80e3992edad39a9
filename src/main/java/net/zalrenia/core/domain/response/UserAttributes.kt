package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every field except counts defaults to null, so Kotlin callers must always pass counts, even as
 * null. The explicit names fix the JSON keys, including those of the two Boolean "is" fields,
 * whatever Jackson would infer from the accessors. Timestamps stay as the raw strings received,
 * and nothing here parses or validates them.
 */
data class UserAttributes(

    /**
     * The first name of the user
     */
    @JsonProperty("firstName")
    var firstName: String? = null,

    /**
     * The last name
     */
    @JsonProperty("lastName")
    var lastName: String? = null,

    /**
     * The email
     */
    @JsonProperty("email")
    var email: String? = null,

    /**
     * The phone number of the user
     */
    @JsonProperty("phone")
    var phone: String? = null,

    /**
     * If the user is public or not
     */
    @JsonProperty("isPublic")
    var isPublic: Boolean? = null,

    /**
     * The users profile image
     */
    @JsonProperty("image")
    var image: String? = null,

    /**
     * The user bio
     */
    @JsonProperty("bio")
    var bio: String? = null,

    /**
     * If the user is an ambassador
     */
    @JsonProperty("isAmbassador")
    var isAmbassador: Boolean? = null,

    /**
     * Terms agreed at
     */
    @JsonProperty("termsAgreedAt")
    var termsAgreedAt: String? = null,

    /**
     * Marketing agreed at
     */
    @JsonProperty("marketingAgreedAt")
    var marketingAgreedAt: String? = null,

    /**
     * The updated at
     */
    @JsonProperty("updatedAt")
    var updatedAt: String? = null,

    /**
     * Counts
     */
    @JsonProperty("counts")
    var counts: GoOutUserCounts?,

    /**
     * The calendar url for the user
     */
    @JsonProperty("calendarUrl")
    var calendarUrl: String? = null,

    /**
     * The role of the user
     */
    @JsonProperty("role")
    var role: String? = null,

    /**
     * The date the user last logged in
     */
    @JsonProperty("loginAt")
    var loginAt: String? = null,

    /**
     * The description of a featured user
     */
    @JsonProperty("featuredUserDescription")
    var featuredUserDescription: String? = null,

    /**
     * The state of the user
     */
    @JsonProperty("state")
    var state: String? = null,

    /**
     * The language of the user
     */
    @JsonProperty("language")
    var language: String? = null,

    /**
     * The site url
     */
    @JsonProperty("siteUrl")
    var siteUrl: String? = null
)
