/*
 * Abstract storage for image rows tied to a parent record, with each subclass naming the table and
 * the parent table. Rows are keyed by the pair (id, fk), which the update clause matches on. The
 * fk reference cascades, so deleting a parent row removes its images.
 */
package app.storage

import app.database.mapper.ImageMapper
import io.reactivex.Observable
import database.dao.EntityDao
import net.zalrenia.core.domain.model.Image
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class ImageDao : EntityDao<Image>() {

    override fun insertRaw(value: Image, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    override fun updateRaw(value: Image, mode: Int) = db.update(getTableName(), value.toUpdateValues(), mode, "id = ${value.id} AND fk = ${value.fk}")

    fun getImagesByForeignKey(fk: Long): Observable<List<Image>> {
        // Returns at most 25 images of one parent, ordered by id ascending.
        val builder = select("*")
                .from(getTableName())
                .where("fk = ${fk}")
                .orderBy("id ASC")
                .limit("25")

        return query(builder).observe().mapToList(ImageMapper.reader)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Databases created before version 7 lack the desc column that onCreate now defines, so it
        // is added in place.
        if (oldVersion < 7) {
            alterTable(getTableName())
                    .addColumn("desc TEXT")
                    .execute(db)
        }
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        createTable(getTableName(),
                "id NUMBER",
                "src TEXT",
                "fk NUMBER",
                "desc TEXT",
                "PRIMARY KEY(id, fk)",
                "FOREIGN KEY (fk) REFERENCES ${getParentTable()} ON DELETE CASCADE"
        ).execute(db)
    }

    protected abstract fun getParentTable(): String

    companion object
}
