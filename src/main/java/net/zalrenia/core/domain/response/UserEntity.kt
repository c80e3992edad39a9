package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Entity returned from API representing User.
 */
@Suppress("unused")
data class UserEntity(
        @JsonProperty("id")
        var id: Long = 0,
        @JsonProperty("attributes")
        var attributes: UserAttributes,
        @JsonProperty("type")
        var type: String? = null,
        @JsonProperty("url")
        var url: String? = null
)
