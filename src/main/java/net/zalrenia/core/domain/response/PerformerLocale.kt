/*
 * Holds one locale's text for a performer, used as the values of PerformerEntity.locales; every
 * field is nullable and stays null when its JSON key is absent.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonProperty

data class PerformerLocale(
  @JsonProperty("name") var name: String? = null,
  @JsonProperty("description") var description: String? = null,
  @JsonProperty("descriptionHtml") var descriptionHtml: String? = null,
  @JsonProperty("metaDescription") var metaDescription: String? = null,
  @JsonProperty("metaTitle") var metaTitle: String? = null,
  @JsonProperty("siteUrl") var siteUrl: String? = null
)
