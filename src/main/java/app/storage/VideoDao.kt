/*
 * Shared storage for video tables: a subclass names the table and the parent reference, and this
 * class builds the schema, writes rows and observes one parent's videos. onCreate puts
 * getReference() into the FOREIGN KEY clause, so "performer (performer_id)" ties fk to that
 * column. getVideos emits again on table changes, with rows mapped through
 * VideoMapper.cursorMapper.
 */
package app.storage

import app.database.mapper.VideoMapper
import database.dao.EntityDao
import io.reactivex.Observable
import net.zalrenia.core.domain.model.Video
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Base for video tables attached to a parent table. The key is (id, fk), so the same video may
 * appear under several parents; deleting the parent removes its videos.
 */
abstract class VideoDao : EntityDao<Video>() {

    override fun insertRaw(value: Video, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    /**
     * The update matches on both id and fk, so only one parent's copy of a video changes.
     */
    override fun updateRaw(value: Video, mode: Int) = db.update(getTableName(), value.toUpdateValues(), mode, "id = ${value.id} AND fk = ${value.fk}")

    /**
     * Videos of one parent, lowest id first.
     */
    fun getVideos(fk: Long): Observable<List<Video>> {
        val builder = select("*")
                .from(getTableName())
                .where("fk = ?")
                .orderBy("id ASC")

        return query(builder).withArgs(fk.toString()).observe().mapToList(VideoMapper.cursorMapper)
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        createTable(getTableName(),
                "id INTEGER",
                "name TEXT",
                "video TEXT",
                "type TEXT",
                "fk INTEGER",
                "PRIMARY KEY(id, fk)",
                "FOREIGN KEY (fk) REFERENCES ${getReference()} ON DELETE CASCADE"
        ).execute(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * The parent table with its key column, e.g. "event (event_id)".
     */
    protected abstract fun getReference(): String
}
