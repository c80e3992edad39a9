// Stand-in for the raw-query type of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A query written out in full, with the tables it reads named by the caller.
 */
public class RawQuery implements SqlStatement {

    private final String sql;
    private final Set<String> tables;

    public RawQuery(String sql, Set<String> tables) {
        this.sql = sql;
        this.tables = Collections.unmodifiableSet(new LinkedHashSet<>(tables));
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public Set<String> getTables() {
        return tables;
    }

    @Override
    public String toString() {
        return sql;
    }
}
