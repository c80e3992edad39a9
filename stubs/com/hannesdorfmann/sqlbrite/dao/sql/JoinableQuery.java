// Stand-in for the query-building nodes of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

/**
 * A FROM or JOIN ... ON clause, after which more tables can be joined, or the rows filtered,
 * grouped, ordered and limited.
 */
public abstract class JoinableQuery extends QueryNode {

    protected JoinableQuery(SqlStatement previous, String clause, String table) {
        super(previous, clause, table);
    }

    public InnerJoinQuery join(String table) {
        return new InnerJoinQuery(this, table);
    }

    public LeftOuterJoinQuery leftJoin(String table) {
        return new LeftOuterJoinQuery(this, table);
    }

    public WhereQuery where(String condition) {
        return new WhereQuery(this, condition);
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
