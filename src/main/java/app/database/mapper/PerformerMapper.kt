/*
 * Maps Performer objects to and from database rows. The reader looks up each column through
 * prefixWith, sets only fields whose columns exist and then passes the cursor, prefix and
 * performer to WithFollowerHeads.get. toValues writes the same columns plus a derived
 * normalized_name and then lets WithFollowerHeads.put add its entries. toContentValues adds
 * performer_id on top of toValues.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import app.util.DateFormatter.removeAccents
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.WithFollowerHeads
import io.reactivex.functions.Function

object PerformerMapper {

    /**
     * Built with a null prefix; createReader is public, so callers can build readers for other
     * prefixes.
     */
    val reader = createReader(null)

    fun createReader(prefix: String?): Function<Cursor, Performer> {

        return Function { cursor ->
            val eventsCountIndex = cursor.getColumnIndex(prefixWith("events_count", prefix))
            val followersIndex = cursor.getColumnIndex(prefixWith("followers", prefix))
            val performerIdIndex = cursor.getColumnIndex(prefixWith("performer_id", prefix))
            val nameIndex = cursor.getColumnIndex(prefixWith("name", prefix))
            val textIndex = cursor.getColumnIndex(prefixWith("text", prefix))
            val sourceIndex = cursor.getColumnIndex(prefixWith("source", prefix))
            val urlIndex = cursor.getColumnIndex(prefixWith("url", prefix))
            val tagsIndex = cursor.getColumnIndex(prefixWith("tags", prefix))
            val mainImageIndex = cursor.getColumnIndex(prefixWith("main_image", prefix))
            val stateIndex = cursor.getColumnIndex(prefixWith("state", prefix))
            val idxIndex = cursor.getColumnIndex(prefixWith("idx", prefix))

            val performer = Performer()
            if (eventsCountIndex >= 0) {
                performer.eventsCount = cursor.getInt(eventsCountIndex)
            }

            if (followersIndex >= 0) {
                performer.followersCount = cursor.getInt(followersIndex)
            }

            if (performerIdIndex >= 0) {
                performer.id = cursor.getLong(performerIdIndex)
            }

            if (nameIndex >= 0) {
                // A null name becomes an empty string, whereas text, source, url, main_image and
                // state keep null.
                performer.name = cursor.getString(nameIndex) ?: ""
            }

            if (textIndex >= 0) {
                performer.text = cursor.getString(textIndex)
            }

            if (sourceIndex >= 0) {
                performer.sourceUrl = cursor.getString(sourceIndex)
            }

            if (urlIndex >= 0) {
                performer.url = cursor.getString(urlIndex)
            }

            if (tagsIndex >= 0) {
                // The tags column is one string handed to fillUpTags; toValues writes it back from
                // geTagsString.
                performer.fillUpTags(cursor.getString(tagsIndex))
            }

            if (mainImageIndex >= 0) {
                performer.mainImage = cursor.getString(mainImageIndex)
            }

            if (stateIndex >= 0) {
                performer.state = cursor.getString(stateIndex)
            }

            if (idxIndex >= 0) {
                performer.index = cursor.getInt(idxIndex)
            }

            // Called after all columns above are set, with the same prefix, so it receives a fully
            // filled performer.
            WithFollowerHeads.get(cursor, prefix, performer)

            performer
        }
    }

    /**
     * Differs from toValues only by including performer_id.
     */
    fun toContentValues(item: Performer): ContentValues {
        val values = toValues(item)
        values.put("performer_id", item.id)
        return values
    }

    fun toValues(item: Performer): ContentValues {
        val values = ContentValues()
        values.put("name", item.name)
        values.put("text", item.text)
        // A null count skips the column entirely instead of writing null; for example, a null
        // followersCount leaves followers out of the values.
        item.eventsCount?.let { values.put("events_count", it.toInt()) }
        item.followersCount?.let { values.put("followers", it.toInt()) }
        values.put("url", item.url)
        values.put("source", item.sourceUrl)
        values.put("tags", item.geTagsString())
        // normalized_name is derived from name with removeAccents and is written only; the reader
        // never reads it back.
        values.put("normalized_name", removeAccents(item.name))
        values.put("main_image", item.mainImage)
        values.put("state", item.state)
        values.put("idx", item.index)

        // Adds its entries into the same values object after the own columns are put.
        WithFollowerHeads.put(values, item)

        return values
    }
}
