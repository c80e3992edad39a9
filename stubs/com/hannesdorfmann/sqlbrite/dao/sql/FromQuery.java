// Stand-in for the query-building nodes of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

public class FromQuery extends JoinableQuery {

    public FromQuery(SqlStatement previous, String table) {
        super(previous, "FROM " + table, table);
    }
}
