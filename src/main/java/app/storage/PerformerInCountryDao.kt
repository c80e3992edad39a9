/*
 * Keeps links between performers and countries through the generic entity DAO, one row per country
 * and performer pair.
 */
package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.PerformerInCountry
import androidx.sqlite.db.SupportSQLiteDatabase

class PerformerInCountryDao : EntityDao<PerformerInCountry>() {

    override fun insertRaw(item: PerformerInCountry, onConflict: Int): Long {
        return db.insert("performer_in_country", item.toContentValues(), onConflict)
    }
    override fun updateRaw(o: PerformerInCountry, onConflict: Int): Int {
        // The row is found by both ids together, the same pair the table keeps unique.
        return db.update("performer_in_country", o.toUpdateValues(), onConflict,
                "country = ${o.countryId} AND performer = ${o.performerId}")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        // ON CONFLICT REPLACE makes a second insert of the same pair replace the earlier row
        // instead of failing, and deleting a country or performer cascades to its links.
        createTable("performer_in_country", "country INTEGER",
                "performer INTEGER",
                "FOREIGN KEY (country) REFERENCES country(country_id) ON DELETE CASCADE",
                "FOREIGN KEY (performer) REFERENCES performer(performer_id) ON DELETE CASCADE",
                "UNIQUE(country, performer) ON CONFLICT REPLACE").execute(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
    override fun getTableName(): String {
        return "performer_in_country"
    }
}
