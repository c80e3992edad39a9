// Stand-in for the Dao base class of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.hannesdorfmann.sqlbrite.dao.sql.Projection;
import com.hannesdorfmann.sqlbrite.dao.sql.SqlStatement;
import com.hannesdorfmann.sqlbrite.dao.table.AlterTable;
import com.hannesdorfmann.sqlbrite.dao.table.CreateTable;
import com.hannesdorfmann.sqlbrite.dao.table.TableStatement;
import com.squareup.sqlbrite2.BriteDatabase;
import io.reactivex.Observable;

/**
 * A table (or a group of tables) of the database. DaoManager calls onCreate when the database
 * file is created and onUpgrade when its version rises, and then hands the Dao the BriteDatabase
 * that all reads and writes go through.
 */
public abstract class Dao {

    public BriteDatabase db;

    void setDatabase(BriteDatabase db) {
        this.db = db;
    }

    public abstract void onCreate(SupportSQLiteDatabase db);

    public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

    protected CreateTable createTable(String table, String... definitions) {
        return new CreateTable(table, definitions);
    }

    protected AlterTable alterTable(String table) {
        return new AlterTable(table);
    }

    protected TableStatement dropTable(String table) {
        return new TableStatement("DROP TABLE IF EXISTS " + table);
    }

    protected Projection select(String... columns) {
        return new Projection(columns);
    }

    protected QueryBuilder query(SqlStatement statement) {
        return new QueryBuilder(db, statement);
    }

    /**
     * Deletes every row of the table when subscribed, emitting the number of deleted rows.
     */
    protected Observable<Integer> delete(final String table) {
        return Observable.fromCallable(() -> db.delete(table, null));
    }
}
