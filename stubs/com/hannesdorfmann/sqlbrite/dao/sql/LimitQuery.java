// Stand-in for the query-building nodes of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

public class LimitQuery extends QueryNode {

    public LimitQuery(SqlStatement previous, String limit) {
        super(previous, "LIMIT " + limit, null);
    }
}
