/*
 * Mutable like record for an object of some ObjectType by a user, with a LikeState and a position,
 * converted to database values through LikeMapper.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.LikeMapper
import app.model.LikeState
import net.zalrenia.core.domain.model.base.DbEntity

/**
 * The no-arg form leaves type UNKNOWN, state UNLIKE and the ids and position at 0.
 */
class Like() : DbEntity() {
    var id: Long = 0
    var type: ObjectType = ObjectType.UNKNOWN
    var userId: Long = 0
    var state: LikeState = LikeState.UNLIKE
    var position: Int = 0

    /**
     * Delegates to the no-arg constructor first, then overwrites every field.
     */
    constructor(
        id: Long,
        type: ObjectType,
        userId: Long,
        state: LikeState = LikeState.UNLIKE,
        position: Int = 0
    ) : this() {
        this.id = id
        this.type = type
        this.userId = userId
        this.state = state
        this.position = position
    }

    override fun toContentValues(): ContentValues {
        // Inserts use toValuesWithId while updates use toContentValues, so the two value sets may
        // differ.
        return LikeMapper.toValuesWithId(this)
    }

    override fun toUpdateValues(): ContentValues {
        return LikeMapper.toContentValues(this)
    }

    companion object {
        const val COL_LIKE_ID = "like_id"
        const val COL_TYPE = "type"
        const val COL_USER = "user"
        const val COL_STATE = "state"
        const val COL_POSITION = "position"
    }
}
