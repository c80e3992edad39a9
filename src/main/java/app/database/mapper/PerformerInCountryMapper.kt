/*
 * Maps PerformerInCountry pairs of performer id and country id to and from rows. Missing columns
 * read as 0. Only toContentValues is public; the reader and createReader are private.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.PerformerInCountry
import io.reactivex.functions.Function

object PerformerInCountryMapper {
    private val reader = createReader(null)

    private fun createReader(prefix: String?): Function<Cursor, PerformerInCountry> {

        return Function { cursor ->
            val countryIndex = cursor.getColumnIndex(prefixWith("country", prefix))
            val performerIndex = cursor.getColumnIndex(prefixWith("performer", prefix))

            val country = if (countryIndex >= 0) cursor.getLong(countryIndex) else 0

            val performer = if (performerIndex >= 0) cursor.getLong(performerIndex) else 0

            // The constructor takes the performer first and the country second, the reverse of the
            // order the columns are read above.
            PerformerInCountry(performer, country)
        }
    }

    fun toContentValues(item: PerformerInCountry): ContentValues {
        val values = ContentValues()
        // countryId is converted with toLong() before being put.
        values.put("country", item.countryId.toLong())
        values.put("performer", item.performerId)
        return values
    }
}
