/*
 * Maps City objects to and from database rows. The reader reads id, name, enum, country and
 * promote when present. Writing is split: toValues holds the columns other than enum, and
 * toContentValues adds enum on top, so the two differ by that one column.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.City
import io.reactivex.functions.Function

object CityMapper {

    val reader = createReader(null)

    /**
     * Private; the only caller is reader, with a null prefix.
     */
    private fun createReader(prefix: String?): Function<Cursor, City> {

        return Function { cursor ->
            val idIndex = cursor.getColumnIndex(prefixWith("location_id", prefix))
            val nameIndex = cursor.getColumnIndex(prefixWith("name", prefix))
            val enumIndex = cursor.getColumnIndex(prefixWith("enum", prefix))
            val countryIndex = cursor.getColumnIndex(prefixWith("country", prefix))
            val promoteIndex = cursor.getColumnIndex(prefixWith("promote", prefix))

            val city = City()
            if (idIndex >= 0) {
                city.id = cursor.getLong(idIndex)
            }

            if (nameIndex >= 0) {
                city.name = cursor.getString(nameIndex)
            }

            if (enumIndex >= 0) {
                city.enumString = cursor.getString(enumIndex)
            }

            if (enumIndex >= 0) {
                city.enumString = cursor.getString(enumIndex)
            }

            if (countryIndex >= 0) {
                city.country = cursor.getLong(countryIndex)
            }

            // promote is read as an integer and any nonzero value becomes true; for example 2 and
            // 1 both give true, and only 0 gives false.
            if (promoteIndex >= 0) {
                city.new = cursor.getInt(promoteIndex) != 0
            }

            city
        }
    }

    /**
     * Starts from toValues and then adds enum, which toValues leaves out.
     */
    fun toContentValues(item: City): ContentValues {
        val contentValues = toValues(item)
        contentValues.put("enum", item.enumString)
        return contentValues
    }

    fun toValues(item: City): ContentValues {
        val values = ContentValues()
        values.put("name", item.name)
        values.put("country", item.country)
        values.put("location_id", item.id)
        // The Boolean is put as is, and the reader turns it back into a Boolean by testing for
        // nonzero.
        values.put("promote", item.new)

        return values
    }
}
