package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * All fields default to null, which also gives a no-argument constructor.
 */
data class ImageAttributes(

        @JsonProperty("copyright")
        var copyright: String? = null,

        @JsonProperty("name")
        var name: String? = null,

        @JsonProperty("origin")
        var origin: String? = null,

        @JsonProperty("url")
        var url: String? = null
)
