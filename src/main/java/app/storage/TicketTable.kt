/*
 * Stores tickets that belong to purchases, keyed by purchase and barcode, and exposes per-purchase
 * lists and a ticket count as RxJava Observables. Deleting a purchase removes its tickets through
 * the cascading foreign key.
 */
package app.storage

import io.reactivex.Observable
import database.dao.EntityDao
import app.database.mapper.TicketMapper
import net.zalrenia.core.domain.model.Ticket
import androidx.sqlite.db.SupportSQLiteDatabase

class TicketTable : EntityDao<Ticket>() {
    override fun getTableName() = "ticket"

    override fun insertRaw(item: Ticket, strategy: Int) = db.insert(tableName, item.toContentValues(), strategy)

    /**
     * Updates go through insertRaw, so the conflict strategy decides whether an existing purchase
     * and barcode row is replaced. The returned row id is narrowed to Int.
     */
    override fun updateRaw(item: Ticket, strategy: Int): Int {
        val result = insertRaw(item, strategy)
        return (result as Long).toInt()
    }

    override fun onCreate(database: SupportSQLiteDatabase) {
        createTable(tableName,
                "barcode TEXT",
                "passbook TEXT",
                "purchase INTEGER",
                "seat_id INTEGER",
                "seat_index INTEGER",
                "seat_row INTEGER",
                "seat_block_name TEXT",
                "first_name TEXT",
                "last_name TEXT",
                "discount TEXT",
                "discount_id INTEGER",
                "category TEXT",
                "deal_id INTEGER",
                "deal_name TEXT",
                "FOREIGN KEY (purchase) REFERENCES purchase(purchase_id) ON DELETE CASCADE",
                "PRIMARY KEY (purchase, barcode)"
        ).execute(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Databases older than version 6 lack the deal columns that onCreate now includes, so each
        // column is added once. Upgrading from 5 adds both columns; from 6 onward, nothing is
        // added.
        if (oldVersion < 6) {
            alterTable(tableName).addColumn("deal_id INTEGER").execute(db)
            alterTable(tableName).addColumn("deal_name TEXT").execute(db)
        }
    }

    fun getTicketsByPurchase(purchase: Long): Observable<List<Ticket>> {
        return query(select("*")
                .from(tableName)
                .where("purchase = " + purchase)
        ).observe()
                .mapToList(TicketMapper.reader)
    }

    /**
     * The where clause drops tickets with no joined purchase, because a NULL current fails the !=
     * 0 test. When there is no result row, the count defaults to 0.
     */
    fun getCurrentTicketCount(): Observable<Int> {
        return query(select("count(*) as count")
                .from(tableName)
                .leftJoin("purchase")
                .on(columnName(tableName, "purchase") + " = " + columnName("purchase", "purchase_id"))
                .where(columnName("purchase", "current") + " != 0")
        ).observe()
                .mapToOneOrDefault({ c -> c.getInt(c.getColumnIndex("count")) }, 0)
    }
}
