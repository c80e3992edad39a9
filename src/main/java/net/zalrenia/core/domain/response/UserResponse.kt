/*
 * Holds one user's profile as Jackson binds it from a JSON response, on top of BaseResponse; JSON
 * keys not declared here are skipped instead of failing the parse.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * User response.
 */
@Suppress("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserResponse : BaseResponse() {
    var id: Long = 0
    var lastName: String? = null
    var image: String? = null
    var firstName: String? = null
    var termsAgreed: String? = null
    var marketingAgreed: String? = null
    /**
     * The JSON key public lands here; if it is absent, this stays false.
     */
    @JsonProperty("public")
    var isPublicProfile: Boolean = false
    var bio: String? = null
    var email: String? = null
    var phone: String? = null
    var userName: String? = null
    @JsonProperty("isAmbassador")
    var ambassador: Boolean = false
    var unseen: Int = 0
    var newUser: Boolean = false
}
