package app.storage

import app.database.mapper.PurchaseMapper
import cc.p_2
import database.dao.EntityDao
import net.zalrenia.core.domain.model.Purchase

class PurchaseTable: EntityDao<Purchase>() {

    override fun p(): String = "purchase"

    override fun i(database: z0.b_2) {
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

    override fun m(db: z0.b_2, oldVersion: Int, newVersion: Int) {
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

    fun deleteAll() = db.g(p(), null)

    override fun updateRaw(o: Purchase, conflictAlgorithm: Int): Int {
        return db.V(
                p(),
                conflictAlgorithm,
                o.toUpdateValues(),
                "purchase_id = ${o.id}")
    }

    override fun insertRaw(item: Purchase, conflictAlgorithm: Int): Long{
        return db.W(p(), conflictAlgorithm, item.toContentValues())
    }

    fun findById(id:Long): p_2<Purchase> {
        return n(g("${p()}.*")
                .f(p())
                .i("purchase_id = $id"))
                .b()
                .x0(PurchaseMapper.MAPPER::apply)
    }

    fun queryActive(): p_2<List<Purchase>> {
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
                .w0(PurchaseMapper.MAPPER)
    }

    companion object
}
