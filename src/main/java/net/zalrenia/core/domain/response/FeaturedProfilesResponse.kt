/*
 * Holds featured profile items plus related included data; empty means no items, whatever included
 * holds.
 */
package net.zalrenia.core.domain.response

/**
 * Response for featured profiles.
 */
class FeaturedProfilesResponse : BaseResponse() {

    var included: FeaturedProfileIncluded? = null
    var featuredProfiles: List<FeaturedProfileItem> = emptyList()

    override val isEmpty: Boolean get() = featuredProfiles.isEmpty()
}
