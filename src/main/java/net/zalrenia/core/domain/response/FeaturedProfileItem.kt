package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.ObjectType

/**
 * Array item of the featured profiles response.
 */
data class FeaturedProfileItem(
        var id: String? = null,
        var attributes: FeaturedProfileAttributes? = null,
        var relationships: FeaturedProfileRelationships? = null,
        var type: String? = null
) {

    /**
     * Id taken from [FeaturedProfileRelationships] and its [RelationshipItem].
     *
     * @return id of the first set relationship (venue, performer, schedule, user), or 0
     */
    fun itemId(): Long {
        // Checks run in a fixed order (venue, performer, schedule, user), so the first set
        // relationship wins. A set relationship with a null id returns 0 and does not fall through
        // to the next one.
        return when {
            relationships?.venue != null -> relationships?.venue?.id ?: 0
            relationships?.performer != null -> relationships?.performer?.id ?: 0
            relationships?.schedule != null -> relationships?.schedule?.id ?: 0
            relationships?.user != null -> relationships?.user?.id ?: 0
            else -> 0
        }
    }

    /**
     * Type of [FeaturedProfileItem].
     *
     * @return type of the first set relationship, or [ObjectType.UNKNOWN]
     */
    fun itemType(): ObjectType = when {
        // Keep this order the same as in itemId() so the type and id describe the same
        // relationship.
        relationships?.venue != null -> ObjectType.VENUE
        relationships?.performer != null -> ObjectType.PERFORMER
        relationships?.schedule != null -> ObjectType.SCHEDULE
        relationships?.user != null -> ObjectType.USER
        else -> ObjectType.UNKNOWN
    }
}
