/*
 * Holds performer attributes bound from JSON. Each property is tied by @JsonProperty to a key with
 * the same name. The nested counts object maps into PerformerCounts.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The defaults make state and updatedAt empty strings and the four string lists empty. This keeps
 * them non-null. mainCategory, every link field and counts default to null.
 */
data class PerformerAttributes(
        @JsonProperty("state") var state: String = "",
        @JsonProperty("mainCategory") var mainCategory: String? = null,
        @JsonProperty("categories") var categories: List<String> = emptyList(),
        @JsonProperty("tags") var tags: List<String> = emptyList(),
        @JsonProperty("countriesIso") var countriesIso: List<String> = emptyList(),
        @JsonProperty("keywords") var keywords: List<String> = emptyList(),
        @JsonProperty("updatedAt") var updatedAt: String = "",
        @JsonProperty("siteUrl") var siteUrl: String? = null,
        @JsonProperty("sourceUrl") var sourceUrl: String? = null,
        @JsonProperty("facebookUrl") var facebookUrl: String? = null,
        @JsonProperty("soundCloudUrl") var soundCloudUrl: String? = null,
        @JsonProperty("lastFmUrl") var lastFmUrl: String? = null,
        @JsonProperty("instagramUrl") var instagramUrl: String? = null,
        @JsonProperty("spotifyUrl") var spotifyUrl: String? = null,
        @JsonProperty("youtubeUrl") var youtubeUrl: String? = null,
        @JsonProperty("rateYourMusicUrl") var rateYourMusicUrl: String? = null,
        @JsonProperty("counts") var counts: PerformerCounts? = null
)
