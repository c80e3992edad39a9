// Stand-in for the query-building nodes of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

public class WhereQuery extends QueryNode {

    public WhereQuery(SqlStatement previous, String condition) {
        super(previous, "WHERE " + condition, null);
    }

    public GroupByQuery groupBy(String columns) {
        return new GroupByQuery(this, columns);
    }

    public OrderedQuery orderBy(String ordering) {
        return new OrderedQuery(this, ordering);
    }

    public LimitQuery limit(String limit) {
        return new LimitQuery(this, limit);
    }
}
