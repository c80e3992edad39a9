/*
 * Builds the column values for one link row between an item and a follower, together with its
 * position.
 */
package app.database.mapper

import android.content.ContentValues
import net.zalrenia.core.domain.model.ItemHasFollower

object ItemHasFollowerMapper {

    fun toContentValues(item: ItemHasFollower) = ContentValues().apply {
        put("item", item.item)
        put("follower", item.follower)
        put("position", item.position)
    }
}
