/*
 * Links one performer id to one country id as a database row, mapped to ContentValues by
 * PerformerInCountryMapper.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues

import app.database.mapper.PerformerInCountryMapper

import net.zalrenia.core.domain.model.base.DbEntity

class PerformerInCountry(
        val performerId: Long,
        val countryId: Long
) : DbEntity() {

    override fun toContentValues(): ContentValues {
        return PerformerInCountryMapper.toContentValues(this)
    }

    /**
     * Updates reuse the insert mapping, so update values equal the content values.
     */
    override fun toUpdateValues(): ContentValues {
        return PerformerInCountryMapper.toContentValues(this)
    }

    companion object {
        const val COL_COUNTRY = "country"
        const val COL_PERFORMER = "performer"
    }
}
