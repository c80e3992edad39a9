package app.storage

import app.database.mapper.CityMapper
import io.reactivex.Observable
import database.dao.EntityDao
import net.zalrenia.core.domain.model.City
import androidx.sqlite.db.SupportSQLiteDatabase

class CityTable: EntityDao<City>() {

    override fun p(): String = "city"

    override fun i(database: SupportSQLiteDatabase) {
        d(
                p(),
                "location_id INTEGER",
                "name TEXT",
                "enum TEXT PRIMARY KEY",
                "country INTEGER",
                "promote INTEGER DEFAULT 0",
                "position INTEGER DEFAULT 0",
                "FOREIGN KEY(country) REFERENCES country (country_id)")
                .f(database)
    }

    override fun m(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Rows present before version 4 get promote and position set to 0.
        if (oldVersion < 4) {
            c(p())
                    .f("promote INTEGER DEFAULT 0")
                    .f(db)

            c(p())
                    .f("position INTEGER DEFAULT 0")
                    .f(db)
        }
    }

    fun deleteAll() {
        db.delete(p(), null)
    }

    fun queryAll(): Observable<List<City>> {
        return n(g("*")
                .f(p())
                .h("position ASC"))
                .b()
                .mapToList(CityMapper.MAPPER)
    }

    override fun updateRaw(o: City, conflictAlgorithm: Int): Int {
        return db.update(
            p(),
            conflictAlgorithm,
            o.toUpdateValues(),
            "enum = ?", o.enumString)
    }

    override fun insertRaw(item: City, conflictAlgorithm: Int)
            = db.insert(p(), conflictAlgorithm, item.toContentValues())

    companion object
}
