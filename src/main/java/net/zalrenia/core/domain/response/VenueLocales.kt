/*
 * Per-locale text for a venue, read by Jackson. Every field is nullable and defaults to null, so a
 * key missing from the JSON leaves that property null. The HTML description is carried alongside
 * the plain one.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

data class VenueLocales (

    @JsonProperty("name"      ) var name            : String? = null,
    @JsonProperty("description"      ) var description     : String? = null,
    @JsonProperty("descriptionHtml"      ) var descriptionHtml : String? = null,
    @JsonProperty("siteUrl"          ) var siteUrl         : String? = null,
    @JsonProperty("metaDescription"  ) var metaDescription : String? = null,
    @JsonProperty("metaTitle"        ) var metaTitle       : String? = null,
    @JsonProperty("noEvents"        ) var noEvents       : String? = null
)
