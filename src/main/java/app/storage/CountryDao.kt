/*
 * Reads and writes country rows and links them to performers through the performer_in_country
 * table. Rows are keyed by country_id, which both the update clause and the join rely on.
 */
package app.storage

import app.database.mapper.CountryMapper
import io.reactivex.Observable
import database.dao.EntityDao
import net.zalrenia.core.domain.model.Country
import androidx.sqlite.db.SupportSQLiteDatabase

class CountryDao : EntityDao<Country>() {

    fun getCountriesByPerformer(performerId: Long): Observable<List<Country>> {
        // The inner join keeps only countries that have a link row for the given performer, whose
        // id is inlined into the ON clause. Each emission of the observed query is mapped to a
        // Country list by CountryMapper.reader.
        val builder = select("*")
                .from("country")
                .join("performer_in_country")
                .on("country_id = ${columnName("performer_in_country", "country")} AND ${columnName("performer_in_country", "performer")} = $performerId")

        return query(builder).observe().mapToList(CountryMapper.reader)
    }

    override fun getTableName() = "country"
    override fun insertRaw(value: Country, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    override fun updateRaw(value: Country, mode: Int) = db.update(getTableName(), value.toUpdateValues(), mode, "country_id = ${value.id}")

    override fun onCreate(db: SupportSQLiteDatabase) {
        createTable(getTableName(),
                "country_id INTEGER PRIMARY KEY",
                "name TEXT",
                "enum TEXT"
        ).execute(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object
}
