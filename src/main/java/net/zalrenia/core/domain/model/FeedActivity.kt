/*
 * Describes one activity feed entry as an actor, a verb and an object, plus grouping fields that
 * place it inside a group of similar activities and give its position in the feed. As a DbEntity
 * it hands itself to FeedActivityMapper to produce database values, while the companion lists the
 * column names, one per property. Equality and hashing are written out over every property, so two
 * entries match only when all stored values agree.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues

import app.database.mapper.FeedActivityMapper

import net.zalrenia.core.domain.model.base.DbEntity

/**
 * Every property is a nullable or defaulted var, so an instance can be created with no arguments
 * and filled in field by field; groupIdx and idx default to 0 and the flags default to false.
 */
data class FeedActivity(var id: String? = null,

                        var timestamp: String? = null,

                        var actorName: String? = null,
                        var actorImage: String? = null,
                        var actorType: FeedActorType? = null,
                        var actorPromoted: Boolean = false,
                        var actorId: Long? = null,

                        /*
                         * verb describing activity between actor and object
                         */
                        var verb: FeedVerb? = null,

                        /*
                         * object related to activity
                         */
                        var objectType: ObjectType? = null,

                        var objectName: String? = null,
                        var objectImage: String? = null,
                        var objectSubtitle: String? = null,
                        var objectPromoted: Boolean = false,
                        var objectId: Long? = null,

                        /*
                         * fields used for grouping similar activities into one
                         */
                        var grouped: Boolean = false,
                        var groupedBy: FeedGroupType? = null,
                        var groupKey: String? = null,

                        /*
                         * Offset within the group
                         */
                        var groupIdx: Int = 0,

                        var idx: Int = 0) : DbEntity(), ActivityFeedItem {

    /**
     * Both value builders delegate to FeedActivityMapper through two different functions, so the
     * insert and update maps may differ in the columns they carry; nothing here builds the map
     * itself.
     */
    override fun toContentValues(): ContentValues =
            FeedActivityMapper.toContentValuesWithId(this)

    override fun toUpdateValues(): ContentValues =
            FeedActivityMapper.toContentValues(this)

    /**
     * Shows only the id and the type and id of the actor and the object; an empty instance prints
     * null - Actor: null:null, Object: null:null.
     */
    override fun toString(): String = "$id - Actor: $actorType:$actorId, Object: $objectType:$objectId"


    /**
     * Compares all nineteen constructor properties one by one and stops at the first mismatch; the
     * is check accepts any FeedActivity instead of comparing runtime classes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedActivity) return false

        if (id != other.id) return false
        if (timestamp != other.timestamp) return false
        if (actorName != other.actorName) return false
        if (actorImage != other.actorImage) return false
        if (actorType != other.actorType) return false
        if (actorPromoted != other.actorPromoted) return false
        if (actorId != other.actorId) return false
        if (verb != other.verb) return false
        if (objectType != other.objectType) return false
        if (objectName != other.objectName) return false
        if (objectImage != other.objectImage) return false
        if (objectSubtitle != other.objectSubtitle) return false
        if (objectPromoted != other.objectPromoted) return false
        if (objectId != other.objectId) return false
        if (grouped != other.grouped) return false
        if (groupedBy != other.groupedBy) return false
        if (groupKey != other.groupKey) return false
        if (groupIdx != other.groupIdx) return false
        if (idx != other.idx) return false

        return true
    }

    /**
     * Covers the same nineteen properties as equals, so equal activities hash alike; each step
     * multiplies by 31 and adds the next field's hash, and a null field adds 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + (actorName?.hashCode() ?: 0)
        result = 31 * result + (actorImage?.hashCode() ?: 0)
        result = 31 * result + (actorType?.hashCode() ?: 0)
        // Booleans contribute 1 or 0 and the two Int positions are added as they are, so an
        // activity with every field null, false or 0 hashes to 0.
        result = 31 * result + (if (actorPromoted) 1 else 0)
        result = 31 * result + (actorId?.hashCode() ?: 0)
        result = 31 * result + (verb?.hashCode() ?: 0)
        result = 31 * result + (objectType?.hashCode() ?: 0)
        result = 31 * result + (objectName?.hashCode() ?: 0)
        result = 31 * result + (objectImage?.hashCode() ?: 0)
        result = 31 * result + (objectSubtitle?.hashCode() ?: 0)
        result = 31 * result + (if (objectPromoted) 1 else 0)
        result = 31 * result + (objectId?.hashCode() ?: 0)
        result = 31 * result + (if (grouped) 1 else 0)
        result = 31 * result + (groupedBy?.hashCode() ?: 0)
        result = 31 * result + (groupKey?.hashCode() ?: 0)
        result = 31 * result + groupIdx
        result = 31 * result + idx
        return result
    }

    /**
     * Column names for stored feed activities, one per property; groupIdx is stored under
     * group_idx, and its constant is COL_GROUPED_IDX.
     */
    companion object {
        const val COL_ID = "id"
        const val COL_TIMESTAMP = "timestamp"
        const val COL_ACTOR_NAME = "actor_name"
        const val COL_ACTOR_IMAGE = "actor_image"
        const val COL_ACTOR_TYPE = "actor_type"
        const val COL_ACTOR_PROMOTED = "actor_promoted"
        const val COL_ACTOR_ID = "actor_id"
        const val COL_VERB = "verb"
        const val COL_OBJECT_TYPE = "object_type"
        const val COL_OBJECT_NAME = "object_name"
        const val COL_OBJECT_IMAGE = "object_image"
        const val COL_OBJECT_SUBTITLE = "object_subtitle"
        const val COL_OBJECT_PROMOTED = "object_promoted"
        const val COL_OBJECT_ID = "object_id"
        const val COL_GROUPED = "grouped"
        const val COL_GROUPED_BY = "grouped_by"
        const val COL_GROUP_KEY = "group_key"
        const val COL_GROUPED_IDX = "group_idx"
        const val COL_IDX = "idx"
    }

}
