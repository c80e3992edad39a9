/*
 * Converts Venue objects to and from database rows. The Function from createMapper reads the
 * current Cursor row and skips any field whose prefixWith column is missing. It rebuilds locality
 * from its enum string and categories from a comma-joined list of names. It then passes the
 * cursor, prefix and venue to WithFollowerHeads.get. toContentValues writes the reverse and adds
 * an accent-free normalized_name, and toValuesWithId also writes venue_id.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import app.util.DateFormatter.removeAccents
import io.reactivex.functions.Function
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.Locality
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.model.WithFollowerHeads

object VenueMapper {
    val cursorMapper: Function<Cursor, Venue> = createMapper(null)

    fun createMapper(prefix: String?): Function<Cursor, Venue> {
        return Function { cursor: Cursor -> mapCursor(prefix, cursor) }
    }

    private fun mapCursor(prefix: String?, cursor: Cursor): Venue {
        val addressIndex = cursor.getColumnIndex(prefixWith("address", prefix))
        val cityIndex = cursor.getColumnIndex(prefixWith("city", prefix))
        val latitudeIndex = cursor.getColumnIndex(prefixWith("latitude", prefix))
        val followersCountIndex = cursor.getColumnIndex(prefixWith("followers_count", prefix))
        val nameIndex = cursor.getColumnIndex(prefixWith("name", prefix))
        val textIndex = cursor.getColumnIndex(prefixWith("text", prefix))
        val venueIdIndex = cursor.getColumnIndex(prefixWith("venue_id", prefix))
        val urlIndex = cursor.getColumnIndex(prefixWith("url", prefix))
        val sourceUrlIndex = cursor.getColumnIndex(prefixWith("source_url", prefix))
        val longitudeIndex = cursor.getColumnIndex(prefixWith("longitude", prefix))
        val mainImageIndex = cursor.getColumnIndex(prefixWith("main_image", prefix))
        val localityIndex = cursor.getColumnIndex(prefixWith("locality", prefix))
        val stateIndex = cursor.getColumnIndex(prefixWith("state", prefix))
        val idxIndex = cursor.getColumnIndex(prefixWith("idx", prefix))
        val eventCountIndex = cursor.getColumnIndex(prefixWith("event_count", prefix))
        val categoriesIndex = cursor.getColumnIndex(prefixWith("categories", prefix))
        val mainCategoryIndex = cursor.getColumnIndex(prefixWith("main_category", prefix))
        val venue = Venue()
        if (addressIndex >= 0) {
            venue.address = cursor.getString(addressIndex)
        }
        if (cityIndex >= 0) {
            venue.city = cursor.getString(cityIndex)
        }
        if (latitudeIndex >= 0) {
            venue.latitude = cursor.getDouble(latitudeIndex)
        }
        if (followersCountIndex >= 0) {
            venue.followersCount = cursor.getInt(followersCountIndex)
        }
        if (nameIndex >= 0) {
            // A NULL name becomes an empty string, so name is never null after mapping whenever
            // the column is present.
            venue.name = cursor.getString(nameIndex) ?: ""
        }
        if (textIndex >= 0) {
            venue.text = cursor.getString(textIndex)
        }
        if (venueIdIndex >= 0) {
            venue.id = cursor.getLong(venueIdIndex)
        }
        if (urlIndex >= 0) {
            venue.url = cursor.getString(urlIndex)
        }
        if (sourceUrlIndex >= 0) {
            venue.sourceUrl = cursor.getString(sourceUrlIndex)
        }
        if (longitudeIndex >= 0) {
            venue.longitude = cursor.getDouble(longitudeIndex)
        }
        if (mainImageIndex >= 0) {
            venue.mainImage = cursor.getString(mainImageIndex)
        }
        if (localityIndex >= 0) {
            // A Locality is built only for a non-null value, so a NULL column leaves the default
            // locality in place.
            if (cursor.getString(localityIndex) != null) {
                venue.locality = Locality(enumString = cursor.getString(localityIndex))
            }
        }
        if (stateIndex >= 0) {
            venue.state = cursor.getString(stateIndex)
        }
        if (idxIndex >= 0) {
            venue.index = cursor.getInt(idxIndex)
        }
        if (eventCountIndex >= 0) {
            venue.eventCount = cursor.getInt(eventCountIndex)
        }
        if (mainCategoryIndex >= 0) {
            venue.mainCategory = cursor.getString(mainCategoryIndex)
        }
        if (categoriesIndex >= 0) {
            // Categories are stored as a comma separated list of names
            val categoriesNames = cursor.getString(categoriesIndex)
            // For example, "Music,Theatre" becomes two Category objects named Music and Theatre,
            // while a NULL column sets categories to null rather than an empty list.
            venue.categories = categoriesNames?.let { names: String ->
                names.split(",")
                        .map { name: String ->
                            Category().apply {
                                this.name = name
                            }
                        }.toMutableList()
            }
        }
        // Follower-head columns are read by WithFollowerHeads with the same prefix, so a prefixed
        // join maps them with the rest of the venue.
        WithFollowerHeads.get(cursor, prefix, venue)
        return venue
    }

    fun toValuesWithId(item: Venue): ContentValues {
        val contentValues = toContentValues(item)
        contentValues.put("venue_id", item.id)
        return contentValues
    }

    fun toContentValues(item: Venue): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("name", item.name)
        contentValues.put("text", item.text)
        contentValues.put("url", item.url)
        contentValues.put("address", item.address)
        contentValues.put("city", item.city)
        contentValues.put("longitude", item.longitude)
        contentValues.put("latitude", item.latitude)
        contentValues.put("source_url", item.sourceUrl)
        // followers_count and event_count are written only when non-null, so an update leaves an
        // existing stored count untouched rather than clearing it.
        val followersCount = item.followersCount
        if (followersCount != null) {
            contentValues.put("followers_count", followersCount.toInt())
        }
        // normalized_name holds the name after removeAccents, and mapCursor never reads it back.
        contentValues.put("normalized_name", removeAccents(item.name))
        contentValues.put("main_image", item.mainImage)
        contentValues.put("main_category", item.mainCategory)
        val categories = item.categories
        // joinToString uses each Category's toString, while mapCursor treats every comma-separated
        // piece as a category name.
        contentValues.put("categories", categories
                ?.let { categories: List<Category> -> categories.joinToString(",") })
        contentValues.put("state", item.state)
        contentValues.put("idx", item.index)
        val eventCount = item.eventCount
        if (eventCount != null) {
            contentValues.put("event_count", eventCount.toInt())
        }
        contentValues.put("locality", item.locality?.enumString)
        // Adds the follower columns that WithFollowerHeads.get reads back in mapCursor.
        WithFollowerHeads.put(contentValues, item)
        return contentValues
    }
}
