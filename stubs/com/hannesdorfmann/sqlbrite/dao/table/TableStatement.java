// Stand-in for the table statements (CREATE / ALTER / DROP TABLE) of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.table;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * A schema statement, run on the database handed to a Dao's onCreate or onUpgrade.
 */
public class TableStatement {

    private final String sql;

    public TableStatement(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void execute(SupportSQLiteDatabase db) {
        db.execSQL(sql);
    }

    @Override
    public String toString() {
        return sql;
    }
}
