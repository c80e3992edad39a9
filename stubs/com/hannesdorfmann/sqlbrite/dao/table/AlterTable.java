// Stand-in for the ALTER TABLE builder of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.table;

/**
 * ALTER TABLE; SQLite adds one column per statement.
 */
public class AlterTable {

    private final String table;

    public AlterTable(String table) {
        this.table = table;
    }

    public TableStatement addColumn(String definition) {
        return new TableStatement("ALTER TABLE " + table + " ADD COLUMN " + definition);
    }
}
