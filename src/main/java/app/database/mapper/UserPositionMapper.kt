/*
 * Builds the column values for a user's position under a tag; the model's index field is stored in
 * the position column.
 */
package app.database.mapper

import android.content.ContentValues
import net.zalrenia.core.domain.model.UserPosition

object UserPositionMapper {

    fun toContentValues(item: UserPosition): ContentValues {
        return ContentValues().apply {
            put("tag", item.tag)
            put("user", item.user)
            put("position", item.index)
        }
    }
}
