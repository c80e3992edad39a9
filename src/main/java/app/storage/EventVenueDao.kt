/*
 * Manages the event_venue link table, which pairs event ids with venue ids, through the generic
 * entity DAO; the table is created on first setup or on upgrade.
 */
package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.EventVenue
import androidx.sqlite.db.SupportSQLiteDatabase

class EventVenueDao : EntityDao<EventVenue>() {

    override fun insertRaw(eventVenue: EventVenue, onConflict: Int): Long {
        return db.insert("event_venue", eventVenue.toContentValues(), onConflict)
    }
    override fun updateRaw(o: EventVenue, onConflict: Int): Int {
        return db.insert("event_venue", o.toUpdateValues(), onConflict).toInt()
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        // The composite primary key stops the same event and venue from being linked twice, and
        // both foreign keys cascade so link rows go when either side is deleted.
        createTable("event_venue", "event INTEGER",
               "venue INTEGER",
                "PRIMARY KEY (event, venue)",
                "FOREIGN KEY(venue) REFERENCES venue(venue_id) ON DELETE CASCADE",
                "FOREIGN KEY(event) REFERENCES event(event_id) ON DELETE CASCADE")
                .execute(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Upgrades starting below version 5 create the table here; upgrades from 5 or later leave
        // it as is.
        if (oldVersion < 5) {
            onCreate(db)
        }
    }

    override fun getTableName(): String {
        return "event_venue"
    }
}
