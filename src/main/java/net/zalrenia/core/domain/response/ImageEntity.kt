/*
 * Binds one image record, where id defaults to 0 and type to null, but attributes has no default.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

data class ImageEntity(

        @JsonProperty("id")
        var id: Long = 0,

        @JsonProperty("attributes")
        var attributes: ImageAttributes,

        @JsonProperty("type")
        var type: String? = null)
