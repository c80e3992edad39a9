/*
 * Stores purchases in the purchase table, keyed by purchase_id, and serves them as Observables. A
 * caller can observe a single purchase by id, or the list of purchases in two particular states.
 * Writes go through insertRaw and updateRaw, and deleteAll clears the table.
 */
package app.storage

import app.database.mapper.PurchaseMapper
import io.reactivex.Observable
import database.dao.EntityDao
import net.zalrenia.core.domain.model.Purchase
import androidx.sqlite.db.SupportSQLiteDatabase

class PurchaseTable: EntityDao<Purchase>() {

    override fun getTableName(): String = "purchase"

    override fun onCreate(database: SupportSQLiteDatabase) {
        createTable(
                getTableName(),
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
                .execute(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The steps run in order, so oldVersion 10 adds venue_state and then drops and recreates
        // the table. Any version below 12 ends with an empty table built by onCreate.
        if (oldVersion < 11) {
            alterTable(getTableName())
                    .addColumn("venue_state TEXT")
                    .execute(db)
        }
        if (oldVersion < 12) {
            dropTable(getTableName())
                    .execute(db)

            onCreate(db)
        }
    }

    /**
     * Returns the number of rows deleted.
     */
    fun deleteAll() = db.delete(getTableName(), null)

    /**
     * The id is written straight into the where clause, and the conflict algorithm is passed on to
     * the update. The result is 0 when no purchase has this id.
     */
    override fun updateRaw(o: Purchase, conflictAlgorithm: Int): Int {
        return db.update(
                getTableName(),
                o.toUpdateValues(),
                conflictAlgorithm,
                "purchase_id = ${o.id}")
    }

    override fun insertRaw(item: Purchase, conflictAlgorithm: Int): Long{
        return db.insert(getTableName(), item.toContentValues(), conflictAlgorithm)
    }

    /**
     * Observes the purchase with this purchase_id and maps the single result row with
     * PurchaseMapper.purchaseReader.
     */
    fun findById(id:Long): Observable<Purchase> {
        return query(select("${getTableName()}.*")
                .from(getTableName())
                .where("purchase_id = $id"))
                .observe()
                .mapToOne(PurchaseMapper.purchaseReader)
    }

    /**
     * Selects purchases whose state equals either bound value, 2 or 7. Results are ordered by
     * oldest timestamp first, with purchase_id breaking ties.
     */
    fun queryActive(): Observable<List<Purchase>> {
        return query(select("*")
                .from(getTableName())
                .where("state = ? " +
                        "OR state = ?")
                .orderBy("timestamp ASC, purchase_id ASC"))
                .withArgs(
                        "2",
                        "7")
                .observe()
                .mapToList(PurchaseMapper.purchaseReader)
    }

    companion object
}
