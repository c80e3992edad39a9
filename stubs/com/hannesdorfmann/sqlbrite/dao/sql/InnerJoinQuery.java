// Stand-in for the query-building nodes of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

public class InnerJoinQuery extends QueryNode {

    public InnerJoinQuery(SqlStatement previous, String table) {
        super(previous, "INNER JOIN " + table, table);
    }

    public JoinOnQuery on(String condition) {
        return new JoinOnQuery(this, condition);
    }
}
