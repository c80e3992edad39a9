/*
 * Maps PendingAction rows, each naming a LikeState action on an item of some ObjectType. Both
 * enums are stored as their ordinal integers and restored by indexing values(). The row id is read
 * but never written.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.model.LikeState
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.PendingAction
import io.reactivex.functions.Function

class PendingActionMapper {
    companion object {

        /**
         * A custom getter, so every access builds a fresh Function instead of reusing one.
         */
        val reader: Function<Cursor, PendingAction>
            get() = createReader(null)

        private fun createReader(prefix: String?): Function<Cursor, PendingAction> {
            return Function { cursor ->
                val idIndex = cursor.getColumnIndex(prefixWith("id", prefix))
                val actionIndex = cursor.getColumnIndex(prefixWith("action", prefix))
                val itemIdIndex = cursor.getColumnIndex(prefixWith("item_id", prefix))
                val itemTypeIndex = cursor.getColumnIndex(prefixWith("item_type", prefix))

                val item = PendingAction()
                if (idIndex >= 0) {
                    item.id = cursor.getLong(idIndex)
                }

                if (actionIndex >= 0) {
                    // The stored ordinal is an index into LikeState.values(); reordering the enum
                    // constants changes the meaning of existing rows, and a number outside the
                    // range throws an index exception.
                    item.action = LikeState.values()[cursor.getInt(actionIndex)]
                }

                if (itemIdIndex >= 0) {
                    item.itemId = cursor.getLong(itemIdIndex)
                }

                if (itemTypeIndex >= 0) {
                    // Same ordinal mapping as action, here against ObjectType.values().
                    item.itemType = ObjectType.values()[cursor.getInt(itemTypeIndex)]
                }
                item
            }

        }

        fun toContentValues(item: PendingAction): ContentValues {
            return toValues(item)
        }

        /**
         * No id column is written; only action, item_id and item_type are put.
         */
        fun toValues(item: PendingAction): ContentValues {
            val values = ContentValues()
            // A null action puts a null value for the column.
            values.put("action", item.action?.ordinal)
            values.put("item_id", item.itemId)
            values.put("item_type", item.itemType.ordinal)
            return values
        }
    }
}
