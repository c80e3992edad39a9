package app.storage

import io.reactivex.Observable
import database.dao.EntityDao
import app.database.mapper.TicketMapper
import net.zalrenia.core.domain.model.Ticket
import androidx.sqlite.db.SupportSQLiteDatabase

class TicketTable : EntityDao<Ticket>() {
    override val tableName = "ticket"

    override fun insert(item: Ticket, strategy: Int) = helper.insert(tableName, strategy, item.toContentValues())

    /**
     * Updating re-inserts with the caller's strategy; the inserted row id is returned as Int, not
     * an affected-row count.
     */
    override fun update(item: Ticket, strategy: Int): Int {
        val result = insert(item, strategy)
        return (result as Long).toInt()
    }

    override fun createTable(database: SupportSQLiteDatabase) {
        // Tickets are keyed by purchase and barcode together, and deleting a purchase cascades to
        // its tickets.
        createTableStatement(tableName,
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
        ).f(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Databases before version 6 lack the deal columns; existing rows get null deal values.
        if (oldVersion < 6) {
            alterTable(tableName).f("deal_id INTEGER").f(db)
            alterTable(tableName).f("deal_name TEXT").f(db)
        }
    }

    fun getTicketsByPurchase(purchase: Long): Observable<List<Ticket>> {
        return query(select("*")
                .f(tableName)
                .i("purchase = " + purchase)
        ).b()
                .mapToList(TicketMapper.MAPPER)
    }

    /**
     * Counts only tickets whose purchase has a nonzero current flag; 0 is emitted when nothing is
     * read.
     */
    fun getCurrentTicketCount(): Observable<Int> {
        return query(select("count(*) as count")
                .f(tableName)
                .g("purchase")
                .f(columnName(tableName, "purchase") + " = " + columnName("purchase", "purchase_id"))
                .i(columnName("purchase", "current") + " != 0")
        ).b()
                .mapToOneOrDefault({ c -> c.getInt(c.getColumnIndex("count")) }, 0)
    }
}
