/*
 * Converts feed activity rows to FeedActivity objects and back. createReader returns an RxJava
 * Function that resolves each column index by name, passing the base name and an optional prefix
 * through DateFormatter.prefixWith. It then copies only the columns the cursor actually contains,
 * so a query that selects a subset leaves the other fields at their FeedActivity defaults. reader
 * is the unprefixed instance. toContentValues builds the write-side map without id, and
 * toContentValuesWithId adds id on top of it.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import io.reactivex.functions.Function
import app.util.DateFormatter
import net.zalrenia.core.domain.model.FeedActivity
import net.zalrenia.core.domain.model.FeedActorType
import net.zalrenia.core.domain.model.FeedGroupType
import net.zalrenia.core.domain.model.FeedVerb
import net.zalrenia.core.domain.model.ObjectType

object FeedActivityMapper {
    
    /**
     * A non-null prefix makes every lookup use the name DateFormatter.prefixWith builds from it,
     * so one mapping can read a differently named column set. The indexes are resolved on each
     * call, which means once per row mapped.
     */
    fun createReader(prefix: String?) = Function { cursor: Cursor ->
        val idColumn = cursor.getColumnIndex(DateFormatter.prefixWith("id", prefix))
        val timestampColumn = cursor.getColumnIndex(DateFormatter.prefixWith("timestamp", prefix))
        val actorTypeColumn = cursor.getColumnIndex(DateFormatter.prefixWith("actor_type", prefix))
        val actorIdColumn = cursor.getColumnIndex(DateFormatter.prefixWith("actor_id", prefix))
        val actorNameColumn = cursor.getColumnIndex(DateFormatter.prefixWith("actor_name", prefix))
        val actorImageColumn = cursor.getColumnIndex(DateFormatter.prefixWith("actor_image", prefix))
        val actorPromotedColumn = cursor.getColumnIndex(DateFormatter.prefixWith("actor_promoted", prefix))
        val verbColumn = cursor.getColumnIndex(DateFormatter.prefixWith("verb", prefix))
        val objectTypeColumn = cursor.getColumnIndex(DateFormatter.prefixWith("object_type", prefix))
        val objectIdColumn = cursor.getColumnIndex(DateFormatter.prefixWith("object_id", prefix))
        val objectNameColumn = cursor.getColumnIndex(DateFormatter.prefixWith("object_name", prefix))
        val objectImageColumn = cursor.getColumnIndex(DateFormatter.prefixWith("object_image", prefix))
        val objectPromotedColumn = cursor.getColumnIndex(DateFormatter.prefixWith("object_promoted", prefix))
        val objectSubtitleColumn = cursor.getColumnIndex(DateFormatter.prefixWith("object_subtitle", prefix))
        val groupedColumn = cursor.getColumnIndex(DateFormatter.prefixWith("grouped", prefix))
        val groupedByColumn = cursor.getColumnIndex(DateFormatter.prefixWith("grouped_by", prefix))
        val groupIdxColumn = cursor.getColumnIndex(DateFormatter.prefixWith("group_idx", prefix))
        val groupKeyColumn = cursor.getColumnIndex(DateFormatter.prefixWith("group_key", prefix))

        // getColumnIndex returns -1 for a column the cursor lacks, so each guarded block below is
        // skipped for it and that field keeps whatever FeedActivity() set.
        val result = FeedActivity()
        if (idColumn >= 0) {
            result.id = cursor.getString(idColumn)
        }
        if (timestampColumn >= 0) {
            result.timestamp = cursor.getString(timestampColumn)
        }
        if (actorTypeColumn >= 0) {
            // valueOf needs the stored text to equal a FeedActorType constant name exactly; any
            // other text throws IllegalArgumentException and mapping of the whole row fails. The
            // verb and object type reads below behave the same way.
            result.actorType = FeedActorType.valueOf(cursor.getString(actorTypeColumn))
        }
        if (actorIdColumn >= 0) {
            result.actorId = cursor.getLong(actorIdColumn)
        }
        if (actorNameColumn >= 0) {
            result.actorName = cursor.getString(actorNameColumn)
        }
        if (actorImageColumn >= 0) {
            result.actorImage = cursor.getString(actorImageColumn)
        }
        if (actorPromotedColumn >= 0) {
            // Any non-zero integer counts as true, so stored 1 and 2 both give true and 0 gives
            // false; the other boolean columns in this reader use the same rule.
            result.actorPromoted = cursor.getInt(actorPromotedColumn) != 0
        }
        if (verbColumn >= 0) {
            result.verb = FeedVerb.valueOf(cursor.getString(verbColumn))
        }
        if (objectTypeColumn >= 0) {
            result.objectType = ObjectType.valueOf(cursor.getString(objectTypeColumn))
        }
        if (objectIdColumn >= 0) {
            result.objectId = cursor.getLong(objectIdColumn)
        }
        if (objectNameColumn >= 0) {
            result.objectName = cursor.getString(objectNameColumn)
        }
        if (objectImageColumn >= 0) {
            result.objectImage = cursor.getString(objectImageColumn)
        }
        if (objectPromotedColumn >= 0) {
            result.objectPromoted = cursor.getInt(objectPromotedColumn) != 0
        }
        if (objectSubtitleColumn >= 0) {
            result.objectSubtitle = cursor.getString(objectSubtitleColumn)
        }
        if (groupedColumn >= 0) {
            result.grouped = cursor.getInt(groupedColumn) != 0
        }
        if (groupIdxColumn >= 0) {
            result.groupIdx = cursor.getInt(groupIdxColumn)
        }
        if (groupedByColumn >= 0) {
            // Unlike the other enum columns, grouped_by may be NULL: the let is skipped and
            // groupedBy becomes null.
            val value = cursor.getString(groupedByColumn)
            result.groupedBy = value?.let { FeedGroupType.valueOf(it) }
        }
        if (groupKeyColumn >= 0) {
            result.groupKey = cursor.getString(groupKeyColumn)
        }
        return@Function result
    }
    
    val reader = createReader(null)
    
    /**
     * Builds the same map as toContentValues plus the id key; keeping id out of the base map lets
     * callers write a row without touching its id.
     */
    fun toContentValuesWithId(item: FeedActivity): ContentValues {
        val result = toContentValues(item)
        result.put("id", item.id)
        return result
    }
    
    fun toContentValues(item: FeedActivity): ContentValues {
        val result = ContentValues()
        result.put("timestamp", item.timestamp)
        // Enums are written through their type property, and a null enum puts a null value, which
        // is stored as SQL NULL for that column.
        result.put("actor_type", item.actorType?.type)
        result.put("actor_id", item.actorId)
        result.put("actor_name", item.actorName)
        result.put("actor_image", item.actorImage)
        result.put("actor_promoted", item.actorPromoted)
        result.put("verb", item.verb?.type)
        result.put("object_type", item.objectType?.type)
        result.put("object_name", item.objectName)
        result.put("object_image", item.objectImage)
        result.put("object_subtitle", item.objectSubtitle)
        result.put("object_promoted", item.objectPromoted)
        result.put("object_id", item.objectId)
        result.put("grouped", item.grouped)
        result.put("grouped_by", item.groupedBy?.type)
        result.put("group_key", item.groupKey)
        result.put("group_idx", item.groupIdx)
        result.put("idx", item.idx)
        return result
    }
}
