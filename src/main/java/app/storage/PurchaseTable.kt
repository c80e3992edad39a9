package app.storage

import app.database.mapper.PurchaseMapper
import io.reactivex.Observable
import database.dao.EntityDao
import net.zalrenia.core.domain.model.Purchase
import androidx.sqlite.db.SupportSQLiteDatabase

class PurchaseTable: EntityDao<Purchase>() {

    override fun p(): String = "purchase"

    override fun i(database: SupportSQLiteDatabase) {
        d(
                p(),
                "event INTEGER",
                "tickets INTEGER",
                "sale INTEGER",
                "venue INTEGER",
                "paid INTEGER DEFAULT 0",
                "current INTEGER DEFAULT 0",
                "purchase_id INTEGER PRIMARY KEY",
                "state INTEGER",
                "schedule INTEGER",
                "pdf TEXT",
                "mobile TEXT",
                "reservation TEXT",
                "timestamp INTEGER",
                "event_name TEXT",
                "venue_name TEXT",
                "expiration TEXT",
                "barcode INTEGER DEFAULT 0",
                "event_date TEXT",
                "pricing TEXT",
                "currency TEXT",
                "timezone TEXT",
                "venue_state TEXT")
                .f(database)
    }

    override fun m(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Databases older than 11 get venue_state added and are then also rebuilt by the
        // version-12 step.
        if (oldVersion < 11) {
            c(p())
                    .f("venue_state TEXT")
                    .f(db)
        }
        if (oldVersion < 12) {
            // The rebuild runs i(db), whose column list already includes venue_state.
            f(p())
                    .f(db)

            i(db)
        }
    }

    fun deleteAll() = db.delete(p(), null)

    override fun updateRaw(o: Purchase, conflictAlgorithm: Int): Int {
        return db.update(
                p(),
                conflictAlgorithm,
                o.toUpdateValues(),
                "purchase_id = ${o.id}")
    }

    override fun insertRaw(item: Purchase, conflictAlgorithm: Int): Long{
        return db.insert(p(), conflictAlgorithm, item.toContentValues())
    }

    fun findById(id:Long): Observable<Purchase> {
        return n(g("${p()}.*")
                .f(p())
                .i("purchase_id = $id"))
                .b()
                .mapToOne(PurchaseMapper.MAPPER::apply)
    }

    fun queryActive(): Observable<List<Purchase>> {
        // Oldest timestamp comes first; purchase_id breaks ties so rows with equal timestamps keep
        // a fixed order.
        return n(g("*")
                .f(p())
                .i("state = ? " +
                        "OR state = ?")
                .h("timestamp ASC, purchase_id ASC"))
                .a(
                        "2",
                        "7")
                .b()
                .mapToList(PurchaseMapper.MAPPER)
    }

    companion object
}
