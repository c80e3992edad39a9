// Stand-in for the query-building nodes of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One clause of a query, appended to the statement before it.
 */
public abstract class QueryNode implements SqlStatement {

    private final SqlStatement previous;
    private final String clause;
    private final String table;

    protected QueryNode(SqlStatement previous, String clause, String table) {
        this.previous = previous;
        this.clause = clause;
        this.table = table;
    }

    @Override
    public String getSql() {
        return previous == null ? clause : previous.getSql() + " " + clause;
    }

    @Override
    public Set<String> getTables() {
        Set<String> tables = new LinkedHashSet<>();
        if (previous != null) {
            tables.addAll(previous.getTables());
        }
        if (table != null) {
            tables.add(tableName(table));
        }
        return Collections.unmodifiableSet(tables);
    }

    /**
     * "like as l" names the table like.
     */
    static String tableName(String table) {
        return table.trim().split("\\s+")[0];
    }

    @Override
    public String toString() {
        return getSql();
    }
}
