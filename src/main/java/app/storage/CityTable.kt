/*
 * Keeps the city list in the city table, keyed by its enum string, and exposes it as an Observable
 * ordered by position. updateRaw finds a city by that enum, insertRaw adds rows through the
 * entity's content values, and deleteAll clears the table.
 */
package app.storage

import app.database.mapper.CityMapper
import io.reactivex.Observable
import database.dao.EntityDao
import net.zalrenia.core.domain.model.City
import androidx.sqlite.db.SupportSQLiteDatabase

class CityTable: EntityDao<City>() {

    override fun getTableName(): String = "city"

    override fun onCreate(database: SupportSQLiteDatabase) {
        // Cities are identified by enum, not by location_id, which is neither unique nor required
        // here.
        createTable(
                getTableName(),
                "location_id INTEGER",
                "name TEXT",
                "enum TEXT PRIMARY KEY",
                "country INTEGER",
                "promote INTEGER DEFAULT 0",
                "position INTEGER DEFAULT 0",
                "FOREIGN KEY(country) REFERENCES country (country_id)")
                .execute(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Databases created before version 4 lack the promote and position columns, which onCreate
        // already includes for new installs. Both columns default to 0.
        if (oldVersion < 4) {
            alterTable(getTableName())
                    .addColumn("promote INTEGER DEFAULT 0")
                    .execute(db)

            alterTable(getTableName())
                    .addColumn("position INTEGER DEFAULT 0")
                    .execute(db)
        }
    }

    fun deleteAll() {
        db.delete(getTableName(), null)
    }

    fun queryAll(): Observable<List<City>> {
        return query(select("*")
                .from(getTableName())
                .orderBy("position ASC"))
                .observe()
                .mapToList(CityMapper.reader)
                // Storing the same cities again (CitiesRepository.loadCities refreshes on every
                // emission) must not emit again, or the refresh repeats without end.
                .distinctUntilChanged()
    }

    /**
     * Changes only the row whose enum equals the city's enumString. The returned count is 0 when
     * no such city is stored.
     */
    override fun updateRaw(o: City, conflictAlgorithm: Int): Int {
        return db.update(
            getTableName(),
            o.toUpdateValues(),
            conflictAlgorithm,
            "enum = ?", o.enumString)
    }

    override fun insertRaw(item: City, conflictAlgorithm: Int)
            = db.insert(getTableName(), item.toContentValues(), conflictAlgorithm)

    companion object
}
