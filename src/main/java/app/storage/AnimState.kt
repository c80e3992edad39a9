/*
 * Keeps feed activities in the feed_activity table through the EntityDao base. A row is written
 * from FeedActivity's content values, and an update is matched on id. The two query methods return
 * observed queries that FeedActivityMapper.reader turns back into FeedActivity lists. deleteAll
 * and clearAll empty the table. onCreate flattens each activity's actor and object into columns of
 * a single row.
 */
package app.storage

import app.database.mapper.FeedActivityMapper
import database.dao.EntityDao
import io.reactivex.Observable
import net.zalrenia.core.domain.model.FeedActivity
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The stored activity feed. idx keeps the feed order of the server; activities of one group share
 * a group_key and are ordered by group_idx.
 */
class AnimState : EntityDao<FeedActivity>() {

    override fun getTableName() = "feed_activity"

    override fun insertRaw(value: FeedActivity, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    /**
     * Matches on the primary key id, so an update touches at most one row.
     */
    override fun updateRaw(value: FeedActivity, mode: Int) = db.update(getTableName(), value.toUpdateValues(), mode, "id = ?", value.id)

    /**
     * Deletes every stored activity and returns the number of removed rows.
     */
    fun deleteAll(): Int = db.delete(getTableName(), null)

    /**
     * Same as deleteAll, with the removed-row count dropped.
     */
    fun clearAll() {
        deleteAll()
    }

    /**
     * The whole feed in feed order, emitted again whenever the table changes.
     */
    fun observeItems(): Observable<List<FeedActivity>> {
        // idx is sorted first, so group_idx only orders rows sharing an idx; (idx 1, group_idx 2)
        // comes after (1, 0) but before (2, 0).
        return query(select("*")
                .from(getTableName())
                .orderBy("idx ASC, group_idx ASC"))
                .observe()
                .mapToList(FeedActivityMapper.reader)
    }

    /**
     * The activities of one group, in group order.
     */
    fun getItemsWithGroupKey(groupKey: String): Observable<List<FeedActivity>> {
        return query(select("*")
                .from(getTableName())
                .where("group_key = ?")
                .orderBy("group_idx ASC"))
                .withArgs(groupKey)
                .observe()
                .mapToList(FeedActivityMapper.reader)
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        // The promoted, grouped and index columns default to 0, so a row inserted without them
        // reads 0 there and sorts with idx 0 first.
        createTable(getTableName(),
                "id TEXT PRIMARY KEY",
                "timestamp TEXT",
                "actor_type TEXT",
                "actor_id INTEGER",
                "actor_name TEXT",
                "actor_image TEXT",
                "actor_promoted INTEGER DEFAULT 0",
                "verb TEXT",
                "object_type TEXT",
                "object_id INTEGER",
                "object_name TEXT",
                "object_image TEXT",
                "object_subtitle TEXT",
                "object_promoted INTEGER DEFAULT 0",
                "grouped INTEGER DEFAULT 0",
                "grouped_by TEXT",
                "group_key TEXT",
                "group_idx INTEGER DEFAULT 0",
                "idx INTEGER DEFAULT 0"
        ).execute(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
