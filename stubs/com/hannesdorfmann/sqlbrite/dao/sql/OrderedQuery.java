// Stand-in for the query-building nodes of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

public class OrderedQuery extends QueryNode {

    public OrderedQuery(SqlStatement previous, String ordering) {
        super(previous, "ORDER BY " + ordering, null);
    }

    public LimitQuery limit(String limit) {
        return new LimitQuery(this, limit);
    }
}
