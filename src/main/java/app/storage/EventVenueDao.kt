package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.EventVenue
import androidx.sqlite.db.SupportSQLiteDatabase

 internal class EventVenueDao : EntityDao<EventVenue>() {

    override fun insert(eventVenue: EventVenue, onConflict: Int): Long {
        return sqlHelper.insert("event_venue", onConflict, eventVenue.toContentValues())
    }
    override fun update(o: EventVenue, onConflict: Int): Int {
        return sqlHelper.insert("event_venue", onConflict, o.toUpdateValues()).toInt()
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        // The composite key allows each event and venue pair only once. Deleting either side
        // removes the link.
        ia.b_2("event_venue", "event INTEGER",
               "venue INTEGER",
                "PRIMARY KEY (event, venue)",
                "FOREIGN KEY(venue) REFERENCES venue(venue_id) ON DELETE CASCADE",
                "FOREIGN KEY(event) REFERENCES event(event_id) ON DELETE CASCADE")
                .f(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Databases below version 5 get the table created here.
        if (oldVersion < 5) {
            onCreate(db)
        }
    }

    override fun getTableName(): String {
        return "event_venue"
    }
}
