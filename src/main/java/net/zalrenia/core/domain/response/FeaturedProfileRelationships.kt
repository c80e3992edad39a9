package net.zalrenia.core.domain.response

/**
 * Relationships of a featured profile.
 */
data class FeaturedProfileRelationships(
        var schedule: RelationshipItem? = null,
        var user: RelationshipItem? = null,
        var venue: RelationshipItem? = null,
        var performer: RelationshipItem? = null
)
