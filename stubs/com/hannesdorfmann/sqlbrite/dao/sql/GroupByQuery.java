// Stand-in for the query-building nodes of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

public class GroupByQuery extends QueryNode {

    public GroupByQuery(SqlStatement previous, String columns) {
        super(previous, "GROUP BY " + columns, null);
    }

    public OrderedQuery orderBy(String ordering) {
        return new OrderedQuery(this, ordering);
    }

    public LimitQuery limit(String limit) {
        return new LimitQuery(this, limit);
    }
}
