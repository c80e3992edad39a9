/*
 * Maps Country objects to and from database rows by country_id, name and enum. The reader sets
 * only the fields whose columns exist. toValues writes name and enum only, and toContentValues
 * adds country_id on top of it.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.Country
import io.reactivex.functions.Function

object CountryMapper {
    val reader = createReader(null)

    /**
     * Private; the only caller is reader, with a null prefix.
     */
    private fun createReader(prefix: String?): Function<Cursor, Country> {

        return Function { cursor ->
            val idIndex = cursor.getColumnIndex(prefixWith("country_id", prefix))
            val nameIndex = cursor.getColumnIndex(prefixWith("name", prefix))
            val enumIndex = cursor.getColumnIndex(prefixWith("enum", prefix))

            val country = Country()
            if (idIndex >= 0) {
                country.id = cursor.getLong(idIndex)
            }

            if (nameIndex >= 0) {
                country.name = cursor.getString(nameIndex)
            }

            if (enumIndex >= 0) {
                country.enumString = cursor.getString(enumIndex)
            }

            country
        }
    }

    /**
     * Differs from toValues only by including country_id, so values from toValues carry no id.
     */
    fun toContentValues(item: Country): ContentValues {
        val values = toValues(item)
        values.put("country_id", item.id)
        return values
    }

    fun toValues(country: Country): ContentValues {
        val values = ContentValues()
        values.put("name", country.name)
        values.put("enum", country.enumString)
        return values
    }
}
