// Stand-in for the CREATE TABLE builder of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.table;

/**
 * CREATE TABLE table (definition, ...); each definition is a column or a table constraint.
 */
public class CreateTable extends TableStatement {

    public CreateTable(String table, String... definitions) {
        super("CREATE TABLE " + table + " (" + String.join(", ", definitions) + ")");
    }
}
