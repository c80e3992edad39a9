// Stand-in for the SELECT builder of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

import java.util.Collections;
import java.util.Set;

/**
 * The column list of a SELECT; from() names the table and makes a statement that can be queried.
 */
public class Projection implements SqlStatement {

    private final String[] columns;

    public Projection(String... columns) {
        this.columns = columns;
    }

    public FromQuery from(String table) {
        return new FromQuery(this, table);
    }

    @Override
    public String getSql() {
        String list = columns == null || columns.length == 0 ? "*" : String.join(", ", columns);
        return "SELECT " + list;
    }

    @Override
    public Set<String> getTables() {
        return Collections.emptySet();
    }

    @Override
    public String toString() {
        return getSql();
    }
}
