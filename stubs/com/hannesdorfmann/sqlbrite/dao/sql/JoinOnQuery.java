// Stand-in for the query-building nodes of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

public class JoinOnQuery extends JoinableQuery {

    public JoinOnQuery(SqlStatement previous, String condition) {
        super(previous, "ON " + condition, null);
    }
}
