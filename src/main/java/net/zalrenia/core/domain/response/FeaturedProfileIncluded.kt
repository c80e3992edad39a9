package net.zalrenia.core.domain.response

/**
 * Related data from the included section of the featured profiles response.
 */
data class FeaturedProfileIncluded(
        var performers: ArrayList<PerformerEntity> = ArrayList(),
        var users: ArrayList<UserEntity> = ArrayList(),
        var venues: ArrayList<VenueEntity> = ArrayList(),
        var images: ArrayList<ImageEntity> = ArrayList()
)
